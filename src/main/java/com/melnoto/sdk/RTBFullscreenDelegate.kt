package com.melnoto.sdk

/**
 * Delegate for handling fullscreen events.
 */
interface RTBFullscreenDelegate {

    /**
     * Method is called after fullscreen ad is loaded and ready to be displayed to the user.
     *
     * @param fullscreenAd Fullscreen ad instance which was received successfully.
     */
    fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float)

    /**
     * Method is called after ad request was unsuccessful.
     *
     * @param fullscreenAd Fullscreen ad instance on which the ad failed to receive ad.
     * @param error Error which occurred while requesting the fullscreen ad.
     */
    fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String)

    /**
     * Method is called after ad was clicked.
     *
     * @param fullscreenAd Fullscreen ad instance on which the ad was clicked.
     */
    fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd)

    /**
     * Method is called after user clicked on ad, and it will pause your current view for showing
     * advertiser's website/store.
     *
     * @param fullscreenAd Fullscreen ad instance on which the ad did pause.
     */
    fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd)

    /**
     * Method is called after user exited advertiser's website/store.
     *
     * @param fullscreenAd Fullscreen ad instance on which the ad will resume.
     */
    fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd)
}
