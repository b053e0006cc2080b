/*
 * Loads a banner through the SuperAwesome SDK and hands the SDK view itself to the base class as
 * the banner view. loadInternal first runs the helper's init-and-extract step. Only on success
 * does it build the SDK banner, attach an event listener, apply optional banner options and start
 * the load. Load results arrive later through the SAInterface callback, which plays the banner on
 * adLoaded before notifying the listener, so the return value of loadInternal only says whether a
 * request was issued. unloadInternal detaches the listener before dropping the reference.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.SuperAwesomeHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import tv.superawesome.lib.sabumperpage.SABumperPage
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

internal class SuperAwesomeBanner : BannerAd() {

    /**
     * Set by loadInternal and cleared by unloadInternal; the event callback also reads it, so it
     * is null before the first load and after an unload.
     */
    private var saBanner: SABannerAd? = null

    override fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?
    ): Boolean {
        // An Error result stops here before any SDK object is created; the Success value is the
        // argument later passed to load.
        when (val result = SuperAwesomeHelper.initAndExtractPlacementId(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                return false
            }
            is ActionResult.Success -> {
                saBanner = SABannerAd(activity).apply {
                    // The listener is attached before load is called, so the adLoaded or
                    // adFailedToLoad event for this request has a receiver.
                    setListener(createSAInterface())
                }
                saBanner?.setConfigurationProduction()
                // Each option is applied only when its value is non-null, and a null options chain
                // leaves the SDK defaults untouched; the bumper page name and logo go through
                // static SABumperPage calls rather than this banner.
                AdNetworkConfigurationsHelper.adNetworkOptions?.superAwesomeOptions?.bannerOptions?.run {
                    parentalGateEnabled?.let {
                        saBanner?.setParentalGate(it)
                    }
                    bumperPageEnabled?.let {
                        saBanner?.setBumperPage(it)
                    }
                    bumperPageCustomAppName?.let {
                        SABumperPage.overrideName(it)
                    }
                    bumperPageLogo?.let {
                        SABumperPage.overrideLogo(it)
                    }
                    isBackgroundTransparent?.let {
                        // true selects the transparent background and false the gray one.
                        if (it) {
                            saBanner?.setColorTransparent()
                        } else {
                            saBanner?.setColorGray()
                        }
                    }
                }
                saBanner?.load(result.value)
                // true only means the request was sent; success or failure is reported later by
                // the callback.
                return true
            }
        }
    }

    override fun unloadInternal() {
        saBanner?.setListener(null)
        saBanner = null
    }

    override fun getBannerView(): View? {
        return saBanner
    }

    private fun createSAInterface(): SAInterface {
        return SAInterface { _, saEvent ->
            when (saEvent) {
                SAEvent.adLoaded -> {
                    saBanner?.play(activity)
                    notifyListenerThatAdWasLoaded()
                }
                SAEvent.adFailedToLoad -> {
                    notifyListenerThatAdFailedToLoad(null)
                }
                SAEvent.adClicked -> {
                    // A click reports pause-for-ad before the click itself; every other SDK event
                    // is ignored.
                    notifyListenerPauseForAd()
                    notifyListenerThatAdWasClicked()
                }
                else -> {}
            }
        }
    }
}
