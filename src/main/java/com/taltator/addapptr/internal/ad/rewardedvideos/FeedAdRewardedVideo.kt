/*
 * Requests a FeedAd interstitial placement and uses it as a rewarded video, passing FeedAd's
 * request and playback events on to the RewardedVideoAd listener methods. loadInternal starts the
 * request and keeps the InterstitialAd handle; the request listener stores the presenter once the
 * ad is loaded. showInternal can show only after that, and unloadInternal cancels the request and
 * clears both fields.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.feedad.android.FeedAd
import com.feedad.android.FeedAdError
import com.feedad.android.InterstitialAd
import com.feedad.android.InterstitialAdPlaybackListener
import com.feedad.android.InterstitialAdPresenter
import com.feedad.android.InterstitialAdRequestListener
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.FeedAdHelper

internal class FeedAdRewardedVideo : RewardedVideoAd() {
    /**
     * Handle for the pending request, kept so unloadInternal can cancel it.
     */
    private var interstitialAd: InterstitialAd? = null
    private var feedAdInterstitialAdPresenter: InterstitialAdPresenter? = null

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // A null placement id means FeedAd could not be initialised, so the load fails at once and
        // reports it to the listener.
        val placementId = FeedAdHelper.initAndExtractPlacementId(activity.application, adId)
        if (placementId == null) {
            notifyListenerThatAdFailedToLoad("Failed to initialise FeedAd")
            return false
        }

        when {
            // When FeedAd refuses a request for this placement, no request is made and the failure
            // is reported.
            FeedAd.canRequestAd(placementId) -> {
                interstitialAd = FeedAd.requestInterstitialAd(
                    activity,
                    placementId,
                    createInterstitialAdRequestListener(),
                    FeedAdHelper.createAdRequestOptions(targetingInformation)
                )
                return true
            }
            else -> {
                notifyListenerThatAdFailedToLoad("FeedAd fullscreen can't be requested")
                return false
            }
        }

    }

    override fun unloadInternal() {
        interstitialAd?.cancel()
        interstitialAd = null
        feedAdInterstitialAdPresenter = null
    }

    override fun showInternal(): Boolean {
        // The presenter is set only in onAdLoaded, so showInternal returns false until a load has
        // succeeded.
        feedAdInterstitialAdPresenter?.let {
            it.show(activity, createInterstitialAdPlaybackListener(), true)
            // Pause and shown are reported right after show is called, not from a FeedAd playback
            // callback.
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
            return true
        }
        return false
    }

    private fun createInterstitialAdRequestListener(): InterstitialAdRequestListener {
        return object : InterstitialAdRequestListener {
            override fun onAdLoaded(interstitialAdPresenter: InterstitialAdPresenter) {
                feedAdInterstitialAdPresenter = interstitialAdPresenter
                notifyListenerThatAdWasLoaded()
            }

            override fun onError(feedAdError: FeedAdError) {
                notifyListenerThatAdFailedToLoad(feedAdError.errorMessage)
            }
        }
    }

    private fun createInterstitialAdPlaybackListener(): InterstitialAdPlaybackListener {
        return object : InterstitialAdPlaybackListener {
            override fun onOpened() = notifyListenerThatAdWasClicked()

            override fun onError(feedAdError: FeedAdError) =
                notifyListenerThatAdFailedToLoad(feedAdError.errorMessage)

            /**
             * Completing the placement counts as earning the reward; FeedAd gives no reward
             * details, so null is passed.
             */
            override fun onPlacementComplete() =
                notifyListenerThatUserEarnedIncentive(null)

            /**
             * Skipping or cancelling produces no listener event and no reward.
             */
            override fun onSkipped() {}

            override fun onCanceled() {}
        }
    }

}
