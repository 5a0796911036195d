/*
 * Lists the error kinds the SDK can report, where each constant overrides toString to give a
 * readable message. Five of the messages describe the setup that loadAd on DraraTixBannerView needs
 * before it can run.
 */
package com.draratix.android.sdk.core

import androidx.annotation.Keep

/**
 * Enum to represent possible error messages
 */
@Keep
enum class DraraTixErrors {
    /**
     * Only toString is overridden, so name and valueOf still use the identifier, such as
     * "NO_FILL", and not "No Fill".
     */
    NO_FILL {
        override fun toString() = "No Fill"
    },
    DISPLAY_ERROR {
        override fun toString() = "Display Error"
    },
    PLACEMENT_DOES_NOT_EXIST {
        override fun toString() = "Placement Does Not Exist"
    },
    SDK_NOT_INITIALIZED {
        // The double space between sentences is part of the string that toString returns.
        override fun toString() = "DraraTix has not been initialized.  Please initialize DraraTix before calling loadAd on DraraTixBannerView"
    },
    AD_SIZE_NOT_SET {
        override fun toString() = "Please set the banner size before calling loadAd on DraraTixBannerView"
    },
    PLACEMENT_NAME_NOT_SET {
        override fun toString() = "Please set the placement name before calling loadAd on DraraTixBannerView"
    },
    INVALID_BANNER_PLACEMENT_NAME {
        override fun toString() = "Placement Name is invalid.  Please check value of placementName used to initialize the banner."
    },
    AD_FAILED_TO_RENDER {
        override fun toString() = "Ad failed to Render"
    }
}
