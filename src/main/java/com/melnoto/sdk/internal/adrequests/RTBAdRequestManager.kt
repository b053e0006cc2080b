/*
 * Turns a configuration and the SDK-wide settings into a JSON bid request, POSTs it to the ad
 * server on a new thread, and reads the first bid from the answer. Every outcome, whether a bid,
 * no ad, an HTTP error or an exception, goes through report, which posts it to the delegate on the
 * main thread. Subclasses choose the format by passing a banner size or null.
 */
package com.melnoto.sdk.internal.adrequests

import android.location.Address
import android.os.Handler
import android.os.Looper
import com.melnoto.sdk.RTBAbstractRequestConfiguration
import com.melnoto.sdk.RTBBannerSize
import com.melnoto.sdk.RTBResponse
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.internal.datamodel.requestmodels.helpers.RTBGeoHelper
import com.melnoto.sdk.internal.helpers.RTBLogger
import com.melnoto.sdk.internal.helpers.RTBSDKController
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Sends a bid request built from the configuration and the SDK's settings to the ad server, off the
 * main thread, and reports the winning bid (creative and price) or the failure to the delegate on
 * the main thread.
 */
open class RTBAdRequestManager {
    private var delegate: RTBAdRequestDelegate? = null
    /**
     * Bound to the main looper so that delegate callbacks never run on the request thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun setDelegate(delegate: RTBAdRequestDelegate) {
        this.delegate = delegate
    }

    protected fun request(configuration: RTBAbstractRequestConfiguration, bannerSize: RTBBannerSize?) {
        // Each request runs on its own thread, so the caller never waits on location or network.
        Thread {
            try {
                // If getAddress throws an IOException, the request still goes out, just without
                // country, city and zip.
                RTBGeoHelper.getAddress { address -> send(bidRequest(configuration, bannerSize, address)) }
            } catch (e: IOException) {
                send(bidRequest(configuration, bannerSize, null))
            }
        }.start()
    }

    /**
     * Builds the bid request JSON. Optional settings that are null are left out instead of being
     * sent as defaults.
     */
    internal fun bidRequest(configuration: RTBAbstractRequestConfiguration, bannerSize: RTBBannerSize?, address: Address?): JSONObject {
        val imp = JSONObject().put("id", "1").put("tagid", configuration.placementId.toString())
        configuration.bidFloor?.let { imp.put("bidfloor", it.toDouble()) }
        // A size makes a banner impression (320x50 gives banner {w:320,h:50}); null marks the
        // impression as fullscreen with instl 1.
        if (bannerSize != null) {
            imp.put("banner", JSONObject().put("w", bannerSize.width).put("h", bannerSize.height))
        } else {
            imp.put("instl", 1)
        }
        val app = JSONObject().put("bundle", configuration.bundleId)
        configuration.sellerId?.let { app.put("publisher", JSONObject().put("id", it)) }
        RTBSDKManager.isPaid?.let { app.put("paid", if (it) 1 else 0) }
        val geo = JSONObject()
        // The lat, lon, accuracy and type fields are added only when a latitude is known. A null
        // longitude drops the lon key, because org.json's put removes a key when given null.
        RTBGeoHelper.latitude?.let {
            geo.put("lat", it.toDouble()).put("lon", RTBGeoHelper.longitude?.toDouble())
                .put("accuracy", RTBGeoHelper.accuracy.toDouble()).put("type", RTBGeoHelper.geoType.value)
        }
        if (address != null) {
            geo.put("country", address.countryCode).put("city", address.locality).put("zip", address.postalCode)
        }
        // gdpr is always sent as 0 or 1, while coppa is sent only when child direction has been
        // set.
        val regs = JSONObject().put("gdpr", if (RTBSDKManager.isGDPRApplies) 1 else 0)
        RTBSDKManager.isChildDirected?.let { regs.put("coppa", if (it) 1 else 0) }
        // Each request gets a fresh random UUID as its id. Test mode counts as on only when it is
        // exactly true, so null means 0.
        return JSONObject()
            .put("id", UUID.randomUUID().toString())
            .put("imp", JSONArray().put(imp))
            .put("app", app)
            .put("device", JSONObject().put("geo", geo))
            .put("regs", regs)
            .put("test", if (RTBSDKManager.testModeEnabled == true) 1 else 0)
            .put("ext", JSONObject().put("sdkVersion", RTBSDKManager.sdkVersion))
    }

    private fun send(bidRequest: JSONObject) {
        // With no ad server URL, the request fails at once without touching the network.
        val url = RTBSDKController.adServerUrl ?: return report(null, "No ad server set.")
        RTBLogger.d(this, "Bid request: $bidRequest")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(bidRequest.toString().toByteArray()) }
                val status = connection.responseCode
                // A 204 answer means no bid and is reported as a failure, not as an empty
                // response.
                if (status == HttpURLConnection.HTTP_NO_CONTENT) return report(null, "No ad available.")
                if (status != HttpURLConnection.HTTP_OK) {
                    // The error body may be absent, in which case the message reads null.
                    val reason = connection.errorStream?.bufferedReader()?.use { it.readText() }
                    return report(null, "Ad server answered $status: $reason")
                }
                val body = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                // Only the first bid of the first seat is used. A missing seatbid, bid, adm or
                // price throws, and the catch below reports it as a failure.
                val bid = body.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0)
                report(RTBResponse(bid.getString("adm"), bid.getDouble("price").toFloat()), null)
            } finally {
                // Runs on every path, including the early returns for 204 and other statuses.
                connection.disconnect()
            }
        } catch (e: Exception) {
            report(null, "Ad request failed: $e")
        }
    }

    private fun report(response: RTBResponse?, error: String?) {
        // The delegate is read when the posted block runs, so a delegate set after the request
        // still gets the result, and with no delegate it is dropped.
        handler.post {
            // Every call passes a non-null error whenever response is null, so the non-null
            // assertion holds.
            if (response != null) delegate?.requestDidSuccess(response) else delegate?.requestDidFail(error!!)
        }
    }
}
