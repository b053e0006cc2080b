/*
 * Loads and shows a Kidoz interstitial. loadInternal initialises the SDK through the helper and,
 * on success, creates the interstitial, attaches an event listener and starts the load. Readiness,
 * failure and the open event arrive later through that listener, and showInternal only shows an ad
 * the SDK reports as loaded.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.KidozHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial

class KidozFullscreen : FullscreenAd() {

    private var kidozInterstitial: KidozInterstitial? = null

    public override fun showInternal(): Boolean {
        // A null interstitial, or one not yet loaded, gives false; once isLoaded is true, the
        // method returns true without checking any result from show.
        return if (kidozInterstitial?.isLoaded == true) {
            kidozInterstitial?.show()
            true
        } else {
            false
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // An Error result reports its message and creates no interstitial.
        when (val result = KidozHelper.initialize(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                return false
            }
            is ActionResult.Success -> {
                kidozInterstitial = KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL)
                kidozInterstitial?.setOnInterstitialEventListener(object : BaseInterstitial.IOnInterstitialEventListener {
                    override fun onOpened() {
                        // Opening is reported as pause-for-ad, then shown; closing reports
                        // nothing.
                        notifyListenerPauseForAd()
                        notifyListenerThatAdIsShown()
                    }

                    override fun onReady() {
                        notifyListenerThatAdWasLoaded()
                    }

                    override fun onLoadFailed() {
                        notifyListenerThatAdFailedToLoad("Kidoz load failed")
                    }

                    // A load failure and an empty inventory both end the load as failed, each with
                    // its own message.
                    override fun onNoOffers() {
                        notifyListenerThatAdFailedToLoad("Kidoz no offers")
                    }

                    override fun onClosed() {
                    }

                })
                kidozInterstitial?.loadAd()
                return true
            }
        }
    }

    public override fun unloadInternal() {
        // Only the reference is dropped; no SDK teardown call is made.
        kidozInterstitial = null
    }
}
