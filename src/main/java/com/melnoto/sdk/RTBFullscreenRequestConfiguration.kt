package com.melnoto.sdk

/**
 * Parameters of a fullscreen ad request, see [RTBAbstractRequestConfiguration].
 */
class RTBFullscreenRequestConfiguration(placementId: Int, bundleId: String) :
    RTBAbstractRequestConfiguration(placementId, bundleId)
