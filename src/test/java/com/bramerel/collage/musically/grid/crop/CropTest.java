/*
 * Checks CropView's rectangle rules directly, reading image coordinates through its getters, and
 * the crop screen end to end through MainActivity. Touches are given in view pixels and become
 * image pixels through the helper view's 1.4 scale and 20-pixel offset, so each expected number
 * below is worked out from that mapping.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Button;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.Photos;
import com.candy.sweet.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    /** A 400 x 200 image in a 600 x 600 layout: scale 1.4, image from (20, 20) to (580, 300). */
    static CropView view(int sampleSize) {
        return new CropView(RuntimeEnvironment.getApplication(), null, 600, 600,
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), sampleSize);
    }

    static void touch(CropView view, int action, float x, float y) {
        // Each event goes straight to onTouchEvent at the given view position, without view
        // dispatch.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void drag(CropView view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static int[] rect(CropView view) {
        return new int[] {view.getLeftPos(), view.getTopPos(), view.getRightPos(), view.getBottomPos()};
    }

    @Test
    public void ratioAppliedFromHostCropsPhotoAndCancelLeavesIt() throws Exception {
        MainActivity activity = Photos.startWithPhoto(400, 200);
        activity.findViewById(R.id.button_crop).performClick();
        Photos.idle();
        // button2 is the square ratio, as the 200 x 200 result shows.
        Button square = (Button) activity.findViewById(R.id.button2);
        square.performClick();
        // The chosen ratio button turns white and the others turn half-transparent black.
        assertEquals(0xFFFFFFFF, square.getCurrentTextColor());
        assertEquals(0x80000000, ((Button) activity.findViewById(R.id.button1)).getCurrentTextColor());
        activity.findViewById(R.id.button_apply_action).performClick();
        Photos.idle();
        assertEquals(200, activity.photo.getWidth());
        assertEquals(200, activity.photo.getHeight());
        // Apply crops the photo and removes the screen.
        assertEquals(0, activity.getFragmentManager().getFragments().size());

        Bitmap cropped = activity.photo;
        activity.findViewById(R.id.button_crop).performClick();
        Photos.idle();
        activity.findViewById(R.id.button_cancel_action).performClick();
        Photos.idle();
        // Cancel keeps the very same bitmap object.
        assertSame(cropped, activity.photo);
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void everyFixedModeResetsToCentredRectangleOfItsRatio() {
        // Expected width-to-height ratios for modes 1 to 10, in order.
        float[] ratios = {1f, 2f, 0.5f, 1.5f, 2f / 3, 4f / 3, 0.75f, 0.8f, 5f / 7, 16f / 9};
        CropView view = view(1);
        for (int mode = 1; mode <= 10; mode++) {
            view.setMode(mode);
            int[] r = rect(view);
            assertEquals("mode " + mode, ratios[mode - 1], (float) (r[2] - r[0]) / (r[3] - r[1]), 0.02f);
            // With left + right equal to the width 400 and top + bottom equal to the height 200,
            // the rectangle is centred.
            assertEquals("mode " + mode, 400, r[0] + r[2], 1);
            assertEquals("mode " + mode, 200, r[1] + r[3], 1);
        }
    }

    @Test
    public void dragsKeepRatioInFixedModeMoveOneEdgeInFreeModeAndDropTooSmallCrops() {
        CropView view = view(1);
        view.setMode(1);
        // Mode 1's centred square spans x 100 to 300. View (440, 300) maps to image (300, 200),
        // its lower-right corner, and view x 400 maps to about 271, so the side becomes about 171.
        drag(view, 440, 300, 400, 300);
        int[] square = rect(view);
        assertEquals(square[2] - square[0], square[3] - square[1], 1);
        assertEquals(171, square[2] - square[0], 1);
        // Dragging that corner to image (129, 129) would leave a side of about 29, which the view
        // is expected to refuse, keeping right and bottom.
        drag(view, 400, 260, 200, 200);
        assertEquals(square[2], rect(view)[2]);
        assertEquals(square[3], rect(view)[3]);

        CropView free = view(1);
        // Free mode starts on the whole image. View x 580 is the right edge and view x 500 maps to
        // 480 / 1.4 ≈ 343, while the drag's vertical part leaves top and bottom alone.
        drag(free, 580, 160, 500, 100);
        assertEquals(343, free.getRightPos());
        assertEquals(0, free.getTopPos());
        assertEquals(200, free.getBottomPos());
    }

    @Test
    public void movingWholeRectangleStaysInsideImage() {
        CropView view = view(1);
        view.setMode(1);
        // Dragging from inside moves the square, and the large shift stops at the right edge,
        // giving 200 to 400.
        drag(view, 300, 150, 700, 10);
        assertEquals(200, view.getLeftPos());
        assertEquals(400, view.getRightPos());
        assertEquals(0, view.getTopPos());
        assertEquals(200, view.getBottomPos());
    }

    @Test
    public void coordinatesScaleBySampleSize() throws Exception {
        // The helper's 400-wide bitmap at sample size 2 reports a right edge of 800 in full-image
        // pixels.
        assertEquals(800, view(2).getRightPos());
        CropView loaded = new CropView(RuntimeEnvironment.getApplication(), Photos.writePng(3000, 20).getPath(),
                600, 600, null, 1);
        // A 3000-wide PNG exceeds the 2048 limit, so the loader halves it to 1500, and positions
        // are scaled back up by 2.
        assertEquals(2, loaded.sampleSize);
        assertEquals(1500, loaded.bitmap.getWidth());
        assertEquals(3000, loaded.getRightPos());
    }

    @Test
    public void viewWithoutDecodableImageDrawsAndTakesTouchesAndModes() {
        // missing.png cannot be decoded, so the view has no image, yet drawing, dragging and a
        // mode change must not fail, and the rectangle stays at 0.
        CropView view = new CropView(RuntimeEnvironment.getApplication(), "missing.png", 600, 600, null, 1);
        view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        drag(view, 20, 20, 100, 100);
        view.setMode(2);
        assertEquals(0, view.getRightPos());
    }
}
