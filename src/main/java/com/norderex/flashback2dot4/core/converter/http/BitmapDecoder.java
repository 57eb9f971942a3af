/*
 * Decodes image bytes into an Android Bitmap, optionally downsampling toward a target width,
 * cropping to 16:9 and asking for a purgeable bitmap. decode first reads only the image bounds,
 * picks a power-of-two sample size from them, then does either a plain decode or a configured one;
 * any failure ends in ConverterException.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norderex.flashback2dot4.core.converter.ConverterException;
import com.norderex.flashback2dot4.core.converter.Converter;
import com.norderex.flashback2dot4.core.utils.Preconditions;

public final class BitmapDecoder implements Converter {

    /**
     * Zero only comes from the no-argument constructor and means keep full size; the other
     * constructor rejects zero and negatives.
     */
    private final int desiredWidth;
    private final boolean cropTo16x9;
    private final boolean purgeable;

    public BitmapDecoder() {
        this.desiredWidth = 0;
        this.cropTo16x9 = false;
        this.purgeable = false;
    }

    public BitmapDecoder(int desiredWidth, boolean cropTo16x9, boolean purgeable) {
        Preconditions.checkArgument(desiredWidth > 0, "desiredWidth must be > 0");
        this.desiredWidth = desiredWidth;
        this.cropTo16x9 = cropTo16x9;
        this.purgeable = purgeable;
    }

    @Override
    public Object decode(Object data) throws ConverterException {
        byte[] source = (byte[]) data;
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(source, 0, source.length, opts);
        // BitmapFactory leaves a negative width when it can't read the header; the null falls
        // through to the exception below.
        if (opts.outWidth < 0) {
            // Unable to parse bitmap
            bitmap = null;
        } else {
            int sampleSize = desiredWidth == 0 ? 1 : sampleSizeFor(desiredWidth, opts.outWidth);
            // Only a full-size decode with no crop and no purgeable flag can skip the options
            // object.
            if (cropTo16x9 || purgeable || sampleSize != 1) {
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = purgeable;
                opts.inInputShareable = false;
                bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, opts);
                if (cropTo16x9 && bitmap != null) {
                    // Crop top and bottom evenly to a 16:9 aspect ratio.
                    float croppedHeight = opts.outWidth * (9.0f / 16.0f);
                    // After the full decode, outWidth and outHeight hold the decoded size; e.g.
                    // 640x480 gives cropped height 360 and heightDiff ceil(60) = 60, leaving 480 -
                    // 120 = 360 rows.
                    int heightDiff = (int) Math.ceil((opts.outHeight - croppedHeight) / 2.0f);
                    // Images already 16:9 or wider give a zero or negative difference and are kept
                    // as decoded.
                    if (heightDiff > 0) {
                        int newHeight = opts.outHeight - heightDiff - heightDiff;
                        if (newHeight > 0) {
                            Bitmap oldBitmap = bitmap;
                            bitmap = Bitmap.createBitmap(bitmap, 0, heightDiff, opts.outWidth, newHeight);
                            // The uncropped bitmap is recycled once the cropped copy exists,
                            // freeing its pixels right away.
                            oldBitmap.recycle();
                        }
                    }
                }
            } else {
                bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, null);
            }
        }

        if (bitmap == null) {
            throw new ConverterException("failed to decode bitmap");
        }

        return bitmap;
    }

    // Largest power of two that keeps the sampled width at or above desiredWidth.
    private static int sampleSizeFor(int desiredWidth, int width) {
        // E.g. width 1000, desired 240: halving gives 500 and 250, both at least 240, so candidate
        // doubles to 4; 125 ends the loop and 4 is returned. A width under twice the desired one
        // gives 1.
        int candidate = 1;
        while (true) {
            width /= 2;
            if (width < desiredWidth) {
                break;
            }
            candidate *= 2;
        }

        return candidate;
    }
}
