/*
 * Feeds a GridView from a StickerItem array, decoding each local sticker drawable at half size in
 * a BitmapLoadTask rather than in getView. Each started load sits behind a placeholder
 * AsyncDrawable that weakly holds its task. A recycled cell can therefore find and cancel a stale
 * load, and a finished task sets its bitmap only if it is still the one attached to that view.
 * Online items get only the placeholder. The selection overlay follows each item's selectionCount.
 * setItems swaps the array without notifying, so callers call notifyDataSetChanged afterwards.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.candy.sweet.selfie.photoeditor.R;
import com.bramerel.collage.musically.grid.collage.DebugLog;
import com.bramerel.collage.musically.grid.task.BackgroundTask;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter
{
	StickerItem[] items;
	Context context;
     /**
      * inSampleSize 2 decodes at half width and half height, a quarter of the pixels; one options
      * object is shared by every load task.
      */
     BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	Bitmap placeholderBitmap;
	GridView gridView;
	LayoutInflater inflater;
	/**
	 * One holder field is reassigned on each getView call, so it is only meaningful within that
	 * call.
	 */
	ViewHolder holder;

	public StickerGridAdapter(Context context, StickerItem[] itemList,
							  GridView gridView)
	{
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gridView = gridView;
		this.placeholderBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.empty_photo);
		this.context = context;

		decodeOptions.inSampleSize = 2;
		this.items = itemList;
	}

	public static boolean cancelPotentialWork(long index, ImageView imageView)
	{
		BitmapLoadTask loadTask = getBitmapWorkerTask(imageView);

		if (loadTask != null)
		{
			// loadedId is set when doInBackground starts, so it is 0 while the task is still
			// queued; a queued task, or one loading a different position, is cancelled.
			final long bitmapData = loadTask.loadedId;
			if (bitmapData == 0 || bitmapData != index)
			{
				loadTask.cancel(true);
			}
			else
			{
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled.
		return true;
	}

	private static BitmapLoadTask getBitmapWorkerTask(ImageView imageView)
	{
		if (imageView != null)
		{
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable)
			{
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getWorkerTask();
			}
		}
		return null;
	}

	public StickerItem getStickerItem(int position)
	{
		return items[position];
	}

	public void loadBitmap(long resId, ImageView imageView, int idRes)
	{
		if (cancelPotentialWork(resId, imageView))
		{
			// The ids passed in are grid positions, and idRes is the drawable actually decoded.
			final BitmapLoadTask task = new BitmapLoadTask(imageView, context.getResources(), idRes);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, task);
			// The placeholder drawable goes in before execute, so getBitmapWorkerTask can already
			// find this task from the view.
			imageView.setImageDrawable(asyncDrawable);
			task.execute(resId);
		}
	}

	public void setItems(StickerItem[] items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return getStickerItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, and the same numbers serve as the keys compared by
		// cancelPotentialWork.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.item_sticker_grid, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.image_view_item_selected);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Online items get no local load, so a recycled cell drops its pending load and shows the
		// placeholder instead of the previous sticker's thumbnail.
		if (items[position].isOnline)
		{
			DebugLog.log(context,
					"comment line 125 - StickerGridAdapter");
			cancelPotentialWork(position, holder.thumbnail);
			holder.thumbnail.setImageBitmap(placeholderBitmap);
		}
		else
		{
			loadBitmap(position, holder.thumbnail, items[position].resourceId);
		}
		// The overlay is set in both directions because a recycled cell may still show the
		// previous item's state.
		if (items[position].selectionCount > 0)
		{
			if (holder.selectedIcon.getVisibility() == View.INVISIBLE)
			{
                holder.selectedIcon.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (holder.selectedIcon.getVisibility() == View.VISIBLE)
			{
                holder.selectedIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	static class AsyncDrawable extends BitmapDrawable
	{
		/**
		 * Weakly held, so the drawable does not keep a finished or abandoned task alive.
		 */
		private final WeakReference<BitmapLoadTask> workerRef;

		public AsyncDrawable(Resources resource, Bitmap bitmap, BitmapLoadTask task)
		{
			super(resource, bitmap);
			workerRef = new WeakReference<>(task);
		}

		public BitmapLoadTask getWorkerTask()
		{
			return workerRef.get();
		}
	}

	class BitmapLoadTask extends BackgroundTask<Long, Void, Bitmap>
	{
		private long loadedId = 0;
		private final WeakReference<ImageView> imageViewRef;
		private int resId;
		private Resources resources;

		public BitmapLoadTask(ImageView imageView, Resources resources,
							  Integer idRes)
		{
			this.imageViewRef = new WeakReference<>(imageView);
			this.resId = idRes;
			this.resources = resources;

		}

		@Override
		protected Bitmap doInBackground(Long... bitmapData)
		{
			// Records the requested id first, so cancelPotentialWork can tell that this task is
			// running for that position.
			loadedId = bitmapData[0];
			return BitmapFactory.decodeResource(resources, resId, decodeOptions);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if (isCancelled())
			{
				bitmap = null;
			}

			if (imageViewRef != null && bitmap != null)
			{
				final ImageView imageView = imageViewRef.get();
				// Sets the bitmap only when this task is still the one behind the view's
				// AsyncDrawable; a cancelled or superseded task drops its result.
				final BitmapLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask && imageView != null)
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	static class ViewHolder
	{
		ImageView thumbnail;

		ImageView selectedIcon;
	}
}
