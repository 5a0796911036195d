/*
 * Computes a CRC32 fingerprint of a bitmap as a hex string, or null if it is recycled, has no
 * pixels or hashing throws. The checksum covers width, height, the config's ordinal and pixel
 * data. That data is every pixel for bitmaps up to 262,144 pixels, otherwise a sampled grid plus
 * four fixed points.
 */
package com.privonor.android.payments.ui.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.zip.CRC32;

final class TrustedWebActivityUtils {

    private static final String TAG = TrustedWebActivityUtils.class.getSimpleName();

    public static String hashBitmap(Bitmap bitmap) {
        try {
            if (bitmap.isRecycled()) {
                return null;
            }

            CRC32 crc = new CRC32();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width <= 0 || height <= 0) {
                return null;
            }

            ByteBuffer buf = ByteBuffer.allocate(2 * Integer.BYTES);
            buf.putInt(width);
            buf.putInt(height);
            crc.update(buf.array());
            if (bitmap.getConfig() != null) {
                // CRC32.update(int) feeds only the low byte of the ordinal.
                crc.update(bitmap.getConfig().ordinal());
            }

            // Multiplying as long keeps large dimensions from overflowing int.
            long numPix = width * (long) height;
            if (numPix <= 256 * 1024) {
                // Sized at four bytes per pixel; the cap keeps this at most 1 MiB.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) numPix * Integer.BYTES);
                bitmap.copyPixelsToBuffer(byteBuffer);
                crc.update(byteBuffer.array());
            } else {
                // Large bitmaps are sampled on a grid plus a few fixed points
                final int factor = Math.max(2, (int) Math.sqrt(numPix / (64.0 * 64.0)));
                // For 1000x1000, 1,000,000/4096 is about 244, whose square root 15.6 gives factor
                // 15 and a 67x67 grid, roughly 64 samples per side at any size.
                int sampledWidth = (int) Math.ceil(width / (double) factor);
                int sampledHeight = (int) Math.ceil(height / (double) factor);
                // Room for the grid plus four fixed points; the IntBuffer writes into this array,
                // which is what gets hashed.
                buf = ByteBuffer.allocate((sampledWidth * sampledHeight + 2 + 2) * Integer.BYTES);
                IntBuffer ibuf = buf.asIntBuffer();

                int[] rowPixels = new int[width];
                for (int y = 0; y < height; y += factor) {
                    bitmap.getPixels(rowPixels, 0, width, 0, y, width, 1);
                    for (int x = 0; x < width; x += factor) {
                        ibuf.put(rowPixels[x]);
                    }
                }

                int[][] nearCorners = {
                        {width - 1, 0}, {0, height - 1}, {width - 1, height - 1},
                        {width / 2, height / 2}
                };
                for (int[] xy : nearCorners) {
                    ibuf.put(bitmap.getPixel(xy[0], xy[1]));
                }
                crc.update(buf.array());
            }

            // toHexString drops leading zeros, so the string length can vary.
            return Long.toHexString(crc.getValue());
        } catch (Exception e) {
            Log.w(TAG, "Error hashing a bitmap", e);
        }
        return null;
    }

    private TrustedWebActivityUtils() {

    }
}
