/*
 * Stand-in for the mediation SDK's host API, which no registry serves: the requests and base
 * classes that PradoAdapter is built on, with only the members that the adapter calls. A request
 * keeps the result that the adapter reports, for the host that made it.
 */
package com.velvovik.mediation.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdSize

open class MediationAdRequest(val context: Context, val bidResponse: String? = null) {
    /** What onSuccess gave: Unit for an initialization, a signal text or the loaded ad. */
    var result: Any? = null
        private set
    var error: AdError? = null
        private set

    fun onSuccess(result: Any = Unit) {
        this.result = result
    }

    fun onFailure(error: AdError) {
        this.error = error
    }

    /** The activity that the ad is shown in; without one the request fails and null is given. */
    fun requireUIContext(): Activity? =
        context as? Activity ?: null.also { onFailure(AdError(0, "An activity is required")) }
}

class MediationPrivacy(val isAppliesCOPPA: Boolean?)

class MediationInitAdRequest(
    context: Context,
    val appID: String,
    private val parameters: Map<String, String>,
    val privacy: MediationPrivacy,
    val isDebugLogsEnabled: Boolean
) : MediationAdRequest(context) {
    fun getStrParameter(name: String): String? = parameters[name]
}

open class MediationScreenAdRequest(context: Context, bidResponse: String?) :
    MediationAdRequest(context, bidResponse)

class MediationInterstitialAdRequest(context: Context, bidResponse: String? = null) :
    MediationScreenAdRequest(context, bidResponse)

class MediationRewardedAdRequest(context: Context, bidResponse: String? = null) :
    MediationScreenAdRequest(context, bidResponse)

open class MediationBannerAdRequest(context: Context, val adSize: AdSize, bidResponse: String? = null) :
    MediationAdRequest(context, bidResponse) {
    fun createAdLayout() = ViewGroup.LayoutParams(adSize.width, adSize.height)
}

/** A signal request is also the banner request of its size, so banner checks report to it. */
class MediationAdSignalRequest(context: Context, val format: AdFormat, adSize: AdSize = AdSize(320, 50)) :
    MediationBannerAdRequest(context, adSize) {
    fun forBannerAd(): MediationBannerAdRequest = this
}

interface MediationAdLoader

interface MediationScreenAd {
    fun showScreen(listener: MediationAdListener)
}

interface MediationBannerAd {
    fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View
}

abstract class MediationSingleAdBase {
    /** Set by the host for the callbacks of the ad while it is shown. */
    var listener: MediationAdListener? = null
    private var destroyed = false

    open fun isExpired(): Boolean = destroyed

    open fun destroy() {
        destroyed = true
    }

    fun isInstanceInUse(request: MediationAdRequest): Boolean = !destroyed
}

abstract class MediationAdapterBase {
    /** The request that the host sets before it calls initAds, for the adapter to complete. */
    lateinit var initRequest: MediationInitAdRequest

    abstract fun getSDKVersion(): String
    abstract fun supportBidding(): Int
    abstract fun getAdapterVersion(): String
    abstract fun getMinSDKVersion(): String
    abstract fun getActivityClass(): Class<*>
    abstract fun isInitialized(): Boolean
    abstract fun initAds(request: MediationInitAdRequest)
    abstract fun collectSignals(request: MediationAdSignalRequest)
    abstract fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader?
    abstract fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader?

    open fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        request.onFailure(AdError(0, "Banner is not supported"))
        return null
    }
}
