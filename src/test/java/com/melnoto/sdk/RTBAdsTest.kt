/*
 * Robolectric tests that drive the SDK's fullscreen ads and banners against an AdServer, which is
 * started on port 8089 before each test and stopped after it. Every delegate built by the helpers
 * appends a short string to the events list, and settle() pumps the main looper until that list
 * holds enough entries, so the assertions compare callbacks and their order. The @After method
 * puts the RTBSDKManager settings back, because they live on that object and outlast a single
 * test. The last test reads the JSON bid requests the server received to check how settings and
 * device location are written into them.
 */
package com.melnoto.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import com.melnoto.sdk.internal.datamodel.requestmodels.helpers.RTBGeoHelper
import com.melnoto.sdk.internal.helpers.RTBLogger
import com.melnoto.server.AdServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RTBAdsTest {
    private lateinit var server: AdServer
    private lateinit var host: Activity
    /**
     * Callback log filled by every delegate the helpers create; JUnit builds a new test instance
     * for each test, so the log starts empty in each one.
     */
    private val events = mutableListOf<String>()

    @Before
    fun startServer() {
        // The tests below expect this server to fill placements 1 and 2 and to refuse placement
        // 99.
        server = AdServer(8089, setOf(1, 2))
        // setup() takes the host through create, start and resume, so it can start the fullscreen
        // activity and host banners.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
        // These are the values the tests start from; settingsAndGeoGoIntoTheBidRequest changes all
        // but the log level, and logLevelReachesTheLogger changes the log level, so without this
        // reset a later test would send gdpr 0, test 1 or a location.
        RTBSDKManager.isGDPRApplies = true
        RTBSDKManager.isPaid = null
        RTBSDKManager.isChildDirected = null
        RTBSDKManager.testModeEnabled = false
        RTBSDKManager.useGeoLocation = false
        RTBSDKManager.logLevel = Log.INFO
    }

    /**
     * Waits up to 5 seconds for at least count callbacks, running queued main-looper work and
     * sleeping 5 ms per pass, then fails with the events seen so far; it checks only the count, so
     * callers compare the contents afterwards.
     */
    private fun settle(count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < end) {
            // The test runs on the main thread, so callbacks posted to the main looper run only
            // when the test idles it here.
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        assertTrue("waited for $count events, got $events", events.size >= count)
    }

    /**
     * Receive entries carry the price, so a price of 2.5 is logged as "receive 2.5" and can be
     * matched as a string.
     */
    private fun fullscreenAd() = RTBFullscreenAd(host).apply {
        delegate = object : RTBFullscreenDelegate {
            override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float) { events += "receive $priceCPM" }
            override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String) { events += "fail $error" }
            override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd) { events += "click" }
            override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd) { events += "pause" }
            override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd) { events += "resume" }
        }
    }

    private fun banner() = RTBBannerView(host).apply {
        delegate = object : RTBBannerViewDelegate {
            override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float) { events += "receive $priceCPM" }
            override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String) { events += "fail $error" }
            override fun bannerViewDidRecordClick(bannerView: RTBBannerView) { events += "click" }
            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView) { events += "pause" }
            override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView) { events += "resume" }
        }
    }

    /**
     * Returns the HTML the SDK last handed to loadDataWithBaseURL, as recorded by Robolectric's
     * shadow of the WebView.
     */
    private fun shownHtml(view: WebView): String = shadowOf(view).lastLoadDataWithBaseURL.data

    private fun tapLink(view: WebView) {
        // Stands in for a tap on a link: the SDK's WebViewClient is asked whether to override the
        // URL, and the tests expect that to count as a click.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://ads.invalid/click")
    }

    @Test
    fun fullscreenAdLoadsShowsAndCloses() {
        val ad = fullscreenAd()
        // show is refused while nothing is loaded.
        assertFalse("nothing loaded", ad.show(host))
        val configuration = RTBFullscreenRequestConfiguration(1, "com.brasavo.rummy").apply { bidFloor = 2f }
        assertTrue(ad.load(configuration))
        settle(1)
        assertEquals("receive 2.5", events[0])
        // A second load is refused while the first ad is loaded and not yet shown.
        assertFalse("already loaded", ad.load(configuration))

        assertTrue(ad.show(host))
        // Robolectric records the intent instead of launching it, so the test builds
        // RTBFullscreenActivity from that intent itself.
        val started = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(RTBFullscreenActivity::class.java, started).setup().get()
        // The creative's WebView is expected as the first child of bannerFrame in the fullscreen
        // layout.
        val webView = screen.findViewById<FrameLayout>(R.id.bannerFrame).getChildAt(0) as WebView
        // The HTML is the failure message, so a mismatch prints the page that was shown.
        assertTrue(shownHtml(webView), shownHtml(webView).contains("Ad for placement 1 (fullscreen)"))
        // The closing quote makes the match stop at the price: a value of 2.55 would not match.
        assertTrue(shownHtml(webView).contains("price=2.5\""))
        tapLink(webView)
        // The click is expected to open its URL through an activity started from the fullscreen
        // screen, with the URL as intent data.
        assertEquals("https://ads.invalid/click", shadowOf(screen).nextStartedActivity.dataString)
        // Waits for the pause and click that follow the receive callback; resume is expected only
        // after the close button.
        settle(3)
        screen.findViewById<android.view.View>(R.id.closeButton).performClick()
        settle(4)
        // In the fullscreen flow pause comes before click, and resume follows closing.
        assertEquals(listOf("receive 2.5", "pause", "click", "resume"), events)
        assertTrue(screen.isFinishing)
        // Showing uses up the loaded ad.
        assertFalse("shown once", ad.show(host))
    }

    @Test
    fun refusedRequestsReachTheFailCallbacks() {
        // Placement 99 is refused; both formats are expected to report the same message.
        fullscreenAd().load(RTBFullscreenRequestConfiguration(99, "com.brasavo.rummy"))
        banner().load(RTBBannerRequestConfiguration(99, "com.brasavo.rummy"))
        // Both loads are in flight together; since both strings are equal, the order in which they
        // arrive does not matter.
        settle(2)
        assertEquals(listOf("fail No ad available.", "fail No ad available."), events)
    }

    @Test
    fun bannerRendersAndReportsClickPauseAndResume() {
        val banner = banner()
        // The size is set before load, and the creative then names it as 300x250.
        banner.bannerSize = RTBBannerSize.banner300x250
        banner.load(RTBBannerRequestConfiguration(2, "com.brasavo.rummy"))
        settle(1)
        assertEquals("receive 0.5", events[0])
        // The banner adds its WebView as its first child.
        val webView = banner.getChildAt(0) as WebView
        assertTrue(shownHtml(webView).contains("Ad for placement 2 (300x250)"))
        assertTrue(shownHtml(webView).contains("price=0.5\""))
        tapLink(webView)
        settle(3)
        // For a banner, click comes before pause, the reverse of the fullscreen order.
        assertEquals(listOf("receive 0.5", "click", "pause"), events)
        // Resume is expected once another activity reaches the resumed state, which setup() brings
        // about.
        Robolectric.buildActivity(Activity::class.java).setup()
        settle(4)
        assertEquals("resume", events[3])
    }

    @Test
    fun testAdsRenderWithoutRequest() {
        val banner = banner()
        // A test ad is shown as given, with no request and no callbacks.
        banner.renderTestAd("<p>test banner</p>")
        assertEquals("<p>test banner</p>", shownHtml(banner.getChildAt(0) as WebView))
        fullscreenAd().showTestAd(host, "<p>test fullscreen</p>")
        // The fullscreen test ad reaches RTBFullscreenActivity through the INTENT_CREATIVE extra,
        // unchanged.
        assertEquals("<p>test fullscreen</p>", shadowOf(host).nextStartedActivity.getStringExtra(RTBFullscreenActivity.INTENT_CREATIVE))
        assertTrue(events.isEmpty())
    }

    @Test
    fun bannerSizesFromParams() {
        // Codes 0, 1 and 2 map to the three sizes; the same instance is returned each time.
        assertSame(RTBBannerSize.banner320x50, RTBBannerSize.fromParams(0))
        assertSame(RTBBannerSize.banner300x250, RTBBannerSize.fromParams(1))
        assertSame(RTBBannerSize.banner728x90, RTBBannerSize.fromParams(2))
        // Any other code must throw IllegalAccessException; returning normally hits the
        // AssertionError, and any other exception type escapes the catch, so both fail the test.
        try {
            RTBBannerSize.fromParams(3)
            throw AssertionError("code 3 is not a size")
        } catch (expected: IllegalAccessException) {
        }
    }

    @Test
    fun logLevelReachesTheLogger() {
        // The logger follows the SDK level: at DEBUG, debug messages pass; at ERROR, WARN is
        // filtered out and ERROR passes.
        RTBSDKManager.logLevel = Log.DEBUG
        assertTrue(RTBLogger.isLoggable(Log.DEBUG))
        RTBSDKManager.logLevel = Log.ERROR
        assertFalse(RTBLogger.isLoggable(Log.WARN))
        assertTrue(RTBLogger.isLoggable(Log.ERROR))
    }

    /**
     * Clears the log so settle(1) waits for this request's callback rather than counting an older
     * one, loads fullscreen placement 1 with seller id seller-7, and returns the newest request
     * body the server recorded.
     */
    private fun lastBidRequest(): JSONObject {
        events.clear()
        fullscreenAd().load(RTBFullscreenRequestConfiguration(1, "com.brasavo.rummy").apply { sellerId = "seller-7" })
        settle(1)
        return server.received.last()
    }

    /**
     * ShadowGeocoder keeps its answer per Geocoder, and the geo helper builds one for each lookup,
     * so every Geocoder here answers with error, or else with address.
     */
    @Implements(Geocoder::class)
    class LookupGeocoder {
        companion object {
            var error: String? = null
            var address: Address? = null
        }

        @Implementation
        protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) {
            // error takes precedence over address; with neither set, the listener gets an empty
            // list, since listOfNotNull(null) is empty.
            error?.let { listener.onError(it) } ?: listener.onGeocode(listOfNotNull(address).toMutableList())
        }
    }

    @Test
    @Config(shadows = [LookupGeocoder::class])
    fun settingsAndGeoGoIntoTheBidRequest() {
        val app = RuntimeEnvironment.getApplication()
        // The geo helper is started with the application so it reaches this LocationManager.
        RTBGeoHelper.init(app)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A passive fix at 48.5, 2.25 is the only location the helper can find.
        shadowOf(locationManager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER,
            Location(LocationManager.PASSIVE_PROVIDER).apply { latitude = 48.5; longitude = 2.25; accuracy = 10f })

        var request = lastBidRequest()
        // With the reset defaults, gdpr is 1, coppa is absent because isChildDirected is null, and
        // test is 0.
        assertEquals(1, request.getJSONObject("regs").getInt("gdpr"))
        assertFalse(request.getJSONObject("regs").has("coppa"))
        assertEquals(0, request.getInt("test"))
        assertEquals("seller-7", request.getJSONObject("app").getJSONObject("publisher").getString("id"))
        // The geo object is always present, but empty while geolocation is off.
        assertEquals("geo off", 0, request.getJSONObject("device").getJSONObject("geo").length())

        RTBSDKManager.useGeoLocation = true
        request = lastBidRequest()
        // Turning geolocation on is not enough: without location permission, geo stays empty.
        assertEquals("no location permission", 0, request.getJSONObject("device").getJSONObject("geo").length())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        RTBSDKManager.isGDPRApplies = false
        RTBSDKManager.isChildDirected = true
        RTBSDKManager.isPaid = false
        RTBSDKManager.testModeEnabled = true
        // The geocoder fails from here on, so only coordinates should appear.
        LookupGeocoder.error = "Service not Available"
        request = lastBidRequest()
        var geo = request.getJSONObject("device").getJSONObject("geo")
        assertEquals(48.5, geo.getDouble("lat"), 0.001)
        assertEquals(2.25, geo.getDouble("lon"), 0.001)
        assertFalse("geocoder error", geo.has("country") || geo.has("city") || geo.has("zip"))
        // Each boolean setting becomes 0 or 1: isGDPRApplies false gives gdpr 0, isChildDirected
        // true gives coppa 1, isPaid false gives paid 0 and test mode gives test 1.
        assertEquals(0, request.getJSONObject("regs").getInt("gdpr"))
        assertEquals(1, request.getJSONObject("regs").getInt("coppa"))
        assertEquals(0, request.getJSONObject("app").getInt("paid"))
        assertEquals(1, request.getInt("test"))
        assertEquals(RTBSDKManager.sdkVersion, request.getJSONObject("ext").getString("sdkVersion"))

        LookupGeocoder.error = null
        // Address fields map as countryCode to country, locality to city and postalCode to zip.
        LookupGeocoder.address = Address(Locale.FRANCE).apply { countryCode = "FR"; locality = "Paris"; postalCode = "75001" }
        geo = lastBidRequest().getJSONObject("device").getJSONObject("geo")
        assertEquals(listOf("FR", "Paris", "75001"), listOf(geo.getString("country"), geo.getString("city"), geo.getString("zip")))
        RTBSDKManager.useGeoLocation = false
        // With geolocation off, both location and address are dropped, even though the geocoder
        // still answers.
        assertEquals("address after geo off", 0, lastBidRequest().getJSONObject("device").getJSONObject("geo").length())
    }
}
