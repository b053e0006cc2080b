/*
 * Supplies the device location and a reverse-geocoded address for ad requests. init must run first
 * to store a weak reference to the application context and the LocationManager; without it
 * getLocation finds no manager and returns null. Every location value goes through getLocation,
 * which checks RTBSDKManager.useGeoLocation and the granted permissions, then asks the
 * LocationManager afresh for its last known fix. So latitude, longitude and accuracy each make
 * their own query and may come from different fixes. getAddress caches the first geocoded address
 * here, and later calls return it without a new lookup as long as a location is available.
 */
package com.melnoto.sdk.internal.datamodel.requestmodels.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.internal.datamodel.requestmodels.RTBGeotype
import com.melnoto.sdk.internal.helpers.RTBLogger
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

object RTBGeoHelper {
    /**
     * Weak, so this object does not keep the context alive; if get() returns null, both permission
     * checks compare null and read as not granted.
     */
    private lateinit var applicationContext: WeakReference<Context>
    private var locationManager: LocationManager? = null

    val latitude: Float?
        get() = this.getLocation()?.latitude?.toFloat()

    fun init(context: Context) {
        applicationContext = WeakReference(context.applicationContext)
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @Suppress("DEPRECATION")
    private fun getLocation(): Location? {
        // Returns before touching the LocationManager, so every location value reads as absent
        // while geo use is switched off.
        if (!RTBSDKManager.useGeoLocation) {
            if (RTBLogger.isLoggable(Log.VERBOSE)) {
                RTBLogger.v(RTBGeoHelper::class.java, "Geo tracking disabled.")
            }
            return null
        }
        val locationManager = this.locationManager
        if (locationManager == null) {
            if (RTBLogger.isLoggable(Log.ERROR)) {
                RTBLogger.e("LocationUtils", "Location Manager not initialized")
            }
            return null
        }

        try {
            val isFineLocationGranted = applicationContext.get()?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // Fine permission implies coarse access; otherwise the coarse permission is checked.
            val isCoarseLocationGranted = isFineLocationGranted || applicationContext.get()?.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            // A fine grant picks the passive provider first; if that provider is disabled, the
            // network provider is tried, since fine implies coarse. Example: only coarse granted
            // and network enabled gives the network fix.
            val location = if (isFineLocationGranted && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                if (RTBLogger.isLoggable(Log.VERBOSE)) {
                    RTBLogger.v(RTBGeoHelper::class.java, "Accessing fine location.")
                }
                locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            } else if (isCoarseLocationGranted && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (RTBLogger.isLoggable(Log.VERBOSE)) {
                    RTBLogger.v(RTBGeoHelper::class.java, "Accessing coarse location.")
                }
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                if (RTBLogger.isLoggable(Log.VERBOSE)) {
                    RTBLogger.v(RTBGeoHelper::class.java, "No location permissions granted.")
                }
                null
            }
            return location
        } catch (e: SecurityException) {
            if (RTBLogger.isLoggable(Log.ERROR)) {
                RTBLogger.e("LocationUtils", "Error obtaining location: " + e.message)
            }
        }
        if (RTBLogger.isLoggable(Log.VERBOSE)) {
            RTBLogger.v(RTBGeoHelper::class.java, "Failed to obtain location.")
        }
        return null
    }

    val longitude: Float?
        get() = this.getLocation()?.longitude?.toFloat()

    private var address: Address? = null

    /**
     * Before API 33 the blocking lookup's IOException reaches the caller; from API 33 the callback
     * runs when the listener answers, with null on an error.
     */
    @Throws(IOException::class)
    fun getAddress(
        finishedCallback: (Address?) -> Unit = {},
    ) {
        // With no location no lookup is made, and the callback still receives null.
        val location = this.getLocation() ?: return finishedCallback(null)
        // A cached address is returned even if the device has moved since the lookup, but a
        // current location is still required first.
        val address = this.address
        if (address != null) {
            return finishedCallback(address)
        }
        val context = applicationContext.get() ?: return finishedCallback(null)
        val geocoder = Geocoder(context, Locale.getDefault())
        // From API 33 the listener overload is used and returns at once; older versions block on
        // the deprecated call in the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                1,
                object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        // Only the first address is kept, as maxResults is 1; an empty result
                        // leaves the cache unset, so the next call looks up again.
                        if (addresses.size > 0) {
                            this@RTBGeoHelper.address = addresses[0]
                            finishedCallback(this@RTBGeoHelper.address)
                        } else {
                            finishedCallback(null)
                        }
                    }

                    override fun onError(errorMessage: String?) = finishedCallback(null)
                },
            )
        } else {
            @Suppress("DEPRECATION")
            val addressList = geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                1,
            )
            // The deprecated call can return null; both null and an empty list give a null result
            // without caching.
            if ((addressList?.size ?: 0) > 0) {
                this.address = addressList?.get(0)
                return finishedCallback(this.address)
            } else {
                return finishedCallback(null)
            }
        }
    }

    /**
     * Always reported as GPS, whichever provider supplied the fix.
     */
    val geoType: RTBGeotype
        get() = RTBGeotype.GPS

    /**
     * 0f is returned when there is no location, whether geo use is off, permission is missing or
     * no fix exists.
     */
    val accuracy: Float
        get() = this.getLocation()?.accuracy ?: 0f
}
