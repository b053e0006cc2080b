/*
 * Shows an ad creative full screen: onCreate reads the creative markup from the launching intent,
 * renders it in an RTBAdWebView and adds that view, filling the layout's banner frame. The
 * activity is the web view's interaction delegate and reports clicks and closing to the rest of
 * the process through broadcasts named by the companion constants.
 */
package com.melnoto.sdk.internal.adformats.fullscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import com.melnoto.sdk.R
import com.melnoto.sdk.internal.adformats.RTBAdWebView
import com.melnoto.sdk.internal.adformats.banners.RTBAdInteractionDelegate

class RTBFullscreenActivity : Activity(), RTBAdInteractionDelegate {
    /**
     * Set to true once the web view reports a click through didClick.
     */
    private var resumeAfterClicked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.fullscreen_activity)
        val bannerWebView = RTBAdWebView(this)
        val creative = intent.getStringExtra(INTENT_CREATIVE)
        bannerWebView.setAdInteractionDelegate(this)
        // Without the creative extra the web view is still added to the frame, but nothing is
        // rendered into it.
        if (creative != null) {
            bannerWebView.renderAd(creative)
        }
        findViewById<FrameLayout>(R.id.bannerFrame).addView(
            bannerWebView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun closeAd(@Suppress("UNUSED_PARAMETER") v: View?) {
        // The finish broadcast goes out before finish(), so listeners hear of the close whether it
        // came from a view click or from the back key through onBackPressed.
        sendBroadcast(Intent(RTB_FULLSCREEN_ACTIVITY_FINISH))
        finish()
    }

    override fun onBackPressed() {
        closeAd(null)
    }

    override fun didClick() {
        resumeAfterClicked = true
        sendBroadcast(Intent(RTB_FULLSCREEN_ACTIVITY_AD_CLICKED))
    }

    companion object {
        const val INTENT_CREATIVE = "com.melnoto.sdk.Intent_Creative"

        const val RTB_FULLSCREEN_ACTIVITY_FINISH = "RTB_FULLSCREEN_ACTIVITY_FINISH"
        const val RTB_FULLSCREEN_ACTIVITY_AD_CLICKED = "RTB_FULLSCREEN_ACTIVITY_AD_CLICKED"
    }
}
