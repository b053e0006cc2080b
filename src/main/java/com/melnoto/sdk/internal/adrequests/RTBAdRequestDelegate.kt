package com.melnoto.sdk.internal.adrequests

import com.melnoto.sdk.RTBResponse

/**
 * Receives the outcome of an ad request, on the main thread.
 */
interface RTBAdRequestDelegate {
    fun requestDidSuccess(response: RTBResponse)
    fun requestDidFail(errorMessage: String)
}
