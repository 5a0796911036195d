/*
 * Stand-in for the Prado ad network's full-screen ad player, which no registry serves: the base of
 * its interstitial and rewarded ads, and the activity that the network shows them in, here a plain
 * Activity.
 */
package com.kpadplayer.sdk.ads.fullscreen

import android.app.Activity
import co.prado.rtb.PradoBid
import co.prado.sdk.Prado
import co.prado.sdk.PradoError

class KPAdPlayerActivity : Activity()

abstract class KPFullScreenAd {
    /** True from the load until the ad is shown. */
    var isLoaded = false
        private set

    fun show() {
        if (!isLoaded) return onShowFailed(PradoError(1002, "Ad is not loaded"))
        isLoaded = false
        onShowing()
    }

    protected fun fetch(bid: PradoBid?, onLoaded: () -> Unit, onFailed: (PradoError) -> Unit) =
        Prado.load(bid, { isLoaded = true; onLoaded() }, onFailed)

    protected abstract fun onShowFailed(error: PradoError)

    /** Reports the callbacks of an ad that is shown and then closed. */
    protected abstract fun onShowing()
}
