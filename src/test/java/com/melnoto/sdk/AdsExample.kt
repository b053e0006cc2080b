/*
 * Runs a fullscreen ad request and a banner request against a local AdServer on port 8089 and
 * prints every delegate callback, with no assertions. Both loads return at once, and their answers
 * reach the delegates only while the main looper runs. The final loop runs the looper 100 times
 * with a 10 ms sleep each, about a second, before stopping the server.
 */
package com.melnoto.sdk

import android.app.Activity
import com.melnoto.server.AdServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The README's example, run against the ad server stand-in (the host app's manifest points the SDK
 * at 127.0.0.1:8089): load then show a fullscreen ad, load a banner.
 */
@RunWith(RobolectricTestRunner::class)
class AdsExample {
    @Test
    fun run() {
        val server = AdServer(8089, setOf(1, 2))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val fullscreenAd = RTBFullscreenAd(activity)
        fullscreenAd.delegate = object : RTBFullscreenDelegate {
            override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float) {
                // The ad is shown from inside the receive callback, the first point at which it is
                // loaded.
                println("fullscreen ad received at $priceCPM, shown: ${fullscreenAd.show(activity)}")
            }
            override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String) = println("fullscreen failed: $error")
            override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd) = println("fullscreen clicked")
            override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd) = println("paused for the fullscreen ad")
            override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd) = println("resumed after the fullscreen ad")
        }
        // bidFloor is set on the configuration before it is passed to load.
        fullscreenAd.load(RTBFullscreenRequestConfiguration(1, activity.packageName).apply { bidFloor = 1.2f })

        val banner = RTBBannerView(activity)
        banner.bannerSize = RTBBannerSize.banner320x50
        banner.delegate = object : RTBBannerViewDelegate {
            override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float) = println("banner received at $priceCPM")
            override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String) = println("banner failed: $error")
            override fun bannerViewDidRecordClick(bannerView: RTBBannerView) = println("banner clicked")
            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView) = println("paused for the banner")
            override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView) = println("resumed after the banner")
        }
        banner.load(RTBBannerRequestConfiguration(2, activity.packageName))

        // A fixed wait with no condition, so answers that come later than this loop simply go
        // unprinted.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        server.stop()
    }
}
