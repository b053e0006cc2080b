/*
 * Loads and shows a GraviteRTB fullscreen ad and records the CPM price reported when it loads.
 * loadInternal parses adId through the helper. On success it builds a request configuration,
 * creates the ad with a delegate that forwards load, failure, click and pause events, and starts
 * the load. showInternal and unloadInternal act only on the stored ad object.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.content.pm.PackageManager
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.melnoto.sdk.RTBFullscreenAd
import com.melnoto.sdk.RTBFullscreenDelegate
import com.melnoto.sdk.RTBFullscreenRequestConfiguration

class GraviteRTBFullscreen : FullscreenAd() {

    private var interstitial: RTBFullscreenAd? = null

    override fun showInternal(): Boolean {
        // Returns false when no ad has been created.
        return interstitial?.show(activity) ?: false
    }

    override fun unloadInternal() {
        interstitial = null
    }

    /**
     * Starts at 0.0 and is overwritten with the reported price in fullscreenAdDidReceiveAd, before
     * the listener is told the ad loaded.
     */
    override var price = 0.0

    @Throws(PackageManager.NameNotFoundException::class)
    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // A null parse result skips this block and falls through to the failure report below,
        // which includes the raw adId.
        GraviteRTBHelper.setUpAndParseKey(adId)?.let {
            val fullscreenConfig = RTBFullscreenRequestConfiguration(it.placementId, it.bundleId).apply {
                // The seller id is set only when supplyChainData is present; otherwise the
                // configuration keeps its default.
                supplyChainData?.let { data ->
                    sellerId = data.accountId
                }
            }

            interstitial = RTBFullscreenAd(activity).apply {
                delegate = object : RTBFullscreenDelegate {
                    override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String) {
                        notifyListenerThatAdFailedToLoad(error)
                    }

                    override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd) {
                        notifyListenerPauseForAd()
                    }

                    override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float) {
                        // priceCPM arrives as a Float and is widened to a Double, so 1.25f becomes
                        // 1.25.
                        price = priceCPM.toDouble()
                        notifyListenerThatAdWasLoaded()
                    }

                    override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd) {
                        notifyListenerThatAdWasClicked()
                    }

                    override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd) {}
                }

                load(fullscreenConfig)
            }

            // true means the request was started; the outcome follows through the delegate.
            return true
        }

        notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
        return false
    }
}
