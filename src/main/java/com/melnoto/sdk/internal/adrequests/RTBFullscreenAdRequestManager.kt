/*
 * Requests fullscreen ads: requests carry no banner size, so the impression is marked
 * interstitial.
 */
package com.melnoto.sdk.internal.adrequests

import com.melnoto.sdk.RTBFullscreenRequestConfiguration

/**
 * Requests fullscreen (interstitial) ads.
 */
class RTBFullscreenAdRequestManager : RTBAdRequestManager() {
    fun requestFullscreen(configuration: RTBFullscreenRequestConfiguration) = request(configuration, null)
}
