package com.melnoto.sdk

/**
 * This abstract class holds shared parameters for ad request configurations.
 *
 * @property placementId The ID of the placement.
 * @property bundleId The ID of the app's bundle or package.
 * @property sellerId Optional seller ID, default is null.
 * @property bidFloor Optional minimum bid floor price for this request.
 */
abstract class RTBAbstractRequestConfiguration(
    val placementId: Int,
    val bundleId: String
) {
    /**
     * Both start as null and can only be set after construction, since the constructor takes just
     * the placement and bundle.
     */
    var sellerId: String? = null
    var bidFloor: Float? = null
}
