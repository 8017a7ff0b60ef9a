/*
 * Writes debug-level messages under one shared tag, optionally prefixed by the given context's
 * simple class name.
 */
package com.bramerel.collage.musically.grid.collage;

import android.content.Context;
import android.util.Log;

public class DebugLog {
    static final String TAG = "DebugLog";

    public static void log(Context context, String message) {
        Log.d(TAG, context.getClass().getSimpleName() + ": " + message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
