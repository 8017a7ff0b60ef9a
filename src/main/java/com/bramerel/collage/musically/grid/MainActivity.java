/*
 * Holds the current photo, shows it, and lays the crop, tilt and sticker screens over it as
 * fragments, taking each screen's result back through a listener. A photo arrives from the system
 * picker through onActivityResult and showPhoto, and crop results go through showPhoto too, so the
 * photo field and the image view stay in step. Filter taps are the exception: they only show a
 * filtered copy. Crop, tilt and filter need a photo, while Open and Stickers work without one.
 * Each screen is closed by the same kind of fragment transaction that opened it.
 */
package com.bramerel.collage.musically.grid;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.crop.BitmapLoader;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerItem;
import com.bramerel.collage.musically.grid.tilt.TiltArtFragment;
import com.bramerel.collage.musically.grid.tilt.TiltConfig;
import com.bramerel.collage.musically.grid.utils.StorageHelper;
import com.candy.sweet.selfie.photoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the photo and opens each editing screen over it, using each screen's result on the photo.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult, so results for any other request are ignored.
     */
    static final int REQUEST_OPEN = 1;
    /** The number of filters LightFilterHelper.createFilters loads. */
    static final int FILTER_COUNT = 49;

    ImageView photoView;
    /**
     * Current photo, null until one is opened; crop, tilt and filter refuse to run while it is
     * null, and filtering never replaces it.
     */
    public Bitmap photo;
    /**
     * Last confirmed tilt settings, null until the tilt screen is first confirmed.
     */
    public TiltConfig tiltConfig;
    /**
     * Stickers picked so far; each gallery selection is appended, and only a reset in the gallery
     * empties it.
     */
    public final List<StickerItem> stickers = new ArrayList<StickerItem>();
    LightFilterHelper filterHelper;
    /**
     * Index of the filter the next tap applies, cycling from 0 to FILTER_COUNT - 1.
     */
    int nextFilter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoView = (ImageView) findViewById(R.id.photo);
        // Every button goes to onClick, which tells them apart by view id.
        for (int id : new int[] {R.id.button_open, R.id.button_crop, R.id.button_tilt, R.id.button_stickers, R.id.button_filter}) {
            findViewById(id).setOnClickListener(this);
        }
        filterHelper = new LightFilterHelper(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_open) {
            // Asks the system for any image; the answer arrives in onActivityResult under
            // REQUEST_OPEN.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_OPEN);
        } else if (id == R.id.button_stickers) {
            openStickers();
        } else if (photo == null) {
            Toast.makeText(this, R.string.open_photo_first, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.button_crop) {
            openCrop();
        } else if (id == R.id.button_tilt) {
            openTilt();
        } else if (id == R.id.button_filter) {
            // The filter writes into a mutable ARGB_8888 copy, so photo keeps its pixels and each
            // tap filters the unedited photo rather than the last result.
            Bitmap filtered = photo.copy(Bitmap.Config.ARGB_8888, true);
            filterHelper.applyFilterAt(filtered, nextFilter);
            // After filter 48 the index wraps back to 0.
            nextFilter = (nextFilter + 1) % FILTER_COUNT;
            photoView.setImageBitmap(filtered);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and empty results leave the current photo untouched.
        if (requestCode != REQUEST_OPEN || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Only the URI's path part is used; BitmapLoader resolves a relative path inside the
        // storage directory, and the sample size and height it reports are dropped.
        String path = data.getData().getPath();
        Bitmap loaded = BitmapLoader.decodeScaledBitmap(path, StorageHelper.getDirectoryPath(this), new int[1], new int[1]);
        if (loaded == null) {
            Toast.makeText(this, getString(R.string.cannot_open, path), Toast.LENGTH_SHORT).show();
        } else {
            showPhoto(loaded);
        }
    }

    void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    void open(Fragment fragment) {
        // Screens are added on top in fragment_container rather than replacing anything, so the
        // photo view stays underneath.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }

    void close(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    void openCrop() {
        final CropFragment fragment = new CropFragment();
        fragment.setBitmap(photo);
        fragment.setListener(new CropFragment.CropViewListener() {
            @Override
            public void onCancel() {
                close(fragment);
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The clamps keep the crop inside the photo and at least one pixel wide and high:
                // for a 400 x 200 photo, left 450 and right 500 become left 399 and right 400, a
                // single column.
                left = Math.min(left, photo.getWidth() - 1);
                top = Math.min(top, photo.getHeight() - 1);
                right = Math.max(left + 1, Math.min(right, photo.getWidth()));
                bottom = Math.max(top + 1, Math.min(bottom, photo.getHeight()));
                showPhoto(Bitmap.createBitmap(photo, left, top, right - left, bottom - top));
                close(fragment);
            }
        });
        open(fragment);
    }

    void openTilt() {
        final TiltArtFragment fragment = new TiltArtFragment();
        // Scaling down and back up with filtering gives the blurred copy shown out of focus.
        Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, photo.getWidth() / 8), Math.max(1, photo.getHeight() / 8), true);
        // The small copy is at least 1 x 1, since a photo under 8 pixels on a side would otherwise
        // give size 0; it is scaled back to the photo's exact size so both images line up.
        fragment.setImages(photo, Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true));
        // The screen edits a copy, so that Cancel leaves the kept config as it was.
        TiltConfig shown = null;
        if (tiltConfig != null) {
            shown = new TiltConfig();
            shown.tiltType = tiltConfig.tiltType;
            shown.centerX = tiltConfig.centerX;
            shown.centerY = tiltConfig.centerY;
        }
        fragment.setTiltConfig(shown);
        fragment.setListener(new TiltArtFragment.TiltListener() {
            @Override
            public void onConfirm(TiltConfig config) {
                // The confirmed config replaces the kept one; tilt does not change the photo
                // itself.
                tiltConfig = config;
                close(fragment);
            }

            @Override
            public void onCancel() {
                close(fragment);
            }
        });
        open(fragment);
    }

    void openStickers() {
        final StickerGalleryFragment fragment = new StickerGalleryFragment();
        fragment.setSelectionListener(new StickerGalleryFragment.SelectionListener() {
            @Override
            public void onSelectionReset() {
                // Reset empties the kept list and shows the new count, zero, without closing the
                // gallery.
                stickers.clear();
                fragment.updateSelectionCount(stickers.size());
            }

            @Override
            public void onSelectionChanged(StickerItem[] selectedItems) {
                // Selected items are appended, so picking the same sticker on two visits keeps two
                // entries.
                stickers.addAll(Arrays.asList(selectedItems));
                close(fragment);
            }
        });
        // The gallery opens showing how many stickers are already kept.
        fragment.updateSelectionCount(stickers.size());
        open(fragment);
    }
}
