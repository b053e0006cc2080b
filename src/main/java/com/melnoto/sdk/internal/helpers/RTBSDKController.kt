package com.melnoto.sdk.internal.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import com.melnoto.sdk.internal.datamodel.requestmodels.helpers.RTBGeoHelper

/**
 * Readies the SDK once, on the first ad made: the location helper and the ad server's address,
 * which the host app gives as the manifest meta-data [AD_SERVER_URL].
 */
object RTBSDKController {
    const val AD_SERVER_URL = "com.melnoto.sdk.AdServerUrl"

    var adServerUrl: String? = null
        private set
    private var initialized = false

    @Synchronized
    fun init(context: Context) {
        if (initialized) return
        initialized = true
        RTBGeoHelper.init(context)
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        adServerUrl = appInfo.metaData?.getString(AD_SERVER_URL)
        if (adServerUrl == null) {
            RTBLogger.e(this, "No ad server set: add the meta-data $AD_SERVER_URL to the app's manifest.")
        }
    }
}

/**
 * Density-independent pixels to pixels on this device.
 */
val Int.rtbsdk_dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
