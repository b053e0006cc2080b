/*
 * Displays an ad creative's HTML and treats every link the page tries to load as a click. The URL
 * is opened with an external ACTION_VIEW intent, and the delegate is then told.
 */
package com.melnoto.sdk.internal.adformats

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melnoto.sdk.internal.adformats.banners.RTBAdInteractionDelegate
import com.melnoto.sdk.internal.helpers.RTBLogger

/**
 * Renders a creative's HTML. A tap on a link opens it outside the app and tells the delegate.
 */
class RTBAdWebView(context: Context) : WebView(context) {
    private var adInteractionDelegate: RTBAdInteractionDelegate? = null

    init {
        webViewClient = object : WebViewClient() {
            @Deprecated("the only form before API 24; later WebViews call it from the other")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // NEW_TASK lets the view's context start the activity even when that context is
                // not an activity.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    RTBLogger.e(this@RTBAdWebView, "Cannot open $url: $e")
                }
                // The click is reported even when opening the URL failed.
                adInteractionDelegate?.didClick()
                // Returning true keeps the WebView on the creative instead of navigating away.
                return true
            }
        }
    }

    fun setAdInteractionDelegate(delegate: RTBAdInteractionDelegate) {
        adInteractionDelegate = delegate
    }

    fun renderAd(html: String) {
        // With a null base URL, the HTML is loaded as given with UTF-8 encoding.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
