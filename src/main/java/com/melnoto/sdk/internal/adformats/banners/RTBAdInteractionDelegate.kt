package com.melnoto.sdk.internal.adformats.banners

/**
 * Told when the user taps a link in a creative.
 */
interface RTBAdInteractionDelegate {
    fun didClick()
}
