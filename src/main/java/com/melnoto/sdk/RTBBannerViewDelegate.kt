package com.melnoto.sdk

/**
 * Delegate for handling banner events.
 */
interface RTBBannerViewDelegate {

    /**
     * Method is called after banner ad is received successfully.
     *
     * @param bannerView Banner view which sends the delegate event.
     */
    fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float)

    /**
     * Method is called after banner ad request was unsuccessful.
     *
     * @param bannerView Banner view which sends the delegate event.
     * @param error Error which occurred while requesting the banner ad.
     */
    fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String)

    /**
     * Method is called after banner ad was clicked.
     *
     * @param bannerView Banner view which sends the delegate event.
     */
    fun bannerViewDidRecordClick(bannerView: RTBBannerView)

    /**
     * Method is called after user clicked on ad, and it will pause your current view for showing
     * advertiser's website/store.
     *
     * @param bannerView Banner view which sends the delegate event.
     */
    fun bannerViewDidPauseForAd(bannerView: RTBBannerView)

    /**
     * Method is called after user exited advertiser's website/store.
     *
     * @param bannerView Banner view which sends the delegate event.
     */
    fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView)
}
