package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import co.prado.sdk.Prado
import co.prado.sdk.PradoError
import co.prado.sdk.PradoInitializationListener
import com.cleversolutions.ads.AdError
import com.kpadplayer.general.utils.ConstantDef
import com.kpadplayer.sdk.ads.fullscreen.KPAdPlayerActivity
import com.velvovik.adapters.prado.PradoBannerAd
import com.velvovik.adapters.prado.PradoErrorMapper.toAdError
import com.velvovik.adapters.prado.PradoScreenAd
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationPrivacy
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PradoAdapterTest {
    private lateinit var activity: Activity
    /**
     * JUnit builds a new test instance for every test, so each test starts with a fresh adapter
     * and an empty heard list.
     */
    private val adapter = PradoAdapter()
    private val heard = mutableListOf<String>()
    private val listener = object : MediationAdListener {
        override fun onAdShowed(ad: MediationSingleAdBase) { heard += "showed" }
        // Failures are recorded with the error code so that different mapped errors can be told
        // apart.
        override fun onAdFailedToShow(ad: MediationSingleAdBase, error: AdError) { heard += "failed ${error.code}" }
        override fun onAdImpression(ad: MediationSingleAdBase) { heard += "impression" }
        override fun onAdDismissed(ad: MediationSingleAdBase) { heard += "dismissed" }
        override fun onUserEarnedReward(ad: MediationSingleAdBase) { heard += "reward" }
    }

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Runs the queued main-looper tasks; without this, results posted by the SDK would still be
     * unset when asserted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The token goes into the extras under the key "token" only when it is not null, so token =
     * null gives an empty map; a null coppa leaves COPPA unset.
     */
    private fun init(appId: String = "1234", token: String? = "token", coppa: Boolean? = null, debug: Boolean = false) =
        MediationInitAdRequest(activity, appId, listOfNotNull(token?.let { "token" to it }).toMap(), MediationPrivacy(coppa), debug)
            .also { adapter.initRequest = it; adapter.initAds(it); idle() }

    private fun uninitialize() {
        // Empty app ID and token make initialization fail, which leaves the SDK reporting not
        // initialized.
        Prado.initialize(activity, "", "", object : PradoInitializationListener {
            override fun onInitSuccess() {}
            override fun onInitError(error: PradoError) {}
        })
        idle()
    }

    private fun signal(format: AdFormat, size: AdSize = AdSize(320, 50)) =
        MediationAdSignalRequest(activity, format, size).also { adapter.collectSignals(it); idle() }

    private fun showScreen(ad: Any?) = (ad as MediationScreenAd).also {
        (it as MediationSingleAdBase).listener = listener
        it.showScreen(listener)
    }

    @Test
    fun initializesWithAppIdTokenAndDebugFlag() {
        // 48 characters is accepted here, while 49 is refused in initRefusals.
        val request = init(token = "t".repeat(48), debug = true)

        // A successful init stores Unit as the result and no error.
        assertEquals(Unit, request.result)
        assertNull(request.error)
        assertTrue(adapter.isInitialized())
        // debug = true turns on the SDK's debug logging flag.
        assertTrue(ConstantDef.isDebugLogging)
    }

    @Test
    fun initRefusals() {
        // COPPA true is refused with code 2.
        assertEquals(AdError(2, "Blocked under COPPA restrictions"), init(coppa = true).error)
        // Clears any initialization left by an earlier init, so isInitialized below reflects only
        // the failed inits that follow.
        uninitialize()
        val invalid = AdError(10, "Invalid app ID or token")
        // "app" is refused as an app ID, while "1234" passes; a 49-character token and a missing
        // token give the same error 10.
        assertEquals(invalid, init(appId = "app").error)
        assertEquals(invalid, init(token = "t".repeat(49)).error)
        assertEquals(invalid, init(token = null).error)
        assertFalse(adapter.isInitialized())

        // A 403 from the SDK becomes code 10 with the adapter's own message, while 500 becomes
        // code 7 and keeps the SDK's message.
        adapter.onInitError(PradoError(403, "HTTP 403"))
        assertEquals(AdError(10, "Configuration forbidden"), adapter.initRequest.error)
        adapter.onInitError(PradoError(500, "Server error"))
        assertEquals(AdError(7, "Server error"), adapter.initRequest.error)
    }

    @Test
    fun collectsSignalsForBannerInterstitialAndRewarded() {
        init()

        for (format in listOf(AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED)) {
            val result = signal(format).result as String
            // Each supported format's signal starts with the app ID followed by a colon.
            assertTrue(format.name, result.startsWith("1234:"))
        }
        // NATIVE has no signal and fails with code 0.
        assertEquals(AdError(0, "Not supported format"), signal(AdFormat.NATIVE).error)
    }

    @Test
    fun signalRefusals() {
        uninitialize()
        assertEquals(AdError.NOT_INITIALIZED, signal(AdFormat.INTERSTITIAL).error)

        init()
        // A banner signal needs at least 320 x 50, so 300 wide is refused with no result.
        val undersized = signal(AdFormat.BANNER, AdSize(300, 50))
        assertEquals(AdError(0, "Banner is not supported"), undersized.error)
        assertNull(undersized.result)

        // While a banner from this adapter is loaded, a banner signal gives neither a result nor
        // an error; destroying the banner makes signals work again.
        val banner = adapter.loadAd(MediationBannerAdRequest(activity, AdSize(320, 50)))!!
        val inUse = signal(AdFormat.BANNER)
        assertNull(inUse.result)
        assertNull(inUse.error)
        (banner as PradoBannerAd).destroy()
        assertNotNull(signal(AdFormat.BANNER).result)
    }

    @Test
    fun loadsAndShowsInterstitial() {
        init()
        val request = MediationInterstitialAdRequest(activity)
        val ad = adapter.loadAd(request) as PradoScreenAd
        idle()

        // loadAd returns the same ad object that the request later receives as its result.
        assertSame(ad, request.result)
        assertFalse(ad.isExpired())
        showScreen(ad)
        assertEquals(listOf("showed", "impression", "dismissed"), heard)
        assertTrue(ad.isExpired())
    }

    @Test
    fun loadsAndShowsRewardedWithBid() {
        init()
        // The second argument is the bid; for rewarded ads, the reward callback falls between
        // impression and dismissed.
        val request = MediationRewardedAdRequest(activity, "bid-1")
        adapter.loadAd(request)
        idle()

        showScreen(request.result)
        assertEquals(listOf("showed", "impression", "reward", "dismissed"), heard)
    }

    @Test
    fun screenAdRefusals() {
        uninitialize()
        val uninitialized = MediationInterstitialAdRequest(activity)
        // Loaded while the SDK is off, so once the looper idles it fails with NOT_INITIALIZED.
        adapter.loadAd(uninitialized)
        init()
        val blank = MediationRewardedAdRequest(activity, " ")
        // A blank bid ends in NO_FILL, yet loadAd still returns an ad, which is already expired.
        val blankAd = adapter.loadAd(blank)
        val destroyed = MediationInterstitialAdRequest(activity)
        adapter.loadAd(destroyed)
        idle()

        assertEquals(AdError.NOT_INITIALIZED, uninitialized.error)
        assertEquals(AdError.NO_FILL, blank.error)
        assertTrue((blankAd as PradoScreenAd).isExpired())
        // Showing an expired ad, or a destroyed one, reports a failure to show with code 1 and no
        // other callback.
        showScreen(blankAd)
        (destroyed.result as PradoScreenAd).destroy()
        showScreen(destroyed.result)
        assertEquals(listOf("failed 1", "failed 1"), heard)
    }

    @Test
    fun loadsBannerAndShowsItInActivity() {
        init()
        val request = MediationBannerAdRequest(activity, AdSize(320, 50), "bid-1")
        val ad = adapter.loadAd(request) as PradoBannerAd
        idle()
        assertSame(ad, request.result)

        ad.listener = listener
        // Placing the view in a visible layout yields only an impression; banners produce no
        // showed callback.
        val view = ad.createView(request, listener)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        assertEquals(listOf("impression"), heard)
        assertEquals(View.VISIBLE, view.visibility)
        // The view's width follows the requested size.
        assertEquals(320, view.layoutParams.width)

        ad.destroy()
        // Destroying the ad hides its view.
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun bannerRefusals() {
        init()
        // A height of 49 is below the 50 minimum, so loadAd returns null and sets the error at
        // once, with no idle needed.
        val undersized = MediationBannerAdRequest(activity, AdSize(320, 49))
        assertNull(adapter.loadAd(undersized))
        assertEquals(AdError(0, "Banner is not supported"), undersized.error)

        val blank = MediationBannerAdRequest(activity, AdSize(320, 50), "")
        adapter.loadAd(blank)
        // The blank-bid banner still holds the adapter's banner slot until its load fails, so this
        // second banner load returns null.
        assertNull(adapter.loadAd(MediationBannerAdRequest(activity, AdSize(320, 50))))
        idle()
        assertEquals(AdError.NO_FILL, blank.error)
    }

    @Test
    fun bannerShowFailureBeforeLoadFailsTheLoad() {
        init()
        val request = MediationBannerAdRequest(activity, AdSize(320, 50))
        val ad = adapter.loadAd(request) as PradoBannerAd
        ad.listener = listener
        // The container is GONE, so the banner cannot be seen once it is attached.
        val hidden = FrameLayout(activity).apply { visibility = View.GONE }
        activity.setContentView(hidden)
        hidden.addView(ad.createView(request, listener))
        idle()

        assertEquals(AdError(0, "Banner is not visible"), request.error)
        assertNull(request.result)
        assertEquals(listOf("failed 0"), heard)
    }

    @Test
    fun mapsPradoErrorCodes() {
        // 1000, 101 and 10404 map to the shared NOT_INITIALIZED, NO_CONNECTION and NO_FILL errors;
        // an unmapped code such as 404 becomes code 0 with the SDK's message.
        assertEquals(AdError.NOT_INITIALIZED, PradoError(1000, "a").toAdError())
        assertEquals(AdError.NO_CONNECTION, PradoError(101, "b").toAdError())
        assertEquals(AdError.NO_FILL, PradoError(10404, "c").toAdError())
        assertEquals(AdError(0, "d"), PradoError(404, "d").toAdError())
    }

    @Test
    fun adapterFacts() {
        // The SDK version is taken from Prado itself, while the adapter and minimum SDK versions
        // are fixed strings.
        assertEquals(Prado.getSDKVersion(), adapter.getSDKVersion())
        assertEquals("10.1.6.0", adapter.getAdapterVersion())
        assertEquals("10.1.6", adapter.getMinSDKVersion())
        assertEquals(1031, adapter.supportBidding())
        assertEquals(KPAdPlayerActivity::class.java, adapter.getActivityClass())
    }
}
