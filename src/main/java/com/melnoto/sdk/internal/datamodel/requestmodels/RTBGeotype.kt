package com.melnoto.sdk.internal.datamodel.requestmodels

/**
 * Source of the location sent with a bid request, as the bid request's geo type codes it.
 */
enum class RTBGeotype(val value: Int) {
    GPS(1)
}
