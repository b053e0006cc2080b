package com.melnoto.sdk.internal.helpers

import android.util.Log

/**
 * The SDK's log: writes through android.util.Log at or above the level set in
 * RTBSDKManager.logLevel. The source is a tag, a class or an object (its class names the tag).
 */
object RTBLogger {
    private var userSetLogLevel = Log.INFO

    fun setUserSetLogLevel(level: Int) {
        userSetLogLevel = level
    }

    fun isLoggable(level: Int): Boolean = level >= userSetLogLevel

    fun v(source: Any, message: String) = log(Log.VERBOSE, source, message)

    fun d(source: Any, message: String) = log(Log.DEBUG, source, message)

    fun e(source: Any, message: String) = log(Log.ERROR, source, message)

    private fun log(level: Int, source: Any, message: String) {
        if (!isLoggable(level)) return
        val tag = when (source) {
            is String -> source
            is Class<*> -> source.simpleName
            else -> source.javaClass.simpleName
        }
        Log.println(level, "RTBSDK.$tag", message)
    }
}
