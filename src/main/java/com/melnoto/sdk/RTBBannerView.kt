package com.melnoto.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melnoto.sdk.internal.adformats.RTBAdWebView
import com.melnoto.sdk.internal.adformats.banners.RTBAdInteractionDelegate
import com.melnoto.sdk.internal.adrequests.RTBAdRequestDelegate
import com.melnoto.sdk.internal.adrequests.RTBBannerAdRequestManager
import com.melnoto.sdk.internal.helpers.RTBLogger
import com.melnoto.sdk.internal.helpers.RTBSDKController
import com.melnoto.sdk.internal.helpers.rtbsdk_dpToPx

/**
 * Banner view that you implement into your app to monetize it.
 *
 * ## Creating the banner view.
 * Banner view can be declared in the XML:
 * ```
 * <com.melnoto.sdk.RTBBannerView
 *     android:id="@+id/bannerView"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content" />
 * ```
 * To load the ads into the banner view you must initialise request configuration
 * ([RTBBannerRequestConfiguration]) and set [delegate] class.
 * To load the banner you must call [load] on you banner view passing configuration
 * as parameter.
 * If banner ad request was successful you will receive [RTBBannerViewDelegate.bannerViewDidReceiveAd] delegate call.
 * Otherwise you will receive [RTBBannerViewDelegate.bannerViewDidFailToReceiveAd] delegate call containing the error.
 *
 * ## Banner size
 * You can declare the size of your banner view using [bannerSize] property which is
 * [RTBBannerSize] type, which implements 3 sizes:
 * - [RTBBannerSize.banner320x50]
 * - [RTBBannerSize.banner300x250]
 * - [RTBBannerSize.banner728x90]
 *
 * Banner view is not resizing itself, instead it has set size.
 */
class RTBBannerView: FrameLayout, RTBAdRequestDelegate, RTBAdInteractionDelegate, Application.ActivityLifecycleCallbacks {

    /**
     * Delegate for receiving events connected to the banner view.
     */
    var delegate: RTBBannerViewDelegate? = null

    /**
     * Property used for setting banner size in specific layout (eg. 728x90).
     *
     * @default [RTBBannerSize.banner320x50]
     */
    var bannerSize: RTBBannerSize = RTBBannerSize.banner320x50
        set(value) {
            // Reapplying the layout params here means a size change after inflation resizes the
            // view at once, not on the next layout pass.
            field = value
            fixLayoutParams()
        }


    private val requestManager = RTBBannerAdRequestManager()

    private val bannerAdView: RTBAdWebView

    /**
     * Bound to the main looper, so delegate callbacks run on the UI thread whichever thread the
     * request manager reports from.
     */
    private val handler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context) {
        bannerAdView = RTBAdWebView(context)
        // Given the application context, so the controller never receives this view's Activity.
        RTBSDKController.init(this.context.applicationContext)
        bannerAdView.setAdInteractionDelegate(this)
        addView(bannerAdView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bannerAdView = RTBAdWebView(context)
        RTBSDKController.init(this.context.applicationContext)
        bannerAdView.setAdInteractionDelegate(this)
        addView(bannerAdView)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        bannerAdView = RTBAdWebView(context)
        RTBSDKController.init(this.context.applicationContext)
        bannerAdView.setAdInteractionDelegate(this)
        addView(bannerAdView)
    }

    /**
     * Whatever params a parent or caller supplies, width and height are overwritten with the
     * banner size, so wrap_content or match_parent from XML never takes effect.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        fixLayoutParams()
    }

    /**
     * Existing params are changed in place, keeping their subclass and margins. Assigning new
     * params below calls setLayoutParams again, but that second pass takes the non-null branch, so
     * it does not recurse further.
     */
    private fun fixLayoutParams() {
        if (layoutParams != null) {
            layoutParams.width = bannerSize.width.rtbsdk_dpToPx
            layoutParams.height = bannerSize.height.rtbsdk_dpToPx
            requestLayout()
        } else {
            layoutParams = LayoutParams(bannerSize.width.rtbsdk_dpToPx, bannerSize.height.rtbsdk_dpToPx)
        }
    }

    /**
     * Method for initialising banner view and loading the ad into it.
     * If ad request was successful you will receive [RTBBannerViewDelegate.bannerViewDidReceiveAd]
     * delegate call. Otherwise you will receive [RTBBannerViewDelegate.bannerViewDidFailToReceiveAd]
     * delegate call containing an error.
     *
     * @param configuration Configuration which is containing needed parameters for
     * banner ad request.
     */
    fun load(configuration: RTBBannerRequestConfiguration) {
        RTBLogger.d(RTBBannerView::class.java, "will load with placementId: ${configuration.placementId}, for appId: ${configuration.bundleId}")
        requestManager.setDelegate(this)
        // The bannerSize in effect at this call is the one sent with the request. Changing it
        // later resizes the view but not the loaded creative.
        requestManager.requestBanner(configuration, bannerSize)
    }

    /**
     * Method used only for testing, it passes given HTML to ad view without making request.
     *
     * @param html HTML string that will be rendered inside the banner view.
     */
    fun renderTestAd(html: String) {
        bannerAdView.renderAd(html)
    }

    override fun requestDidSuccess(response: RTBResponse) {
        RTBLogger.d(RTBBannerView::class.java, "Success: $response")
        // The AUCTION_PRICE macro in the creative is replaced with the winning CPM before
        // rendering. The escaped dollar keeps Kotlin from reading it as a string template.
        // Rendering happens on the calling thread, and only the delegate call is posted.
        bannerAdView.renderAd(response.adCreative.replace("\${AUCTION_PRICE}", response.pricingCPM.toString()))
        handler.post {
            delegate?.bannerViewDidReceiveAd(this@RTBBannerView, response.pricingCPM)
        }
    }

    override fun requestDidFail(errorMessage: String) {
        RTBLogger.d(RTBBannerView::class.java, "Failure: $errorMessage")
        handler.post {
            delegate?.bannerViewDidFailToReceiveAd(this@RTBBannerView, errorMessage)
        }
    }

    /**
     * Lifecycle callbacks are registered only after a click, so that the next resumed Activity
     * marks the return from the ad. If the application context is not an Application, nothing is
     * registered and no resume event follows.
     */
    override fun didClick() {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
        handler.post {
            delegate?.bannerViewDidRecordClick(this)
            delegate?.bannerViewDidPauseForAd(this)
        }
    }

    /**
     * Any Activity resuming in the app counts as the return. Unregistering here reports the resume
     * once per click.
     */
    override fun onActivityResumed(activity: Activity) {
        (context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(this)
        handler.post {
            delegate?.bannerViewDidResumeAfterAd(this@RTBBannerView)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
