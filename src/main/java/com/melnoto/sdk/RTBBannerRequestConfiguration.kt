package com.melnoto.sdk

/**
 * Parameters of a banner ad request, see [RTBAbstractRequestConfiguration].
 */
class RTBBannerRequestConfiguration(placementId: Int, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)
