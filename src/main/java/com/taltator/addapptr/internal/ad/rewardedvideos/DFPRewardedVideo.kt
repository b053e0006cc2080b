/*
 * Loads and shows a Google Ad Manager rewarded ad, optionally asking Prebid for bids first, and
 * passes the SDK's callbacks on to the listener methods of RewardedVideoAd. loadInternal sets up
 * MobileAds and builds the request, then either loads at once or goes through requestAdFromPrebid,
 * where a timer and the Prebid response race to start the load. The load callback stores the
 * RewardedAd that showInternal needs. Showing registers a lifecycle listener as a dismissal
 * fallback, and unloadInternal removes that listener and drops the ad.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.taltator.addapptr.AATKitNetworkImpression
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.ad.networkhelpers.PrebidHelper
import com.taltator.addapptr.ad.networkhelpers.PrebidHelper.PrebidRequestStatus
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.DFPHelper
import com.taltator.addapptr.internal.ad.networkhelpers.GoogleHelper
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.LifecycleHelper
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Timer
import org.prebid.mobile.RewardedVideoAdUnit
import org.prebid.mobile.Signals
import org.prebid.mobile.VideoBaseAdUnit

internal class DFPRewardedVideo : RewardedVideoAd() {
    private var lifecycleListener: LifecycleHelper.Listener? = null
    /**
     * Fallback timer for the Prebid path; it is replaced on every Prebid request and destroyed
     * once Prebid answers.
     */
    private var prebidTimeout: Timer? = null
    private var rewardedAd: RewardedAd? = null
    /**
     * Shared by the timer callback and the Prebid response so that only the first of them to run
     * starts the ad load.
     */
    private var prebidRequestStatus: PrebidRequestStatus = PrebidRequestStatus.IDLE

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // The child account id is added to the key, and this value is used in every
        // RewardedAd.load call below.
        val enhancedAdId = DFPHelper.addChildAccountIdToKey(adId)
        MobileAds.initialize(this.activity)
        MobileAds.setAppMuted(isMuteVideoAds)

        // Copies the current global request configuration and changes only the child-directed tag,
        // so other settings already made on MobileAds stay in place.
        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTagForChildDirectedTreatment(
                if (ChildNetworkStopList.isChildDirected()) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            )
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)

        val adRequest = DFPHelper.getAdRequest(targetingInformation)

        // Prebid
        val prebidAdUnitId =
            PrebidHelper.initAndExtractAdUnit(activity.applicationContext, config.extraInfo)

        // With a Prebid ad unit, loading waits for Prebid or for the timer; without one, the ad is
        // loaded directly.
        if (prebidAdUnitId != null) {
            requestAdFromPrebid(adRequest, prebidAdUnitId, activity, enhancedAdId)
        } else {
            RewardedAd.load(
                activity.applicationContext,
                enhancedAdId,
                adRequest,
                createRewardedAdLoadCallback()
            )
        }

        // Loading is asynchronous: true only means the request was started, and success or failure
        // arrives through the RewardedAdLoadCallback.
        return true
    }

    private fun requestAdFromPrebid(
        adRequest: AdManagerAdRequest,
        prebidAdUnitId: String,
        activity: Activity,
        enhancedAdId: String
    ) {
        // Stops a timer left over from an earlier request so it cannot fire and start a second
        // load.
        prebidTimeout?.stop()

        prebidTimeout = Timer(
            3500,
            {
                // Loads without Prebid targeting only if the response has not arrived yet, and
                // marks the request TIMEOUT so a late response is ignored.
                if (prebidRequestStatus != PrebidRequestStatus.RESPONDED) {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(Log.VERBOSE, Logger.formatMessage(this, "Prebid request timed out."))
                    }
                    prebidRequestStatus = PrebidRequestStatus.TIMEOUT
                    RewardedAd.load(
                        activity.applicationContext,
                        enhancedAdId,
                        adRequest,
                        createRewardedAdLoadCallback()
                    )
                }
            },
            false,
            false
        )
        prebidTimeout?.start()
        // From here on the request is in flight: either this timer or the fetchDemand callback
        // moves the status to TIMEOUT or RESPONDED.
        prebidRequestStatus = PrebidRequestStatus.REQUESTED

        val adUnit = RewardedVideoAdUnit(prebidAdUnitId)
        val parameters = VideoBaseAdUnit.Parameters()
        parameters.mimes = listOf("video/x-flv", "video/mp4")
        // The playback method follows the mute setting, so bidders are told whether the video
        // starts with sound.
        parameters.playbackMethod = when (isMuteVideoAds) {
            true -> listOf(Signals.PlaybackMethod.AutoPlaySoundOff)
            false -> listOf(Signals.PlaybackMethod.AutoPlaySoundOn)
        }
        parameters.protocols =
            listOf(Signals.Protocols.VAST_2_0, Signals.Protocols.VAST_3_0)
        adUnit.parameters = parameters

        // fetchDemand gets the same adRequest object that is later passed to RewardedAd.load.
        adUnit.fetchDemand(adRequest) { resultCode ->
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.log(Log.VERBOSE, Logger.formatMessage(this::class.java, "Prebid result code: $resultCode"))
            }
            // The response has arrived, so the fallback timer is no longer needed.
            prebidTimeout?.destroy()
            // The timer has already started a load, so this late response is only logged and no
            // second load is made.
            if (prebidRequestStatus == PrebidRequestStatus.TIMEOUT) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(this@DFPRewardedVideo, "Got prebid response for timed out request")
                    )
                }
            } else {
                prebidRequestStatus = PrebidRequestStatus.RESPONDED
                RewardedAd.load(
                    activity.applicationContext,
                    enhancedAdId,
                    adRequest,
                    createRewardedAdLoadCallback()
                )
            }

        }
    }

    override fun showInternal(): Boolean {
        val ad = rewardedAd
        if (ad != null) {
            // rewardedAd is set only in onAdLoaded, so before a successful load this returns false
            // and nothing is shown.
            ad.show(activity, createOnUserEarnedRewardListener())
            return true
        }
        return false
    }

    override fun unloadInternal() {
        // Removing the resume listener keeps the fallback dismissal from firing after the ad is
        // unloaded.
        lifecycleListener?.let {
            LifecycleHelper.removeListener(it)
            lifecycleListener = null
        }
        // Detaching the content callback stops a discarded ad from reporting events to this
        // instance.
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
    }

    private fun createRewardedAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                rewardedAd = ad
                // The content callback is attached before the listener hears about the load, so a
                // show started from that notification is already covered.
                rewardedAd?.fullScreenContentCallback = createFullScreenContentCallback()
                notifyListenerThatAdWasLoaded()
                rewardedAd?.setOnPaidEventListener {
                    // valueMicros is divided by 1000, so 2,500,000 micros are reported as 2500.0.
                    val impression = AATKitNetworkImpression(
                        it.valueMicros.toDouble() / 1000,
                        it.currencyCode,
                        GoogleHelper.aatKitPrecisionFrom(it.precisionType)
                    )
                    notifyListenerNetworkImpression(impression)
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                notifyListenerThatAdFailedToLoad(loadAdError.message)
            }
        }
    }

    /**
     * The SDK amount is turned into a string for AATKitReward; for example, an amount of 10
     * becomes "10".
     */
    private fun createOnUserEarnedRewardListener(): OnUserEarnedRewardListener {
        return OnUserEarnedRewardListener { rewardItem ->
            val aatRewardItem = AATKitReward(
                rewardItem.type,
                rewardItem.amount.toString()
            )
            notifyListenerThatUserEarnedIncentive(aatRewardItem)
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                fallbackNotifyListenerThatAdWasDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                notifyListenerThatAdFailedToLoad(adError.message)
            }

            override fun onAdShowedFullScreenContent() {
                // The listener is told to pause before it is told the ad is shown.
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
                // Reports the dismissal once the app's activity comes back, in case the SDK does not
                // report it.
                object : LifecycleHelper.Listener {
                    override fun onActivityResumed(activity: Activity) {
                        fallbackNotifyListenerThatAdWasDismissed()
                    }
                }.also {
                    // Kept in the field so unloadInternal can unregister it.
                    lifecycleListener = it
                    LifecycleHelper.addListener(it)
                }
            }
        }
    }

}
