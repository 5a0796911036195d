/*
 * Stand-in for the mediation SDK's ad formats and sizes, which no registry serves.
 */
package com.velvovik.sdk

enum class AdFormat(val isAdView: Boolean) {
    BANNER(true),
    INTERSTITIAL(false),
    REWARDED(false),
    NATIVE(false)
}

data class AdSize(val width: Int, val height: Int)
