/*
 * Checks the light filters at three levels: curve lookup tables built from parsed control points,
 * the filter files as LightFilterHelper loads them, and the pixels that the filters and the plasma
 * renderer produce. Test images come from colourful, whose channels are known at every pixel, so
 * greyness and darkening can be measured directly. The filter indexes used here are the same ones
 * MainActivity cycles through.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.Photos;
import com.candy.sweet.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LightFilterTest {
    /**
     * Copies all pixels row by row into one array, so two bitmaps can be compared with
     * Arrays.equals.
     */
    static int[] pixels(Bitmap bitmap) {
        int[] out = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(out, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return out;
    }

    static Bitmap colourful() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                // Red is 6x (0 to 234), green is 8y (0 to 232) and blue is a constant 200, all
                // opaque; for example, pixel (20, 15) is red 120, green 120, blue 200.
                bitmap.setPixel(x, y, 0xFF000000 | (x * 6 << 16) | (y * 8 << 8) | 200);
            }
        }
        return bitmap;
    }

    static int[] lut(String curve) {
        int[] lut = new int[256];
        // Builds a 256-entry table through the same parse-and-fill path LightFilter.load uses for
        // its curves.
        LightFilterHelper.fillCurveLut(LightFilter.parseCurve(curve), lut);
        return lut;
    }

    @Test
    public void eachFilterTapShowsNewPixels() throws Exception {
        MainActivity activity = Photos.startWithPhoto(60, 40);
        ImageView photoView = (ImageView) activity.findViewById(R.id.photo);
        // The first two taps apply filters 0 and 1 to fresh copies, so both results differ from
        // the photo and from each other, while activity.photo stays unfiltered.
        activity.findViewById(R.id.button_filter).performClick();
        int[] first = pixels(((BitmapDrawable) photoView.getDrawable()).getBitmap());
        activity.findViewById(R.id.button_filter).performClick();
        int[] second = pixels(((BitmapDrawable) photoView.getDrawable()).getBitmap());
        int[] photo = pixels(activity.photo);
        assertFalse(Arrays.equals(photo, first));
        assertFalse(Arrays.equals(photo, second));
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void curvesFollowTheirPointsAndStayInRange() {
        int[] straight = lut("0,0 255,255");
        for (int i = 0; i < 256; i++) {
            assertEquals(i, straight[i]);
        }
        int[] bent = lut("0,0 128,200 255,255");
        // The middle point is hit exactly, and halfway to it the value lies strictly between 64
        // and 200.
        assertEquals(200, bent[128]);
        assertTrue(bent[64] > 64 && bent[64] < 200);
        int[] steep = lut("0,0 60,0 70,128 180,128 190,255 255,255");
        for (int v : steep) {
            // The sharp steps between flat stretches must still keep every entry within 0 to 255,
            // and both limits must be reached.
            assertTrue(v >= 0 && v <= 255);
        }
        assertEquals(0, Arrays.stream(steep).min().getAsInt());
        assertEquals(255, Arrays.stream(steep).max().getAsInt());
        int[] ends = lut("50,30 200,220");
        // Outside the first and last points the table is flat: inputs 0 to 49 give 30, and inputs
        // 200 to 255 give 220.
        assertEquals(30, ends[0]);
        assertEquals(30, ends[49]);
        assertEquals(220, ends[200]);
        assertEquals(220, ends[255]);
        assertArrayEquals(new double[] {0, -3, 0}, LightFilterHelper.splineCoefficients(
                new ControlPoint(0, 0), new ControlPoint(1, 1), new ControlPoint(2, 0)), 1e-9);
    }

    @Test
    public void everyRawFileLoads() {
        ArrayList<LightFilter> filters = LightFilterHelper.createFilters(RuntimeEnvironment.getApplication());
        // One filter per raw file, matching MainActivity.FILTER_COUNT.
        assertEquals(49, filters.size());
        for (LightFilter filter : filters) {
            assertEquals(256, filter.redLut.length);
            assertEquals(256, filter.compLut.length);
        }
        LightFilter old3 = filters.get(31);
        // A colour written in hex must come back as the same int after loading.
        assertEquals(0x50DEB887, old3.overlayColor);
        assertEquals(3f, old3.getTextureScale(), 0f);
        assertEquals(1f, filters.get(34).desaturation, 0f);
        // Filter 1 is expected to have scale 1, the value LightFilter.load gives when the key is
        // absent.
        assertEquals(1f, filters.get(1).getTextureScale(), 0f);
    }

    @Test
    public void bwGivesGreyAndVignetteDarkensOnlyTheEdge() {
        LightFilterHelper helper = new LightFilterHelper(RuntimeEnvironment.getApplication());
        Bitmap bitmap = colourful();
        // Filter 34, with desaturation 1, must leave every pixel grey, with three equal channels
        // and full alpha.
        helper.applyFilterAt(bitmap, 34);
        for (int c : pixels(bitmap)) {
            assertEquals(c >> 16 & 255, c >> 8 & 255);
            assertEquals(c >> 8 & 255, c & 255);
            assertEquals(0xFF, c >>> 24);
        }
        Bitmap plain = colourful();
        Bitmap vignetted = colourful();
        helper.applyFilterAt(vignetted, 28);
        // Filter 28 must leave the centre pixel of the 40 x 30 image unchanged but cut the
        // corner's blue, 200 in the source, below 100.
        assertEquals(plain.getPixel(20, 15), vignetted.getPixel(20, 15));
        assertTrue((vignetted.getPixel(0, 0) & 255) < (plain.getPixel(0, 0) & 255) / 2);
    }

    @Test
    public void plasmaBlendsByIntensityAndRepeats() {
        Bitmap bitmap = colourful();
        int[] before = pixels(bitmap);
        LightFilterHelper.renderPlasma2(bitmap, 1, 2, 3f, 2f, 0, 0f, 0f, 0);
        // With the last argument 0 the plasma leaves the bitmap unchanged; with 128 it changes the
        // pixels.
        assertArrayEquals(before, pixels(bitmap));
        LightFilterHelper.renderPlasma2(bitmap, 1, 2, 3f, 2f, 0, 0f, 0f, 128);
        Bitmap again = colourful();
        LightFilterHelper.renderPlasma2(again, 1, 2, 3f, 2f, 0, 0f, 0f, 128);
        assertFalse(Arrays.equals(before, pixels(bitmap)));
        // The same arguments on an identical bitmap give identical pixels, so the plasma depends
        // only on its inputs.
        assertArrayEquals(pixels(bitmap), pixels(again));
    }
}
