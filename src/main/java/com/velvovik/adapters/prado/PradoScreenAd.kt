/*
 * Adapts one Prado interstitial or rewarded ad to the mediation screen-ad interface, with both
 * callback sets in one class. A load callback stores the ad in fullScreenAd, answers adRequest and
 * then clears it, so the request is answered once. Show, impression, close and reward callbacks go
 * to the listener when one is set. showScreen and isExpired both depend on fullScreenAd being
 * present and reporting isLoaded.
 */
package com.velvovik.adapters.prado

import co.prado.ads.fullscreen.interstitial.PradoInterstitialAd
import co.prado.ads.fullscreen.interstitial.PradoInterstitialAdCallback
import co.prado.ads.fullscreen.rewarded.PradoRewardedAd
import co.prado.ads.fullscreen.rewarded.PradoRewardedAdCallback
import co.prado.sdk.PradoError
import com.velvovik.adapters.prado.PradoErrorMapper.toAdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.cleversolutions.ads.AdError
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd

class PradoScreenAd(request: MediationScreenAdRequest) : MediationSingleAdBase(),
    PradoInterstitialAdCallback, PradoRewardedAdCallback, MediationScreenAd, MediationAdLoader {

    /**
     * Cleared after the first load success or failure, so later callbacks cannot answer the
     * request again.
     */
    private var adRequest: MediationScreenAdRequest? = request
    /**
     * Holds either ad type through KPFullScreenAd. It is set only by the onAdLoaded callbacks and
     * cleared by destroy.
     */
    private var fullScreenAd: KPFullScreenAd? = null

    override fun isExpired(): Boolean {
        // The ad counts as expired before it loads, after destroy, or once it reports isLoaded
        // false, even if the base says otherwise.
        return super.isExpired() || fullScreenAd?.isLoaded != true
    }

    override fun destroy() {
        super.destroy()
        fullScreenAd = null
    }

    override fun showScreen(listener: MediationAdListener) {
        // Only a loaded ad is shown. A missing ad or isLoaded false reports NOT_READY to the
        // listener passed into this method.
        fullScreenAd?.takeIf { it.isLoaded }?.show() ?: listener.onAdFailedToShow(
            this,
            AdError.NOT_READY)
    }

    override fun onAdLoaded(ad: PradoInterstitialAd) {
        fullScreenAd = ad
        adRequest?.onSuccess(this)
        adRequest = null
    }

    /**
     * Answers the pending request with the mapped error and clears it, just as onAdLoaded does on
     * success.
     */
    override fun onAdFailedToLoad(error: PradoError) {
        adRequest?.onFailure(error.toAdError())
        adRequest = null
    }

    override fun onAdShown(ad: PradoInterstitialAd) {
        listener?.onAdShowed(this)
    }

    override fun onAdFailedToShow(ad: PradoInterstitialAd, error: PradoError) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onAdImpression(ad: PradoInterstitialAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdClosed(ad: PradoInterstitialAd) {
        listener?.onAdDismissed(this)
    }

    /**
     * Handles a loaded rewarded ad the same way as the interstitial onAdLoaded.
     */
    override fun onAdLoaded(ad: PradoRewardedAd) {
        fullScreenAd = ad
        adRequest?.onSuccess(this)
        adRequest = null
    }

    override fun onAdShown(ad: PradoRewardedAd) {
        listener?.onAdShowed(this)
    }

    override fun onAdFailedToShow(ad: PradoRewardedAd, error: PradoError) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onAdImpression(ad: PradoRewardedAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdClosed(ad: PradoRewardedAd) {
        listener?.onAdDismissed(this)
    }

    /**
     * The reward is forwarded as onUserEarnedReward, and only if a listener is set.
     */
    override fun onRewardReceived(ad: PradoRewardedAd) {
        listener?.onUserEarnedReward(this)
    }
}
