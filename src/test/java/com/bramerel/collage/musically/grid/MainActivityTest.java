/*
 * Drives MainActivity under Robolectric through its buttons and the picker result, checking the
 * shown bitmap, the toasts and the number of fragments. Photos supplies the started activity and
 * the picked files.
 */
package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.utils.StorageHelper;
import com.candy.sweet.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads the bitmap the photo view is displaying, which after a filter tap can differ from
     * activity.photo.
     */
    static Bitmap shown(MainActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    @Test
    public void opensPickedPhotoAndShowsItAtItsSize() throws Exception {
        MainActivity activity = Photos.start();
        activity.findViewById(R.id.button_open).performClick();
        // peek reads the picker intent without removing it from the queue of started activities.
        Intent picker = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Photos.open(activity, Uri.fromFile(Photos.writePng(120, 80)));
        assertEquals(120, shown(activity).getWidth());
        assertEquals(80, shown(activity).getHeight());
        // A 120 x 80 PNG is below the loader's 2048 limit, so it is decoded at sample size 1 and
        // the shown pixels match the photo's.
        assertEquals(shown(activity).getPixel(60, 40), activity.photo.getPixel(60, 40));
    }

    @Test
    public void relativePathIsTakenInsideStorageDirectory() throws Exception {
        MainActivity activity = Photos.start();
        File directory = new File(StorageHelper.getDirectoryPath(activity));
        directory.mkdirs();
        Photos.writePng(30, 20).renameTo(new File(directory, "picked.png"));
        // Uri.parse of a bare name gives the relative path picked.png, which BitmapLoader resolves
        // inside the storage directory.
        Photos.open(activity, Uri.parse("picked.png"));
        assertEquals(30, shown(activity).getWidth());
    }

    @Test
    public void editingWithoutPhotoSaysSoAndOpensNothing() {
        MainActivity activity = Photos.start();
        for (int id : new int[] {R.id.button_crop, R.id.button_tilt, R.id.button_filter}) {
            // Each button's toast is checked on its own, so the latest toast must come from that
            // click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            Photos.idle();
            assertEquals("Open a photo first", ShadowToast.getTextOfLatestToast());
        }
        // None of the three buttons added a screen.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void undecodableFileKeepsPhotoAndSaysSo() throws Exception {
        MainActivity activity = Photos.startWithPhoto(50, 40);
        Bitmap before = activity.photo;
        File text = File.createTempFile("notes", ".png");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        Photos.open(activity, Uri.fromFile(text));
        // assertSame requires the very same Bitmap object to remain, not just an equal one.
        assertSame(before, activity.photo);
        assertEquals("Cannot open " + text.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
