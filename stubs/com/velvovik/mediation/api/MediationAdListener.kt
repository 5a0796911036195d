/*
 * Stand-in for the mediation SDK's listener, which no registry serves: the host implements it to
 * hear what happens to an ad while it is shown.
 */
package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.core.MediationSingleAdBase

interface MediationAdListener {
    fun onAdShowed(ad: MediationSingleAdBase)
    fun onAdFailedToShow(ad: MediationSingleAdBase, error: AdError)
    fun onAdImpression(ad: MediationSingleAdBase)
    fun onAdDismissed(ad: MediationSingleAdBase)
    fun onUserEarnedReward(ad: MediationSingleAdBase)
}
