/*
 * Connects the Prado SDK to the mediation framework. initAds checks the privacy flag, app ID and
 * token, then starts Prado initialization with the adapter itself as the listener, and
 * onInitSuccess or onInitError resolves initRequest. collectSignals returns a bidding signal for
 * banner, interstitial or rewarded formats, but only after Prado reports it is initialized. Each
 * loadAd overload builds a PradoScreenAd or PradoBannerAd that receives Prado callbacks and is
 * returned as the loader. The latest banner is kept in bannerAd so canLoadBanner can refuse a
 * request while that banner is in use.
 */
package com.velvovik.adapters

import co.prado.ads.banners.PradoBannerView
import co.prado.ads.fullscreen.interstitial.PradoInterstitialAd
import co.prado.ads.fullscreen.rewarded.PradoRewardedAd
import co.prado.rtb.PradoBid
import co.prado.sdk.Prado
import co.prado.sdk.PradoError
import co.prado.sdk.PradoInitializationListener
import com.velvovik.adapters.prado.PradoBannerAd
import com.velvovik.adapters.prado.PradoScreenAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.kpadplayer.general.utils.ConstantDef
import com.kpadplayer.sdk.ads.fullscreen.KPAdPlayerActivity

class PradoAdapter : MediationAdapterBase(), PradoInitializationListener {

    /**
     * Holds the most recently created banner. It is set only by the banner loadAd, after
     * canLoadBanner passes and a UI context is found.
     */
    private var bannerAd: PradoBannerAd? = null

    // Banners below 320x50 are handed to the base implementation; a banner already in use blocks a new one.
    private fun MediationBannerAdRequest.canLoadBanner(): Boolean {
        // A 320x50 request passes this check. A 300x250 request fails on width and goes to the
        // base implementation.
        if (adSize.height < 50 || adSize.width < 320) {
            // The base call's return value is discarded, so callers only see false.
            super.loadAd(this)
            return false
        }

        // This check runs only when an earlier banner exists. With none, any request of acceptable
        // size passes.
        bannerAd?.let {
            if (it.isInstanceInUse(this)) return false
        }

        return true
    }

    override fun getSDKVersion() = Prado.getSDKVersion()
    override fun supportBidding() = 1031
    override fun getAdapterVersion() = "10.1.6.0"
    override fun getMinSDKVersion() = "10.1.6"
    override fun getActivityClass(): Class<*> = KPAdPlayerActivity::class.java
    override fun isInitialized(): Boolean = Prado.isInitialized()

    override fun initAds(request: MediationInitAdRequest) {
        // Comparing with true treats a null COPPA flag as not applying, so only an explicit true
        // blocks initialization.
        if (request.privacy.isAppliesCOPPA == true) {
            request.onFailure(AdError(2, "Blocked under COPPA restrictions"))
            return
        }

        val appId = request.appID
        val token = request.getStrParameter("token")

        // An empty or non-numeric app ID, or a token that is missing or longer than 48 characters,
        // fails the request.
        if (appId.isEmpty() || token.isNullOrEmpty() ||
            appId.toLongOrNull() == null || token.length > 48
        ) {
            // An app ID of "12ab" fails toLongOrNull, and a 49-character token fails the length
            // check. Both cases report the same code 10 error.
            request.onFailure(AdError(10, "Invalid app ID or token"))
            return
        }

        // Passes the request's debug-log flag to ConstantDef.setDGM before Prado.initialize is
        // called.
        ConstantDef.setDGM(request.isDebugLogsEnabled)

        // The adapter is passed as the listener, so the result arrives through onInitSuccess or
        // onInitError rather than from this call.
        Prado.initialize(
            request.context,
            appId,
            token,
            this
        )
    }

    /**
     * For banner formats, a false canLoadBanner returns without calling onSuccess or onFailure
     * here. A null signal is reported as success with an empty string.
     */
    override fun collectSignals(request: MediationAdSignalRequest) {
        if (!Prado.isInitialized()) {
            request.onFailure(AdError.NOT_INITIALIZED)
        } else if (request.format.isAdView) {
            if (!request.forBannerAd().canLoadBanner()) return
            request.onSuccess(PradoBannerView.getSignal() ?: "")
        } else if (request.format == AdFormat.INTERSTITIAL) {
            request.onSuccess(PradoInterstitialAd.getSignal() ?: "")
        } else if (request.format == AdFormat.REWARDED) {
            request.onSuccess(PradoRewardedAd.getSignal() ?: "")
        } else {
            request.onFailure(AdError(0, "Not supported format"))
        }
    }

    override fun onInitSuccess() {
        initRequest.onSuccess()
    }

    override fun onInitError(error: PradoError) {
        // A Prado message ending in "403" becomes code 10, the same code initAds uses for a bad
        // app ID or token. Any other message becomes code 7 and keeps Prado's text.
        val adError = if (error.message.endsWith("403")) {
            AdError(10, "Configuration forbidden")
        } else AdError(7, error.message)
        initRequest.onFailure(adError)
    }

    /**
     * A null UI context makes the method return null without starting a load.
     */
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        val context = request.requireUIContext() ?: return null
        // The PradoScreenAd is both the Prado callback and the returned loader, so load results
        // reach the request through it.
        val listener = PradoScreenAd(request)
        val bid = request.bidResponse
        // When a bid response is present the ad loads from that bid; otherwise it loads without
        // one.
        if (bid != null)
            PradoInterstitialAd.load(context, PradoBid(bid), listener)
        else PradoInterstitialAd.load(context, listener)
        return listener
    }

    /**
     * Follows the same flow as the interstitial overload, but uses PradoRewardedAd.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        val context = request.requireUIContext() ?: return null
        val listener = PradoScreenAd(request)
        val bid = request.bidResponse
        if (bid != null)
            PradoRewardedAd.load(context, PradoBid(bid), listener)
        else PradoRewardedAd.load(context, listener)
        return listener
    }

    /**
     * A refused banner returns null. The new banner is stored before it is returned, so later
     * canLoadBanner calls check it.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        if (!request.canLoadBanner()) return null

        val context = request.requireUIContext() ?: return null
        val bannerAd = PradoBannerAd(request, context)
        this.bannerAd = bannerAd
        return bannerAd
    }
}
