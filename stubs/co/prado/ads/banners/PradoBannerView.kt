/*
 * Stand-in for the Prado ad network's banner, which no registry serves: a real View that loads
 * through the stand-in SDK and, with auto-show on, shows the loaded banner once it is in a window.
 */
package co.prado.ads.banners

import android.content.Context
import android.view.View
import co.prado.rtb.PradoBid
import co.prado.sdk.Prado
import co.prado.sdk.PradoError

interface PradoBannerAdCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: PradoError)
    fun onAdShown()
    fun onAdImpression()
    fun onAdClosed()
    fun onAdFailedToShow(error: PradoError)
}

class PradoBannerView(context: Context) : View(context) {
    private var callback: PradoBannerAdCallback? = null
    private var autoShow = false
    private var loaded = false
    private var shown = false
    private var closed = false

    init {
        visibility = GONE
    }

    /** Keeps the banner's place in the layout while nothing is shown in it. */
    fun setLayoutWithoutShowing() {
        if (!shown) visibility = INVISIBLE
    }

    fun setBannerCallback(callback: PradoBannerAdCallback) {
        this.callback = callback
    }

    fun setAutoShow(autoShow: Boolean) {
        this.autoShow = autoShow
    }

    fun load(bid: PradoBid? = null) = Prado.load(bid, {
        if (!closed) {
            loaded = true
            // The banner is rendered before its load is reported.
            if (autoShow && isAttachedToWindow) show()
            callback?.onAdLoaded()
        }
    }, { if (!closed) callback?.onAdFailedToLoad(it) })

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoShow && loaded && !shown && !closed) show()
    }

    private fun show() {
        // A banner in a hidden container can't be seen, so it is not shown.
        if ((parent as? View)?.isShown != true) {
            callback?.onAdFailedToShow(PradoError(1001, "Banner is not visible"))
            return
        }
        shown = true
        visibility = VISIBLE
        callback?.onAdShown()
        callback?.onAdImpression()
    }

    fun close() {
        closed = true
        visibility = GONE
        if (shown) callback?.onAdClosed()
        shown = false
    }

    companion object {
        fun getSignal() = Prado.signal("banner")
    }
}
