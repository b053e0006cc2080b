/*
 * Loads a fixed-size Tappx banner wrapped in a FrameLayout, and that container is what the base
 * class receives as the banner view. loadInternal initialises the helper, creates the container
 * and SDK banner, maps the requested BannerSize to an SDK size, wires the listener, turns off auto
 * refresh, adds the banner to the container and starts the load. The load outcome, clicks and
 * expansions arrive through listener callbacks, and unloadInternal detaches the banner from its
 * container before destroying it.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.TappxHelper
import com.tappx.sdk.android.TappxAdError
import com.tappx.sdk.android.TappxBannerListener
import com.tappx.sdk.android.TappxBanner as TappxSdkBanner

internal class TappxBanner : BannerAd() {


    private var bannerContainer: FrameLayout? = null
    private var tappxBanner: TappxSdkBanner? = null

    override fun loadInternal(activity: Activity, adId: String, size: BannerSize, collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?): Boolean {
        // A false result from the helper returns false at once without notifying the listener,
        // unlike the unsupported-size path below.
        TappxHelper.init(activity, adId) || return false

        bannerContainer = FrameLayout(activity)

        tappxBanner = TappxSdkBanner(activity, adId) // Creates a TappxBanner instance

        // Both 320x53 and 320x50 requests map to the SDK's 320x50 size; any size without a mapping
        // fails the load with "unsupported size".
        val adSize = when (size) {
            BannerSize.Banner320x53,
            BannerSize.Banner320x50 -> TappxSdkBanner.AdSize.BANNER_320x50
            BannerSize.Banner768x90 -> TappxSdkBanner.AdSize.BANNER_728x90
            BannerSize.Banner300x250 -> TappxSdkBanner.AdSize.BANNER_300x250
            else -> {
                notifyListenerThatAdFailedToLoad("unsupported size")
                return false
            }
        }
        tappxBanner?.adSize = adSize

        tappxBanner?.setListener(object : TappxBannerListener {
            override fun onBannerLoaded(tappxBanner: TappxSdkBanner?) {
                notifyListenerThatAdWasLoaded()
            }

            override fun onBannerLoadFailed(tappxBanner: TappxSdkBanner?, tappxAdError: TappxAdError?) {
                // In Kotlin, toString on a null error gives the text "null", so a non-null message
                // is always passed.
                notifyListenerThatAdFailedToLoad(tappxAdError.toString())
            }

            override fun onBannerClicked(tappxBanner: TappxSdkBanner?) {
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }

            // Expansion counts as pausing for the ad, while collapsing reports nothing.
            override fun onBannerExpanded(tappxBanner: TappxSdkBanner?) {
                notifyListenerPauseForAd()
            }

            override fun onBannerCollapsed(tappxBanner: TappxSdkBanner?) {
                // Do nothing
            }
        })
        // Auto refresh is switched off, so the SDK does not replace the ad in this view on its
        // own.
        tappxBanner?.setEnableAutoRefresh(false)
        bannerContainer?.addView(tappxBanner)
        tappxBanner?.loadAd() // Call the loadAd method to start a banner request
        return true
    }

    public override fun unloadInternal() {
        // The banner is removed from its container before it is destroyed, and both references are
        // cleared, so getBannerView returns null afterwards.
        bannerContainer?.removeView(tappxBanner)
        bannerContainer = null
        tappxBanner?.destroy()
        tappxBanner = null
    }

    override fun getBannerView(): View? {
        return bannerContainer
    }
}
