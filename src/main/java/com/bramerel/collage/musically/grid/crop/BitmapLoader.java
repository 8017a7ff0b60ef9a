package com.bramerel.collage.musically.grid.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader {
    static final int MAX_SIDE = 2048;

    /**
     * Decodes the image at path, a relative path being taken inside directory, with the smallest
     * power-of-two sample size that keeps both sides within MAX_SIDE. sampleOut[0] receives that
     * sample size and heightOut[0] the decoded height. A null path or an undecodable file gives
     * null.
     */
    public static Bitmap decodeScaledBitmap(String path, String directory, int[] sampleOut, int[] heightOut) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(directory, path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((options.outWidth + sample - 1) / sample > MAX_SIDE || (options.outHeight + sample - 1) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        sampleOut[0] = sample;
        heightOut[0] = bitmap.getHeight();
        return bitmap;
    }
}
