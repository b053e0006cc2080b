/*
 * Requests a Bluestack interstitial through MNGAdsFactory from an adId of the form
 * key:placementId. loadInternal checks that format and initialises the SDK with the key through
 * the helper. It then builds the full placement path, attaches load and click listeners and starts
 * the interstitial load, keeping the factory only once the request is sent. The load outcome
 * arrives later through the listener, and showInternal displays the ad only when the factory
 * reports it ready. unloadInternal releases the factory's memory and clears the reference.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.listener.MNGInterstitialListener

class BluestackFullscreen : FullscreenAd() {
    private var mngAdsInterstitialAdsFactory: MNGAdsFactory? = null
    private var placementId: String? = null

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // Stays false on every failure path, so the method returns true only when loadInterstitial
        // was called.
        var isRequested = false
        //format: key:placementId
        val bluestackData = adId.split(":")
        // split keeps any parts beyond the second, so "k:p:x" is accepted with key k and placement
        // p; an adId with no colon yields a single part and fails here.
        if (bluestackData.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.log(
                    Log.WARN,
                    Logger.formatMessage(
                        BluestackFullscreen::class.java,
                        "Not enough arguments for Bluestack config! Check your network key configuration."
                    )
                )
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
        } else {
            val key = bluestackData[0]
            val placementId = bluestackData[1]

            try {
                if (!BluestackHelper.initialize(activity, key)) {
                    notifyListenerThatAdFailedToLoad("Failed to initialise Bluestack SDK")
                } else {

                    // For key k and placement p, the SDK receives "/k/p".
                    val pId = String.format("/%s/%s", key, placementId)
                    // targetingInformation, inherited from the base class, is turned into the
                    // preference object sent with the load request.
                    val mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation)

                    val mng = MNGAdsFactory(activity)
                    mng.placementId = pId
                    mng.setInterstitialListener(object: MNGInterstitialListener {
                        override fun interstitialDidLoad() {
                            notifyListenerThatAdWasLoaded()
                        }

                        override fun interstitialDidFail(e: Exception) {
                            notifyListenerThatAdFailedToLoad(e.localizedMessage)
                        }

                        override fun interstitialDidShown() {
                        }

                        override fun interstitialDisappear() {
                        }

                    })
                    mng.setClickListener { notifyListenerThatAdWasClicked() }
                    mng.loadInterstitial(mngPreference, false)
                    // The factory is stored only after the load is issued, so a failed
                    // initialisation or an exception leaves the previous value in place.
                    this.mngAdsInterstitialAdsFactory = mng
                    isRequested = true
                }
            } catch (e: Exception) {
                // Any exception thrown during initialisation or request setup is reported as a
                // load failure instead of propagating, and isRequested stays false.
                notifyListenerThatAdFailedToLoad(e.message)
            }
        }
        return isRequested
    }

    public override fun unloadInternal() {
        // releaseMemory is called before the reference is dropped, so the SDK object gets to free
        // its resources.
        this.mngAdsInterstitialAdsFactory?.releaseMemory()
        this.mngAdsInterstitialAdsFactory = null

        this.placementId?.let { BluestackHelper.removePlacementIdInUse(it) }
        this.placementId = null
    }

    public override fun showInternal(): Boolean {
        // Display needs both readiness and a true result from displayInterstitial; only then are
        // pause and shown reported, in that order, and every other case returns false.
        mngAdsInterstitialAdsFactory?.let { ads ->
            if(ads.isInterstitialReady && ads.displayInterstitial()) {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
                return true
            }
        }

        return false
    }
}
