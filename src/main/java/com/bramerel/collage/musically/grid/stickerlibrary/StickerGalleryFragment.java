/*
 * Shows stickers one section at a time in a grid, with a side drawer listing the sections, and
 * lets the user toggle stickers up to maxSelection, counting preselectedCount toward that limit.
 * onCreateView builds the header, buttons and drawer list. onActivityCreated then builds the grid
 * over per-section StickerItem copies and opens the drawer 600 ms later. Grid taps flip each
 * item's selectionCount between 0 and 1 and keep selectedItems in tap order. The OK button zeroes
 * every count and hands the picks to the SelectionListener, or removes the fragment when no
 * listener is set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.candy.sweet.selfie.photoeditor.R;
import com.bramerel.collage.musically.grid.collage.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker picker with a side drawer of sections and a grid of stickers; taps toggle a selection of
 * at most maxSelection items, counted together with preselectedCount.
 */
public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * Per-section copies of StickerItemList.stickerItems; selection state is kept in their
	 * selectionCount fields, so clearing picks means walking every section.
	 */
	StickerItem[][] stickerGroups;
	StickerGridAdapter gridAdapter;
	GridView gridView;
	/**
	 * Upper bound on preselectedCount plus selectedItems.size(); also fills the format argument of
	 * the header and limit strings.
	 */
	final int maxSelection = 12;
	int pendingDownloads = 0;
	/**
	 * Reads the static defaultSection when each instance is constructed, so a later change to
	 * defaultSection affects only fragments created afterwards.
	 */
	int currentSection = defaultSection;
	public static int defaultSection = 0;
	/**
	 * Screen x of the toggle button's right edge; it stays 0 until computeToggleRightEdge has run
	 * on a laid-out view.
	 */
	int toggleRightEdge = 0;
	/**
	 * Lets the inner listener classes pass this fragment to FragmentManager remove(), where a bare
	 * this would refer to the inner instance.
	 */
	StickerGalleryFragment self = this;

	float drawerOffset = 0;
	Context context;
	Activity activity;
	DrawerLayout drawerLayout;
	ListView navDrawerList;
	View.OnClickListener clickListener = new ActionClickListener();
	ImageView toggleButton;
	Animation slideInAnimation;
	Animation slideOutAnimation;
	/**
	 * Picked stickers in tap order; entries are matched by reference when removed, and the same
	 * objects appear in stickerGroups.
	 */
	List<StickerItem> selectedItems = new ArrayList<StickerItem>();
	NavItem[] navItems;
	SelectionListener selectionListener;
	View progressView;
	TextView headerText;
    /**
     * Count of stickers picked elsewhere and supplied through updateSelectionCount; it counts
     * toward the limit but never appears in selectedItems.
     */
    int preselectedCount = 0;
    /**
     * onSelectionReset fires when the menu button clears picks with the drawer open;
     * onSelectionChanged receives the picks in tap order when OK is pressed.
     */
    public interface SelectionListener
    {
        void onSelectionReset();

        public void onSelectionChanged(StickerItem[] selectedItems);
    }

	public void setSelectionListener(SelectionListener listener)
	{
		selectionListener = listener;
	}

	private void initGridView()
	{
		// getView() is only non-null after onCreateView, so this must run from onActivityCreated
		// or later.
		gridView = (GridView) getView().findViewById(
				R.id.gridView);
		if (stickerGroups == null)
		{
			buildStickerGroups();
		}
		// Grid starts on defaultSection, which indexes stickerGroups directly, without the header
		// offset used by the drawer list.
		gridAdapter = new StickerGridAdapter(context, stickerGroups[defaultSection],
				gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Built lazily from both initGridView and the drawer click; stickerGroups[i][k] mirrors
	 * StickerItemList.stickerItems[i][k] one to one.
	 */
	private void buildStickerGroups()
	{
		// Each StickerItem is built through a constructor that takes the source item, so selection
		// flags set here stay on the fragment's own objects.
		int length = StickerItemList.stickerItems.length;
		stickerGroups = new StickerItem[length][];
		for (int i = 0; i < length; i++)
		{
			int innerLength = StickerItemList.stickerItems[i].length;
			stickerGroups[i] = new StickerItem[innerLength];
			for (int k = 0; k < innerLength; k++)
			{
				stickerGroups[i][k] = new StickerItem(
						StickerItemList.stickerItems[i][k]);
			}
		}
	}

	/**
	 * With the drawer open, clears every pick, redraws the grid and header, and tells the listener
	 * if one is set; otherwise opens the drawer.
	 */
	public void onMenuClick()
	{
		if (drawerLayout.isDrawerOpen(Gravity.LEFT))
		{
			// un-set all selected stickers and clear list
			int length = stickerGroups.length;
			for (int i = 0; i < length; i++)
			{
				StickerItem[] itemList = stickerGroups[i];
				int innerLength = itemList.length;
				for (int k = 0; k < innerLength; k++)
				{
					StickerItem item = itemList[k];
					item.selectionCount = 0;
				}
			}
			selectedItems.clear();
			gridAdapter.notifyDataSetChanged();
			// Passing the current preselectedCount keeps the outside count and only drops the
			// local picks; with 3 preselected, the header reads 3 again.
			updateSelectionCount(preselectedCount);
            if (selectionListener != null) selectionListener.onSelectionReset();
		}
		else
		{
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
                R.layout.sticker_fragment_gallery,
				container, false);
		progressView = view.findViewById(R.id.progress_download);

		if (progressView != null)
		{
			progressView.setVisibility(View.INVISIBLE);
		}

        headerText = (TextView) view.findViewById(R.id.textView_header);
		// The header starts from the zero-count string formatted with maxSelection; later updates
		// prefix the number to a different string.
		headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), maxSelection));

		ImageButton menuButton = (ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu);
		menuButton.setOnClickListener(clickListener);

		ImageButton okButton = (ImageButton) view.findViewById(R.id.sticker_gallery_ok);
		okButton.setOnClickListener(clickListener);

		toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left_gallery_toggle);

		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);
		toggleButton.setOnTouchListener(new DrawerTouchListener());
		// Posted so the measurement runs later on the UI thread, when the button has a width and
		// screen position; onDrawerSlide measures again if the result is still 0.
		toggleButton.post(new ToggleOffsetRunnable());

		initNavItems();
		NavItemAdapter navAdapter = new NavItemAdapter(
				getActivity(), navItems);

		drawerLayout = (DrawerLayout) view
				.findViewById(R.id.layout_gallery_fragment_drawer);
		navDrawerList = (ListView) view.findViewById(R.id.sticker_nav_drawer);
		View listHeader = inflater.inflate(R.layout.layout_sticker_header, null, false);
		navDrawerList.addHeaderView(listHeader, null, false);
		navDrawerList.setAdapter(navAdapter);
		// The drawer list's header view takes position 0, so section i sits at list position i +
		// 1.
		navDrawerList.setItemChecked(defaultSection + 1, true); // because of the header

		navDrawerList.setOnItemClickListener(new NavItemClickListener());
		drawerLayout.setDrawerListener(new DrawerStateListener());

		return view;
	}

	void computeToggleRightEdge()
	{
		// getLocationOnScreen fills xy with the left and top screen coordinates.
		int[] xy = new int[2];
		toggleButton.getLocationOnScreen(xy);
		int width = toggleButton.getWidth();
		toggleRightEdge = width + xy[0];
	}

	@Override
	public void onAttach(Activity act)
	{
		super.onAttach(act);
		context = getActivity();
		activity = getActivity();
	}

	class DrawerStateListener extends DrawerLayout.SimpleDrawerListener
	{

		@Override
		public void onDrawerStateChanged(int state)
		{
			if (state == DrawerLayout.STATE_SETTLING)
			{
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
				{
				}
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onDrawerOpened(View drawerView)
		{
		}

		@Override
		@SuppressLint("NewApi")
		public void onDrawerSlide(View drawerView, float offset)
		{
			if (toggleRightEdge <= 0)
			{
				computeToggleRightEdge();
			}
			// The offset runs from 0 when closed to 1 when fully open; with a right edge at 120
			// px, a half-open drawer puts the toggle at x = -60, and a fully open one moves it
			// just off the left edge.
			drawerOffset = -offset * toggleRightEdge;
			// View.setX exists only from Honeycomb, so older devices keep the toggle in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				toggleButton.setX(drawerOffset);
			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onDrawerClosed(View drawerView)
		{
			super.onDrawerClosed(drawerView);
		}
	}

	class ActionClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if (id == R.id.imb_fragment_sticker_menu)
			{
				onMenuClick();
			}

			if (id == R.id.sticker_gallery_ok)
			{
				// Queued before the selection is handed over; after 30 seconds it acts only if
				// pendingDownloads is still above zero.
				new Handler().postDelayed(new DelayedFinishRunnable(), 30 * 1000);
				// Counts are zeroed before the result is built, so the grid shows no marks if the
				// fragment is reused, while selectedItems still holds the picked objects to copy.
				int length = stickerGroups.length;
				// unselect all selected items
				for (int i = 0; i < length; i++)
				{
					StickerItem[] list = stickerGroups[i];
					int innerLength = list.length;
					for (int k = 0; k < innerLength; k++)
					{
						list[k].selectionCount = 0;
					}
				}
				// Copies into an array before selectedItems is cleared, so the listener receives
				// the picks even though the list is emptied next.
				StickerItem[] resultList = new StickerItem[selectedItems.size()];
				for (int i = 0; i < resultList.length; i++)
				{
					resultList[i] = selectedItems.get(i);
				}

				selectedItems.clear();
                if (selectionListener == null)
				{
					getActivity().getFragmentManager().beginTransaction().remove(self)
							.commit();
				}
				else
				{
					for (int i = 0; i < resultList.length; i++) {
                        if (resultList[i].isOnline) {
                            DebugLog.log("sticker online - 174/StickerGalleryFragment");
                        }
                    }
					// The picks are delivered only when no downloads are pending; otherwise the
					// delayed runnable above removes the fragment after 30 seconds.
					if (pendingDownloads <= 0)
					{
						if (progressView != null) progressView.setVisibility(View.INVISIBLE);
						if (selectionListener != null) selectionListener
								.onSelectionChanged(resultList);
						else getActivity().getFragmentManager().beginTransaction()
									.remove(self).commit();
					}
				}
			}
		}

		class DelayedFinishRunnable implements Runnable
		{

			@Override
			public void run()
			{
				if (pendingDownloads > 0)
				{
					if (progressView != null) progressView.setVisibility(View.INVISIBLE);
					// The null check matters because the runnable can fire after the fragment has
					// been detached.
					if (getActivity() != null)
					{
						getActivity()
								.getFragmentManager()
								.beginTransaction()
								.remove(self)
								.commit();
					}
				}
			}

		}
	}

	class ToggleOffsetRunnable implements Runnable
	{
		@Override
		public void run()
		{
			computeToggleRightEdge();
		}
	}

	class DrawerTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View view, MotionEvent motionevent)
		{
			// Every touch event, including a move or release, opens the drawer, and returning true
			// consumes it so nothing else reacts.
			drawerLayout.openDrawer(navDrawerList);
			return true;
		}
	}

	void initNavItems()
	{
		if (navItems == null)
		{
			if ("FiltersForSnapchat".equals("ZombieBoothMaker"))
			{
			}
			else if ("FiltersForSnapchat".equals("GirlsHairChanger") || "FiltersForSnapchat".equals("ScaryClownFaceMaker"))
			{
				navItems = new NavItem[16];
			}
			else if ("FiltersForSnapchat".equals("HalloweenMakeupPhotoEditor"))
			{
				navItems = new NavItem[22];
			}
			else if ("FiltersForSnapchat".equals("SixPackPhotoEditor")
					|| "FiltersForSnapchat".equals("GirlfriendPhotoEditor"))
			{
				navItems = new NavItem[12];
			}
			else
			{
				navItems = new NavItem[11];
			}

			// Accessory
			navItems[0] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_accessory),
                    R.drawable.list_accessory,
					101);
			// Cat face
			navItems[1] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_cat_face),
                    R.drawable.list_cat_face_44,
					102);
			// Dog face
			navItems[2] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_dog_face),
                    R.drawable.list_dog_face,
					103);
			// Emoji
			navItems[3] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_emoji),
                    R.drawable.list_emoji,
					104);

			// Monster
			navItems[4] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_monster),
                    R.drawable.list_monster,
					105);

			// Glasses
			navItems[5] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_glasses),
                    R.drawable.list_glasses,
					106);

			// Hat
			navItems[6] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_hat),
                    R.drawable.list_hat_18,
					107);

			// Flower Crown
			navItems[7] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_flower_crown),
                    R.drawable.list_flower_crown_17,
					108);

			// Rainbow
			navItems[8] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_rainbow),
                    R.drawable.list_rainbow_05,
					109);

			// Text
			navItems[9] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_text),
                    R.drawable.list_text_04,
					110);

			// Others
			navItems[10] = new NavItem(
					context
							.getString(R.string.sticker_navigation_name_list_others),
                    R.drawable.list_other_48,
					111);

			// Marks the Text, Monster and Emoji sections as new.
			navItems[9].isNew = true;
			navItems[4].isNew = true;
			navItems[3].isNew = true;
		}
	}
	void prepareLayout()
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Skipped until initGridView has run; when the fragment is hidden, the grid is rebound so
		// its cells match the current selection counts.
		if (gridView != null)
		{
			if (!isVisibleToUser)
			{
				gridAdapter.notifyDataSetChanged();
				gridView.invalidateViews();
			}
		}
	}

	class NavItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
		{
			drawerLayout.closeDrawer(navDrawerList);

			// Switching sections swaps the adapter's array rather than building a new adapter, so
			// the scroll is reset to the top.
			if (currentSection != position)
			{
				if (stickerGroups == null)
				{
					buildStickerGroups();
				}
				// Drawer positions count the header, so position 1 maps to stickerGroups[0].
				gridAdapter.setItems(stickerGroups[position - 1]);
				gridView.smoothScrollToPosition(0);
				gridAdapter.notifyDataSetChanged();
			}
			// Stored as the drawer position, header included, so tapping the same row again skips
			// the reload.
			currentSection = position;
		}
	}

	class OpenDrawerRunnable implements Runnable
	{
		@Override
		public void run()
		{
			drawerLayout.openDrawer(navDrawerList);
		}
	}

	class DialogOkListener implements DialogInterface.OnClickListener

	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{

		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	public void updateSelectionCount(int count)
	{
        // Overwrites rather than adds; the header then shows the sum, such as 3 preselected plus 2
        // picked, giving 5 followed by the text formatted with 12.
        preselectedCount = count;

		if (headerText != null)
		{
			headerText.setText((preselectedCount + selectedItems.size()) +
					String.format(getString(R.string.sticker_items_selected), maxSelection));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The grid is built here rather than in onCreateView because initGridView reads the
		// inflated view through getView().
		initGridView();
		prepareLayout();
		if (drawerLayout != null) drawerLayout.postDelayed(new OpenDrawerRunnable(), 600);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Callback method to be invoked when an item in this AdapterView has been clicked.
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The limit blocks only new picks: with 4 preselected and 8 picked, the sum is 12, so
		// tapping an unselected sticker shows the dialog while tapping a selected one still
		// unselects it.
		if ((preselectedCount + selectedItems.size()) >= maxSelection && gridAdapter.items[position].selectionCount == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					context);
			String headerMessage = String.format(getString(R.string.sticker_choose_limit), maxSelection);
			builder.setMessage(headerMessage);
			builder.setPositiveButton("OK", new DialogOkListener());
			builder.create()
					.show();
		}
		else
		{
			// selectionCount acts as a 0 or 1 flag here: 0 becomes 1, and any other value resets
			// to 0.
			if (gridAdapter.items[position].selectionCount == 0)
			{
				gridAdapter.items[position].selectionCount++;
			}
			else gridAdapter.items[position].selectionCount = 0;
			// Only the tapped cell's overlay is toggled directly, so the grid is not rebound;
			// getView draws the same state from selectionCount when cells are reused.
			ImageView selectedIcon = (ImageView) view
					.findViewById(R.id.image_view_item_selected);
			if (selectedIcon.getVisibility() == View.INVISIBLE && gridAdapter.items[position].selectionCount == 1)
			{
				selectedIcon.setVisibility(View.VISIBLE);
			}
			if (selectedIcon.getVisibility() == View.VISIBLE && gridAdapter.items[position].selectionCount == 0)
			{
				selectedIcon.setVisibility(View.INVISIBLE);
			}

			StickerItem item = gridAdapter.items[position];
            // After the toggle, a count other than 1 means the sticker was just unselected, so its
            // first matching reference is removed from selectedItems.
            if (gridAdapter.items[position].selectionCount != 1)
            {
                for (int i = 0; i < selectedItems.size(); i++)
                {
                    if (selectedItems.get(i) == item)
                    {
                        selectedItems.remove(i);
                        break;
                    }
                }
            }
            else selectedItems.add(gridAdapter.items[position]);

			headerText.setText((preselectedCount + selectedItems.size()) +
					String.format(getString(R.string.sticker_items_selected), maxSelection));
		}

	}

}
