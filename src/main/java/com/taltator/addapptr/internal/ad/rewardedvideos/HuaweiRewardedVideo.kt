/*
 * Loads and shows a Huawei Ads rewarded ad and passes its load and status callbacks on to the
 * RewardedVideoAd listener methods. loadInternal initialises HwAds, applies the mute and request
 * options, and starts the load on a new RewardAd. showInternal shows that ad only once it reports
 * being loaded, pause and resume are passed on to it, and unloadInternal destroys it.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.HuaweiHelper

internal class HuaweiRewardedVideo : RewardedVideoAd() {
    private var rewardAd: RewardAd? = null

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        HwAds.init(activity)
        HwAds.setVideoMuted(isMuteVideoAds)

        // Request options come from the configured network and are set before the ad request is
        // built.
        HuaweiHelper.setRequestOptions(config.network)

        val adParam = AdParam.Builder().build()

        // A new RewardAd is created for every load, which replaces any earlier instance held in
        // the field.
        rewardAd = RewardAd(activity, adId)
        rewardAd?.loadAd(adParam, createRewardAdLoadListener())

        return true
    }

    override fun showInternal(): Boolean {
        return rewardAd?.let {
            // Returns false both when no ad exists and when the load has not finished, so the
            // caller learns the show did not happen.
            if (it.isLoaded) {
                rewardAd?.show(activity, createRewardAdStatusListener())
                true
            } else {
                false
            }
        } ?: false
    }

    override fun unloadInternal() {
        rewardAd?.destroy()
        rewardAd = null
    }

    /**
     * The ad is paused before the base class and resumed after it, so the two steps run in
     * mirrored order.
     */
    override fun pause() {
        rewardAd?.pause()
        super.pause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)
        rewardAd?.resume()
    }

    private fun createRewardAdLoadListener(): RewardAdLoadListener {
        return object : RewardAdLoadListener() {
            override fun onRewardAdFailedToLoad(errorCode: Int) {
                // Only the numeric code is available, so the message is just that code; for
                // example, code 3 gives "error code 3".
                notifyListenerThatAdFailedToLoad("error code $errorCode")
                super.onRewardAdFailedToLoad(errorCode)
            }

            override fun onRewardedLoaded() {
                super.onRewardedLoaded()
                notifyListenerThatAdWasLoaded()
            }
        }
    }

    private fun createRewardAdStatusListener(): RewardAdStatusListener {
        return object : RewardAdStatusListener() {
            override fun onRewardAdOpened() {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
                super.onRewardAdOpened()
            }

            override fun onRewarded(reward: Reward) {
                // The Huawei reward name and amount are turned into an AATKitReward, with the
                // amount converted to a string.
                notifyListenerThatUserEarnedIncentive(AATKitReward(
                    reward.name,
                    reward.amount.toString()
                ))
                super.onRewarded(reward)
            }
        }
    }

}
