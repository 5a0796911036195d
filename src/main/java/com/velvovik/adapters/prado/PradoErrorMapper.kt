/*
 * Converts a PradoError into an AdError. Three known codes map to shared constants, and any other
 * code becomes code 0 with Prado's message.
 */
package com.velvovik.adapters.prado

import co.prado.sdk.PradoError
import com.cleversolutions.ads.AdError

internal object PradoErrorMapper {

    fun PradoError.toAdError(): AdError {
        return when (code) {
            1000 -> AdError.NOT_INITIALIZED
            101 -> AdError.NO_CONNECTION
            10404 -> AdError.NO_FILL
            else -> AdError(0, message)
        }
    }
}
