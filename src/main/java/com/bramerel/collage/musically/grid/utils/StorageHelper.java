/*
 * Builds a path string from the external storage root followed by the directory string resource;
 * CropView passes it to its bitmap loader.
 */
package com.bramerel.collage.musically.grid.utils;

import android.content.Context;
import android.os.Environment;

import com.candy.sweet.selfie.photoeditor.R;

public class StorageHelper {
    public static String getDirectoryPath(Context context) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(Environment.getExternalStorageDirectory().toString());
        pathBuilder.append(context.getString(R.string.directory));
        return pathBuilder.toString();
    }
}
