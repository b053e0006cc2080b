package com.melnoto.sdk.internal.adrequests

import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerSize

/**
 * Requests banner ads of a given size.
 */
class RTBBannerAdRequestManager : RTBAdRequestManager() {
    fun requestBanner(configuration: RTBBannerRequestConfiguration, bannerSize: RTBBannerSize) = request(configuration, bannerSize)
}
