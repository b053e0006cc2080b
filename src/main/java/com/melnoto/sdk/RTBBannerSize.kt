package com.melnoto.sdk

/**
 * This class represents banner size, which is used to calculate dimensions of the [RTBBannerView].
 *
 * @property width Banner width (dp).
 * @property height Banner height (dp).
 */
class RTBBannerSize(val width: Int, val height: Int) {
    companion object {

        /**
         * Banner size 320x50 (dp).
         */
        val banner320x50 = RTBBannerSize(320, 50)

        /**
         * Banner size 300x250 (dp).
         */
        val banner300x250 = RTBBannerSize(300, 250)

        /**
         * Banner size 728x90 (dp).
         */
        val banner728x90 = RTBBannerSize(728, 90)

        /**
         * Method for converting backend integer parameter to banner size.
         */
        @Throws(IllegalAccessException::class)
        fun fromParams(param: Int): RTBBannerSize {
            // Codes 0, 1 and 2 return the shared companion instances, so callers get the same
            // objects as the named sizes. Any other code throws IllegalAccessException rather than
            // falling back to a default size.
            return when(param) {
                0 -> banner320x50
                1 -> banner300x250
                2 -> banner728x90
                else -> throw IllegalAccessException("Unsupported banner size")
            }
        }
    }
}
