/*
 * Stand-in for the Prado ad network's SDK, which no registry serves and which is an ad service: it
 * lets the Prado adapter run. Nothing goes over a network: results are worked out from the calls
 * and posted to the main thread, as the network's callbacks would be.
 */
package co.prado.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.prado.rtb.PradoBid
import java.util.UUID

class PradoError(val code: Int, val message: String)

interface PradoInitializationListener {
    fun onInitSuccess()
    fun onInitError(error: PradoError)
}

object Prado {
    private var appId: String? = null

    fun getSDKVersion() = "10.1.6.0"

    fun isInitialized() = appId != null

    /** A numeric app id with a token is accepted; the network's server refuses any other. */
    fun initialize(context: Context, appId: String, token: String, listener: PradoInitializationListener) {
        val accepted = appId.toLongOrNull() != null && token.isNotEmpty()
        post {
            this.appId = if (accepted) appId else null
            if (accepted) listener.onInitSuccess()
            else listener.onInitError(PradoError(403, "App $appId refused: HTTP 403"))
        }
    }

    /** The text that a bid request carries for one ad type; null before initialization. */
    internal fun signal(adType: String): String? = appId?.let { "$it:$adType:${UUID.randomUUID()}" }

    internal fun load(bid: PradoBid?, onLoaded: () -> Unit, onFailed: (PradoError) -> Unit) {
        val error = when {
            !isInitialized() -> PradoError(1000, "Prado SDK is not initialized")
            bid != null && bid.text.isBlank() -> PradoError(10404, "No fill")
            else -> null
        }
        post { if (error == null) onLoaded() else onFailed(error) }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
