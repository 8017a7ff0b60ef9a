/*
 * Tests chain start, writePng and open, and startWithPhoto does all three in one call. Each Open
 * click queues one picker intent that open removes at once, and idle drains the main looper so
 * fragment commits and posted toasts finish before assertions.
 */
package com.bramerel.collage.musically.grid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.candy.sweet.selfie.photoeditor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: starts MainActivity from its launcher intent and hands it photos through Open. */
public class Photos {
    public static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails at once if the manifest launches a different activity, since every test is built
        // from that intent.
        if (!MainActivity.class.getName().equals(launch.getComponent().getClassName())) {
            throw new AssertionError("launcher is " + launch.getComponent());
        }
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** A w x h PNG whose every pixel differs from its neighbours. */
    public static File writePng(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises with x, green with y and blue with x + y modulo 256, all fully opaque:
                // in a 120 x 80 image, pixel (60, 40) is red 127, green 127, blue 100.
                bitmap.setPixel(x, y, 0xFF000000 | ((x * 255 / w) << 16) | ((y * 255 / h) << 8) | ((x + y) & 255));
            }
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding gives back these exact pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps Open and answers the picker with the file. */
    public static void open(MainActivity activity, Uri picked) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.button_open).performClick();
        // Takes and removes the picker intent that the click started, then answers it with
        // RESULT_OK and the file as data, which reaches onActivityResult.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    public static MainActivity startWithPhoto(int w, int h) throws Exception {
        MainActivity activity = start();
        open(activity, Uri.fromFile(writePng(w, h)));
        return activity;
    }

    public static void idle() {
        // Runs everything queued on the main looper, such as fragment commits and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
