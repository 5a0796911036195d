/*
 * Stand-in for the mediation SDK's error type, which no registry serves: a code and a message,
 * with the shared errors that the Prado adapter reports.
 */
package com.cleversolutions.ads

data class AdError(val code: Int, val message: String) {
    companion object {
        val NOT_READY = AdError(1, "Ad not ready")
        val NO_FILL = AdError(3, "No Fill")
        val NO_CONNECTION = AdError(4, "No internet connection")
        val NOT_INITIALIZED = AdError(5, "Not initialized")
    }
}
