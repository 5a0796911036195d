/*
 * Stand-in for the Prado ad network's interstitial ad, which no registry serves.
 */
package co.prado.ads.fullscreen.interstitial

import android.content.Context
import co.prado.rtb.PradoBid
import co.prado.sdk.Prado
import co.prado.sdk.PradoError
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd

interface PradoInterstitialAdCallback {
    fun onAdLoaded(ad: PradoInterstitialAd)
    fun onAdFailedToLoad(error: PradoError)
    fun onAdShown(ad: PradoInterstitialAd)
    fun onAdFailedToShow(ad: PradoInterstitialAd, error: PradoError)
    fun onAdImpression(ad: PradoInterstitialAd)
    fun onAdClosed(ad: PradoInterstitialAd)
}

class PradoInterstitialAd private constructor(private val callback: PradoInterstitialAdCallback) :
    KPFullScreenAd() {

    override fun onShowFailed(error: PradoError) = callback.onAdFailedToShow(this, error)

    override fun onShowing() {
        callback.onAdShown(this)
        callback.onAdImpression(this)
        callback.onAdClosed(this)
    }

    companion object {
        fun load(context: Context, callback: PradoInterstitialAdCallback) = load(context, null, callback)

        fun load(context: Context, bid: PradoBid?, callback: PradoInterstitialAdCallback) {
            val ad = PradoInterstitialAd(callback)
            ad.fetch(bid, { callback.onAdLoaded(ad) }, callback::onAdFailedToLoad)
        }

        fun getSignal() = Prado.signal("interstitial")
    }
}
