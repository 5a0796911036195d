/*
 * Pins down how TrustedWebActivityUtils.hashBitmap fingerprints a bitmap: a short lowercase hex
 * string that changes with width, height, config and pixels. pixelCounts fills a bitmap with blue,
 * hashes it, paints one pixel red and reports whether the hash moved, which shows whether that
 * pixel is read at all. Bitmaps of up to 262144 pixels are read in full. Larger ones are read only
 * on a grid and at fixed points. A recycled bitmap has no hash.
 */
package com.privonor.android.payments.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrustedWebActivityUtilsTest {

    private static Bitmap filled(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /** Whether setting the pixel at x, y changes the hash of a bitmap of that size. */
    private static boolean pixelCounts(int width, int height, int x, int y) {
        Bitmap bitmap = filled(width, height);
        String before = TrustedWebActivityUtils.hashBitmap(bitmap);
        bitmap.setPixel(x, y, Color.RED);
        return !before.equals(TrustedWebActivityUtils.hashBitmap(bitmap));
    }

    @Test
    public void hashesSizeConfigAndPixels() {
        String hash = TrustedWebActivityUtils.hashBitmap(filled(4, 2));

        // One to eight lowercase hex digits, which is enough to hold a 32-bit value.
        assertTrue(hash.matches("[0-9a-f]{1,8}"));
        assertEquals(hash, TrustedWebActivityUtils.hashBitmap(filled(4, 2)));
        // 2 x 4 has the same pixel count and colour as 4 x 2, so only the dimensions can tell the
        // two hashes apart.
        assertNotEquals(hash, TrustedWebActivityUtils.hashBitmap(filled(2, 4)));
        // Same size and colour; only the config differs.
        assertNotEquals(hash, TrustedWebActivityUtils.hashBitmap(filled(4, 2).copy(Bitmap.Config.RGB_565, false)));
        assertTrue(pixelCounts(4, 2, 3, 1));
    }

    @Test
    public void hashesEveryPixelUpTo262144() {
        // 512 x 512 is exactly 262144 pixels, so even 1,1, which lies off any grid, is read.
        assertTrue(pixelCounts(512, 512, 1, 1));
    }

    @Test
    public void samplesGridAndFixedPointsAboveThat() {
        // 513 x 512 pixels give a grid step of 8.
        assertTrue(pixelCounts(513, 512, 8, 16));
        // The four corners and the centre 256,256 are read even though none of them lies on the
        // grid.
        assertTrue(pixelCounts(513, 512, 512, 0));
        assertTrue(pixelCounts(513, 512, 0, 511));
        assertTrue(pixelCounts(513, 512, 512, 511));
        assertTrue(pixelCounts(513, 512, 256, 256));
        // 1,1 is neither on the step-8 grid nor a fixed point, so changing it leaves the hash
        // unchanged.
        assertFalse(pixelCounts(513, 512, 1, 1));
    }

    @Test
    public void recycledBitmapHasNoHash() {
        Bitmap bitmap = filled(2, 2);
        bitmap.recycle();

        assertNull(TrustedWebActivityUtils.hashBitmap(bitmap));
    }
}
