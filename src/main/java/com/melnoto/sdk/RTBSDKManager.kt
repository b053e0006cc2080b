package com.melnoto.sdk

import android.util.Log
import com.melnoto.sdk.internal.helpers.RTBLogger

/**
 * Static class to manage general SDK settings and info.
 */
object RTBSDKManager {
    /**
     * Current SDK version.
     */
    val sdkVersion: String = "1.0.2"

    /**
     * Specifies whether GDPR applies.
     *
     * Defaults to true.
     */
    var isGDPRApplies: Boolean = true

    /**
     * Specifies whether the app is paid as opposed to free.
     */
    var isPaid: Boolean? = null

    /**
     * Specifies whether geo-location is allowed by the app.
     *
     * Defaults to false.
     */
    var useGeoLocation = false

    /**
     * Sets whether ads should operate in test mode.
     *
     * Defaults to false.
     */
    var testModeEnabled: Boolean? = false

    /**
     * Specifies whether user is regarded as child directed.
     */
    var isChildDirected: Boolean? = null

    /**
     * Level of SDK logging as defined by Android Log levels.
     *
     * Defaults to Android.util.Log.INFO.
     *
     * See also:
     * - Android.util.Log.DEBUG
     * - Android.util.Log.INFO
     * - Android.util.Log.WARN
     * - Android.util.Log.ERROR
     * - Android.util.Log.VERBOSE
     * - Android.util.Log.ASSERT
     */
    var logLevel: Int = Log.INFO
        set(value) {
            // Forwarded on every assignment, so RTBLogger's level always matches this property
            // without a separate call.
            field = value
            RTBLogger.setUserSetLogLevel(value)
        }
}
