/*
 * Robolectric tests that drive the sticker picker through MainActivity. They open the gallery
 * fragment with the stickers button, tap grid cells, use the side drawer and the menu button, and
 * then check the header count, the selection marks, the limit dialog and the stickers handed back
 * to the activity. The static helpers find a cell by adapter position, tap it, read the header and
 * a cell's mark, and poll a thumbnail until its background load ends. Tests call Photos.idle()
 * after clicks before reading the results.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.Photos;
import com.candy.sweet.selfie.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Casts the first fragment, so the gallery must be the only fragment the manager holds at that
     * moment.
     */
    static StickerGalleryFragment openStickers(MainActivity activity) {
        activity.findViewById(R.id.button_stickers).performClick();
        Photos.idle();
        return (StickerGalleryFragment) activity.getFragmentManager().getFragments().get(0);
    }

    /**
     * GridView children exist only for visible rows, so the child index is the position minus the
     * first visible position; with the first visible position 0, position 2 is child 2, and a
     * position scrolled out of view gives null.
     */
    static View cell(StickerGalleryFragment fragment, int position) {
        GridView grid = fragment.gridView;
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static void tap(StickerGalleryFragment fragment, int position) {
        // Passes the position as both the position and the id argument that the grid's item click
        // listener receives.
        fragment.gridView.performItemClick(cell(fragment, position), position, position);
    }

    static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_header)).getText().toString();
    }

    /**
     * A cell counts as marked only while its selection overlay is VISIBLE.
     */
    static boolean marked(StickerGalleryFragment fragment, int position) {
        return cell(fragment, position).findViewById(R.id.image_view_item_selected).getVisibility() == View.VISIBLE;
    }

    static void awaitLoad(ImageView thumbnail) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about five seconds), and stops early once the
        // drawable is no longer the async placeholder; on timeout it returns silently, so the
        // caller's later assertions fail instead.
        for (int i = 0; i < 500 && thumbnail.getDrawable() instanceof StickerGridAdapter.AsyncDrawable; i++) {
            Thread.sleep(10);
            Photos.idle();
        }
    }

    @Test
    public void picksFromTwoSectionsReachHost() {
        MainActivity activity = Photos.start();
        StickerGalleryFragment fragment = openStickers(activity);
        // The header reads "picked/limit selected", with a limit of 12.
        assertEquals("0/12 selected", header(activity));
        tap(fragment, 0);
        tap(fragment, 1);
        ListView drawer = (ListView) activity.findViewById(R.id.sticker_nav_drawer);
        // Switches the grid to another section; the two earlier picks must survive the switch, and
        // position 2 there is the cat face sticker checked below.
        drawer.performItemClick(null, 2, 102);
        Photos.idle();
        tap(fragment, 2);
        assertEquals("3/12 selected", header(activity));
        activity.findViewById(R.id.sticker_gallery_ok).performClick();
        Photos.idle();
        assertEquals(0, activity.getFragmentManager().getFragments().size());
        // The activity gets the picks in tap order, across sections.
        assertEquals(3, activity.stickers.size());
        assertEquals(R.drawable.sticker_accessory_1, activity.stickers.get(0).resourceId);
        assertEquals(R.drawable.sticker_accessory_2, activity.stickers.get(1).resourceId);
        assertEquals(R.drawable.sticker_cat_face_3, activity.stickers.get(2).resourceId);
    }

    @Test
    public void limitCountsStickersAlreadyPlacedAndMarkedStickerUnmarks() {
        MainActivity activity = Photos.start();
        // Ten stickers already placed count toward the limit, so two taps reach 10 + 2 = 12.
        for (int i = 0; i < 10; i++) {
            activity.stickers.add(new StickerItem(R.drawable.sticker_hat_1));
        }
        StickerGalleryFragment fragment = openStickers(activity);
        tap(fragment, 0);
        tap(fragment, 1);
        assertEquals("12/12 selected", header(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A third pick would make 13, so it shows the limit dialog and leaves the cell unmarked.
        tap(fragment, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can choose up to 12 stickers", shadowOf(dialog).getMessage().toString());
        assertFalse(marked(fragment, 2));

        // Tapping a marked cell unmarks it: the header drops from 12 to 11, while selectedItems
        // holds only the one gallery pick and not the ten placed stickers.
        tap(fragment, 1);
        assertFalse(marked(fragment, 1));
        assertTrue(marked(fragment, 0));
        assertEquals("11/12 selected", header(activity));
        assertEquals(1, fragment.selectedItems.size());
    }

    @Test
    public void menuOpensDrawerOrWhenOpenClearsEveryPick() {
        MainActivity activity = Photos.start();
        activity.stickers.add(new StickerItem(R.drawable.sticker_hat_1));
        StickerGalleryFragment fragment = openStickers(activity);
        tap(fragment, 0);
        assertFalse(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // With the drawer closed, the menu button only opens it and keeps the current pick.
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        assertTrue(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_nav_drawer).getVisibility());
        assertEquals(1, fragment.selectedItems.size());

        // With the drawer open, the same button clears the gallery picks, the group's selection
        // counter and also the sticker placed on the activity beforehand, so the header returns to
        // 0/12.
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        Photos.idle();
        assertEquals(0, fragment.selectedItems.size());
        assertEquals(0, fragment.stickerGroups[0][0].selectionCount);
        assertEquals(0, activity.stickers.size());
        assertFalse(marked(fragment, 0));
        assertEquals("0/12 selected", header(activity));
    }

    @Test
    public void drawerOpensByItselfAndClosesOnSectionPick() {
        MainActivity activity = Photos.start();
        StickerGalleryFragment fragment = openStickers(activity);
        // Advances the main looper by 600 ms, after which the drawer must have opened with no
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        ListView drawer = (ListView) activity.findViewById(R.id.sticker_nav_drawer);
        Photos.idle();
        // Drawer child 4 is the Emoji entry and shows the "new" badge, while child 1 has none.
        View emoji = drawer.getChildAt(4);
        assertEquals("Emoji", ((TextView) emoji.findViewById(R.id.nav_name)).getText().toString());
        assertEquals(View.VISIBLE, emoji.findViewById(R.id.nav_new).getVisibility());
        assertEquals(View.GONE, drawer.getChildAt(1).findViewById(R.id.nav_new).getVisibility());
        // Picking a section closes the drawer and reloads the grid, so its first item becomes
        // monster sticker 1.
        drawer.performItemClick(null, 5, 105);
        assertFalse(fragment.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_nav_drawer).getVisibility());
        assertEquals(R.drawable.sticker_monster_1, fragment.gridAdapter.items[0].resourceId);
    }

    @Test
    public void withoutListenerMenuResetsAndOkRemovesFragment() {
        MainActivity activity = Photos.start();
        // Adds the fragment by hand, so it runs without the listener that openStickers wires up;
        // the menu reset and the OK removal must still work.
        StickerGalleryFragment fragment = new StickerGalleryFragment();
        activity.getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        Photos.idle();
        tap(fragment, 0);
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        assertEquals(0, fragment.selectedItems.size());
        activity.findViewById(R.id.sticker_gallery_ok).performClick();
        Photos.idle();
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void thumbnailReplacesPlaceholderWhenLoaded() throws Exception {
        MainActivity activity = Photos.start();
        StickerGalleryFragment fragment = openStickers(activity);
        ImageView thumbnail = (ImageView) cell(fragment, 0).findViewById(R.id.imageView);
        // The thumbnail starts as an AsyncDrawable placeholder and is replaced once the load ends.
        awaitLoad(thumbnail);
        BitmapDrawable loaded = (BitmapDrawable) thumbnail.getDrawable();
        assertFalse(loaded instanceof StickerGridAdapter.AsyncDrawable);
        // The loaded bitmap is 64 pixels wide, and its colour is checked at the centre pixel (32,
        // 32).
        assertEquals(64, loaded.getBitmap().getWidth());
        assertEquals(0xFFE53935, loaded.getBitmap().getPixel(32, 32));
    }

    @Test
    public void recycledCellBoundToOnlineStickerDropsOldThumbnailAndLoad() throws Exception {
        MainActivity activity = Photos.start();
        StickerItem online = new StickerItem(R.drawable.sticker_hat_1);
        online.isOnline = true;
        // Builds the adapter directly with two items, the second flagged online, so getView can
        // rebind one recycled cell between them.
        StickerGridAdapter adapter = new StickerGridAdapter(activity,
                new StickerItem[] {new StickerItem(R.drawable.sticker_accessory_1), online}, null);
        View cell = adapter.getView(0, null, null);
        ImageView thumbnail = (ImageView) cell.findViewById(R.id.imageView);
        awaitLoad(thumbnail);
        // Rebinding the loaded cell to the online item drops the old thumbnail for the adapter's
        // shared placeholder bitmap.
        adapter.getView(1, cell, null);
        assertSame(adapter.placeholderBitmap, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        adapter.getView(0, cell, null);
        // Rebinding the cell to item 0 starts a new load, whose task the AsyncDrawable exposes;
        // binding the online item before it ends must cancel that task.
        StickerGridAdapter.BitmapLoadTask pending = ((StickerGridAdapter.AsyncDrawable) thumbnail.getDrawable()).getWorkerTask();
        adapter.getView(1, cell, null);
        assertTrue(pending.isCancelled());
    }
}
