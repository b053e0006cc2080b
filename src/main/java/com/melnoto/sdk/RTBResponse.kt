package com.melnoto.sdk

/**
 * The ad server's answer to a bid request: the creative's HTML and the winning price (CPM).
 */
class RTBResponse(var adCreative: String, val pricingCPM: Float) {
    override fun toString(): String = "RTBResponse(pricingCPM=$pricingCPM, adCreative=$adCreative)"
}
