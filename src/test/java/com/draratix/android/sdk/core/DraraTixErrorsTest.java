/*
 * Checks that each DraraTixErrors constant prints its readable message through toString, while
 * name() and valueOf still use the constant's identifier, so lookups by name are unaffected by the
 * message.
 */
package com.draratix.android.sdk.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DraraTixErrorsTest {

    @Test
    public void toStringIsTheMessageWhileNameStaysTheIdentifier() {
        assertEquals("No Fill", DraraTixErrors.NO_FILL.toString());
        assertEquals("DraraTix has not been initialized.  Please initialize DraraTix before calling loadAd on DraraTixBannerView",
                DraraTixErrors.SDK_NOT_INITIALIZED.toString());
        assertEquals("NO_FILL", DraraTixErrors.NO_FILL.name());
        assertEquals(DraraTixErrors.AD_FAILED_TO_RENDER, DraraTixErrors.valueOf("AD_FAILED_TO_RENDER"));
    }
}
