/*
 * Wraps one PradoBannerView as a mediation banner. The constructor configures the view and starts
 * loading at once, using the bid response when one exists. Prado's load callbacks answer
 * bannerRequest and then clear it, so the request is resolved at most once. Impressions and show
 * failures go to the listener. createView returns this same view, and destroy closes it.
 */
package com.velvovik.adapters.prado

import android.app.Activity
import android.view.View
import co.prado.ads.banners.PradoBannerAdCallback
import co.prado.ads.banners.PradoBannerView
import co.prado.rtb.PradoBid
import co.prado.sdk.PradoError
import com.velvovik.adapters.prado.PradoErrorMapper.toAdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase

class PradoBannerAd(request: MediationBannerAdRequest, context: Activity) :
    MediationSingleAdBase(), PradoBannerAdCallback, MediationBannerAd, MediationAdLoader {

    private val bannerView = PradoBannerView(context)
    /**
     * This field is nullable so the request is answered only once. onAdLoaded, onAdFailedToLoad
     * and onAdFailedToShow each clear it after use.
     */
    private var bannerRequest: MediationBannerAdRequest? = request

    init {
        bannerView.layoutParams = request.createAdLayout()
        bannerView.setLayoutWithoutShowing()
        // The callback is registered before load is called in the next step.
        bannerView.setBannerCallback(this)
        bannerView.setAutoShow(true)
        request.bidResponse?.let {
            bannerView.load(PradoBid(it))
        } ?: bannerView.load()
    }

    /**
     * Ignores both arguments and always returns the view built in the constructor.
     */
    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return bannerView
    }

    override fun destroy() {
        // Base cleanup runs first, and then the Prado view is closed.
        super.destroy()
        bannerView.close()
    }

    override fun onAdLoaded() {
        bannerRequest?.onSuccess(this)
        bannerRequest = null
    }

    override fun onAdFailedToLoad(error: PradoError) {
        bannerRequest?.onFailure(error.toAdError())
        bannerRequest = null
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdShown() {
    }

    override fun onAdClosed() {
    }

    /**
     * A show failure before the request has been answered also fails the load. The listener, if
     * one is set, hears about it either way.
     */
    override fun onAdFailedToShow(error: PradoError) {
        val adError = error.toAdError()
        bannerRequest?.onFailure(adError)
        bannerRequest = null
        listener?.onAdFailedToShow(this, adError)
    }
}
