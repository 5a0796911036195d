/*
 * Stand-in for the Prado ad network's rewarded ad, which no registry serves.
 */
package co.prado.ads.fullscreen.rewarded

import android.content.Context
import co.prado.rtb.PradoBid
import co.prado.sdk.Prado
import co.prado.sdk.PradoError
import com.kpadplayer.sdk.ads.fullscreen.KPFullScreenAd

interface PradoRewardedAdCallback {
    fun onAdLoaded(ad: PradoRewardedAd)
    fun onAdFailedToLoad(error: PradoError)
    fun onAdShown(ad: PradoRewardedAd)
    fun onAdFailedToShow(ad: PradoRewardedAd, error: PradoError)
    fun onAdImpression(ad: PradoRewardedAd)
    fun onRewardReceived(ad: PradoRewardedAd)
    fun onAdClosed(ad: PradoRewardedAd)
}

class PradoRewardedAd private constructor(private val callback: PradoRewardedAdCallback) :
    KPFullScreenAd() {

    override fun onShowFailed(error: PradoError) = callback.onAdFailedToShow(this, error)

    override fun onShowing() {
        callback.onAdShown(this)
        callback.onAdImpression(this)
        callback.onRewardReceived(this)
        callback.onAdClosed(this)
    }

    companion object {
        fun load(context: Context, callback: PradoRewardedAdCallback) = load(context, null, callback)

        fun load(context: Context, bid: PradoBid?, callback: PradoRewardedAdCallback) {
            val ad = PradoRewardedAd(callback)
            ad.fetch(bid, { callback.onAdLoaded(ad) }, callback::onAdFailedToLoad)
        }

        fun getSignal() = Prado.signal("rewarded")
    }
}
