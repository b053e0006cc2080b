package com.melnoto.sdk

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import com.melnoto.sdk.internal.adrequests.RTBAdRequestDelegate
import com.melnoto.sdk.internal.adrequests.RTBFullscreenAdRequestManager
import com.melnoto.sdk.internal.helpers.RTBLogger
import com.melnoto.sdk.internal.helpers.RTBSDKController

/**
 * Fullscreen ad that is implemented into your app to monetize it, and display to the user when
 * you want them to.
 *
 * ## Instantiating the ad.
 * To instantiate the ad you must initialise [RTBFullscreenAd] instance by passing your activity
 * context and setting [delegate] class.
 *
 * ## Loading the ad.
 * To request the ad you must have the request configuration ([RTBFullscreenRequestConfiguration])
 * initialised and to call [load] method on fullscreen ad instance passing previously
 * created configuration.
 * After successful ad request it will trigger [RTBFullscreenDelegate.fullscreenAdDidReceiveAd] delegate call.
 * After unsuccessful ad request it will trigger [RTBFullscreenDelegate.fullscreenAdDidFailToReceiveAd] delegate call,
 * containing failure error.
 */
class RTBFullscreenAd(context: Context): RTBAdRequestDelegate {

    /**
     * Delegate for handling fullscreen events.
     */
    var delegate: RTBFullscreenDelegate? = null

    private val requestManager = RTBFullscreenAdRequestManager()
    private var broadcastReceiver: BroadcastReceiver? = null
    private var adShowingActivity: Activity? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A non-null value means an ad is loaded and not yet shown. It is cleared by show() or by a
     * failed request.
     */
    private var response: RTBResponse? = null

    init {
        RTBSDKController.init(context.applicationContext)
    }

    /**
     * Method for starting loading of the ad in which given configuration ([RTBFullscreenRequestConfiguration])
     * will be used as parameters for the request.
     * After successful ad request it will trigger [RTBFullscreenDelegate.fullscreenAdDidReceiveAd] delegate call.
     * After unsuccessful ad request it will trigger [RTBFullscreenDelegate.fullscreenAdDidFailToReceiveAd] delegate call,
     * containing failure error.
     * If your ad is still loaded, then the request will not call delegate callbacks, and method
     * will return 'false'.
     *
     * @param configuration Configuration of fullscreen ad containing needed
     * parameters.
     *
     * @return true if loading started successfully, false if ad was already loaded.
     */
    fun load(configuration: RTBFullscreenRequestConfiguration): Boolean {
        // Only one loaded ad is held at a time. While one is waiting, this returns false and sends
        // no delegate callback.
        if (response != null) {
            RTBLogger.e(this, "Cannot load a new ad when ad is already loaded, to present the ad call show(activity) method.")
            return false
        }
        RTBLogger.d(this, "Will load with placementId: ${configuration.placementId}, for appId: ${configuration.bundleId}")
        requestManager.setDelegate(this)
        requestManager.requestFullscreen(configuration)
        return true
    }

    /**
     * Method for displaying loaded fullscreen ad, it returns a Boolean.
     * If ad was loaded successfully it will return true. Otherwise it will display nothing and
     * return false.
     *
     * @param activity Your app's activity that is launching the fullscreen ad.
     *
     * @return true if ad is shown successfully, false if ad was not loaded.
     */
    fun show(activity: Activity): Boolean {
        if (response != null) {
            adShowingActivity = activity
            // The receiver is registered on the showing Activity before the fullscreen Activity
            // starts, so its click and finish broadcasts are not missed.
            broadcastReceiver = createBroadcastReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_AD_CLICKED)
            intentFilter.addAction(RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_FINISH)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the flag form is available, and RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps from reaching this receiver.
                activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(broadcastReceiver, intentFilter)
            }
            val intent = Intent(activity, RTBFullscreenActivity::class.java)
            // The creative here already has the price substituted by requestDidSuccess.
            intent.putExtra(RTBFullscreenActivity.INTENT_CREATIVE, response!!.adCreative)
            activity.startActivity(intent)
            handler.post {
                delegate?.fullscreenAdDidPauseForAd(this)
            }
            // The response is cleared after launch, so the same ad cannot be shown twice and
            // load() is accepted again.
            response = null
            return true
        } else {
            RTBLogger.d(this, "Cannot show fullscreen, ad not loaded")
            return false
        }
    }

    /**
     * This skips the loaded-ad check and leaves response untouched. Unlike show(), it sends no
     * pause callback.
     */
    fun showTestAd(activity: Activity, html: String) {
        adShowingActivity = activity
        broadcastReceiver = createBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_AD_CLICKED)
        intentFilter.addAction(RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_FINISH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(broadcastReceiver, intentFilter)
        }
        val intent = Intent(activity, RTBFullscreenActivity::class.java)
        intent.putExtra(RTBFullscreenActivity.INTENT_CREATIVE, html)
        activity.startActivity(intent)
    }

    override fun requestDidSuccess(response: RTBResponse) {
        RTBLogger.d(this, "Success: $response")
        // The substituted creative is written back into the response, so show() passes the priced
        // HTML to the fullscreen Activity.
        response.adCreative = response.adCreative.replace("\${AUCTION_PRICE}", response.pricingCPM.toString())
        this.response = response
        handler.post {
            delegate?.fullscreenAdDidReceiveAd(this@RTBFullscreenAd, response.pricingCPM)
        }
    }

    override fun requestDidFail(errorMessage: String) {
        RTBLogger.d(this, "Failure: $errorMessage")
        this.response = null
        handler.post {
            delegate?.fullscreenAdDidFailToReceiveAd(this@RTBFullscreenAd, errorMessage)
        }
    }

    private fun createBroadcastReceiver() : BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts arriving after tryUnregisterReceiver cleared the field are ignored.
                if (broadcastReceiver == null || intent.action == null) return
                when(intent.action) {
                    RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_FINISH -> {
                        // Unregistering before notifying the delegate ensures a repeated finish
                        // broadcast cannot report a second resume. The delegate is called directly
                        // because onReceive already runs on the main thread.
                        tryUnregisterReceiver()
                        delegate?.fullscreenAdDidResumeAfterAd(this@RTBFullscreenAd)
                    }
                    RTBFullscreenActivity.RTB_FULLSCREEN_ACTIVITY_AD_CLICKED -> {
                        handler.post {
                            delegate?.fullscreenAdDidRecordClick(this@RTBFullscreenAd)
                        }
                    }
                }
            }
        }
    }

    private fun tryUnregisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught and logged.
        if (adShowingActivity != null && broadcastReceiver != null) {
            try {
                adShowingActivity!!.unregisterReceiver(broadcastReceiver)
            } catch (e: IllegalArgumentException) {
                RTBLogger.d(this, "Broadcast receiver already unregistered!")
            }
        }
        // Both fields are cleared even when unregistering fails, so the showing Activity is not
        // kept after the ad closes.
        adShowingActivity = null
        broadcastReceiver = null
    }
}
