/*
 * Plays the mediation host against PradoAdapter for one pass and prints each step instead of
 * asserting. hostRun initializes with debug on and collects an interstitial signal. It feeds that
 * signal back as the interstitial's bid, then loads and shows an interstitial and a rewarded ad.
 * Last, it loads a banner, adds its view to the activity and destroys it. Every request passes
 * through report before its result is used, because the SDK's callbacks only land once the main
 * looper idles, and later steps depend on earlier results.
 */
package example

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.velvovik.adapters.PradoAdapter
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationPrivacy
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationSingleAdBase
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdSize
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does the mediation SDK's part: loads PradoAdapter's ads and prints what the host receives. */
@RunWith(RobolectricTestRunner::class)
class PradoAdapterExample {
    private val listener = object : MediationAdListener {
        override fun onAdShowed(ad: MediationSingleAdBase) = println("  listener: showed")
        override fun onAdFailedToShow(ad: MediationSingleAdBase, error: AdError) = println("  listener: failed to show $error")
        override fun onAdImpression(ad: MediationSingleAdBase) = println("  listener: impression")
        override fun onAdDismissed(ad: MediationSingleAdBase) = println("  listener: dismissed")
        override fun onUserEarnedReward(ad: MediationSingleAdBase) = println("  listener: earned reward")
    }

    /** Lets the network's callbacks run, then prints the request's result. */
    private fun <T : MediationAdRequest> report(name: String, request: T): T {
        shadowOf(Looper.getMainLooper()).idle()
        // An error is printed in preference to a result; a result of Unit, as init gives, prints
        // as a bare "success".
        println("$name: " + (request.error?.let { "failed $it" } ?: "success " + (request.result.takeIf { it != Unit } ?: "")))
        return request
    }

    private fun show(ad: MediationScreenAd) {
        (ad as MediationSingleAdBase).listener = listener
        ad.showScreen(listener)
    }

    @Test
    fun hostRun() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = PradoAdapter()
        println("Prado SDK ${adapter.getSDKVersion()}, adapter ${adapter.getAdapterVersion()}")

        val init = MediationInitAdRequest(activity, "1234567", mapOf("token" to "example-token"), MediationPrivacy(false), true)
        // initRequest is set before initAds because init errors reported later through onInitError
        // are written to initRequest.
        adapter.initRequest = init
        adapter.initAds(init)
        report("init", init)
        println("initialized: ${adapter.isInitialized()}")

        val signal = MediationAdSignalRequest(activity, AdFormat.INTERSTITIAL)
        adapter.collectSignals(signal)
        report("interstitial signal", signal)

        // The signal string becomes the interstitial's bid, so a failed signal would leave a null
        // result and throw at the cast to String.
        val interstitial = MediationInterstitialAdRequest(activity, signal.result as String)
        adapter.loadAd(interstitial)
        // report returns its request so the result can be cast and shown at once; a failed load
        // would leave a null result and throw at the cast.
        show(report("interstitial", interstitial).result as MediationScreenAd)
        val rewarded = MediationRewardedAdRequest(activity)
        adapter.loadAd(rewarded)
        show(report("rewarded", rewarded).result as MediationScreenAd)

        // 320 x 50 meets the adapter's minimum banner size; anything smaller is refused without
        // loading.
        val banner = MediationBannerAdRequest(activity, AdSize(320, 50))
        adapter.loadAd(banner)
        val bannerAd = report("banner", banner).result as MediationBannerAd
        (bannerAd as MediationSingleAdBase).listener = listener
        val view = bannerAd.createView(banner, listener)
        // Attaching the view to a visible layout is what shows the banner and fires its
        // impression.
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        // isShown is true only while the view and every ancestor are visible and the view is
        // attached to a window.
        println("banner view ${view.javaClass.simpleName} ${view.layoutParams.width}x${view.layoutParams.height}, shown: ${view.isShown}")
        // Destroying the ad hides its view.
        bannerAd.destroy()
    }
}
