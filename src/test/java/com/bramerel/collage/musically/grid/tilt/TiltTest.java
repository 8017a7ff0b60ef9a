/*
 * Robolectric tests of the tilt-shift screen and its TiltView. One test opens the screen from
 * MainActivity, chooses radial, drags the focus and confirms with OK, then reopens it to check
 * that the saved type is marked and that Cancel keeps it. Another draws a TiltView built from a
 * red source and a blue overlay once per TiltType and checks which colour shows at a corner, the
 * centre and the middle of the left edge. A third drags far outside the image and checks that the
 * focus centre is clamped to its edges.
 */
package com.bramerel.collage.musically.grid.tilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.Photos;
import com.candy.sweet.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {
    static void touch(TiltView view, float x, float y) {
        // Builds an ACTION_MOVE event with zero times and meta state and hands it straight to
        // onTouchEvent, without touch dispatch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    static TiltArtFragment openTilt(MainActivity activity) {
        activity.findViewById(R.id.button_tilt).performClick();
        Photos.idle();
        return (TiltArtFragment) activity.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void radialFocusConfirmedIsKeptAndShownAgain() throws Exception {
        MainActivity activity = Photos.startWithPhoto(200, 100);
        TiltArtFragment fragment = openTilt(activity);
        activity.findViewById(R.id.tilt_button_radial).performClick();
        TiltView view = fragment.tiltView;
        // Drags to a quarter of the drawn width and three quarters of its height, so the stored
        // centre is the fraction (0.25, 0.75) and not pixels.
        touch(view, view.drawWidth / 4f, view.drawHeight * 3 / 4f);
        activity.findViewById(R.id.tilt_ok).performClick();
        Photos.idle();
        assertEquals(0, activity.getFragmentManager().getFragments().size());
        assertEquals(TiltConfig.TiltType.RADIAL, activity.tiltConfig.tiltType);
        assertEquals(0.25f, activity.tiltConfig.centerX, 0.01f);
        assertEquals(0.75f, activity.tiltConfig.centerY, 0.01f);

        openTilt(activity);
        // On reopening, only the saved type's button has a ColorDrawable background.
        assertTrue(activity.findViewById(R.id.tilt_button_radial).getBackground() instanceof ColorDrawable);
        assertFalse(activity.findViewById(R.id.tilt_button_none).getBackground() instanceof ColorDrawable);
        // Choosing NONE and then cancelling must leave the saved type RADIAL.
        activity.findViewById(R.id.tilt_button_none).performClick();
        activity.findViewById(R.id.tilt_cancel).performClick();
        Photos.idle();
        assertEquals(0, activity.getFragmentManager().getFragments().size());
        assertEquals(TiltConfig.TiltType.RADIAL, activity.tiltConfig.tiltType);
    }

    @Test
    public void overlayShowsAwayFromFocusAndSourceInsideIt() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap overlay = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.BLUE);
        // The view is given the 100-pixel image height plus the toolbar height, and the draw is
        // compared on a 200x100 canvas.
        int height = 100 + (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.toolbar_height);
        TiltView view = new TiltView(RuntimeEnvironment.getApplication(), source, overlay, 200, height, null);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // Red marks the source showing and blue the overlay; rows are indexed in TiltType.values()
        // order.
        int[][] expected = {
            // NONE, RADIAL, LINEAR at a corner, the centre and the middle of the left edge
            {Color.RED, Color.RED, Color.RED},
            {Color.BLUE, Color.RED, Color.BLUE},
            {Color.BLUE, Color.RED, Color.RED},
        };
        TiltConfig.TiltType[] types = TiltConfig.TiltType.values();
        for (int t = 0; t < types.length; t++) {
            view.tiltController.setTiltType(types[t]);
            view.draw(canvas);
            assertEquals(types[t].name(), expected[t][0], drawn.getPixel(3, 3));
            assertEquals(types[t].name(), expected[t][1], drawn.getPixel(100, 50));
            assertEquals(types[t].name(), expected[t][2], drawn.getPixel(3, 50));
        }
    }

    @Test
    public void dragStaysInsideImage() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Source and overlay are the same bitmap; only the clamping of the touch point is checked.
        TiltView view = new TiltView(RuntimeEnvironment.getApplication(), source, source, 200, 400, null);
        // A point left of and below the view clamps the centre to x 0 and y 1.
        touch(view, -50, 900);
        assertEquals(0f, view.tiltController.config.centerX, 0f);
        assertEquals(1f, view.tiltController.config.centerY, 0f);
    }
}
