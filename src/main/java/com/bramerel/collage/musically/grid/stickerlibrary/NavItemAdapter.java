/*
 * Feeds a fixed array of NavItem entries to a list, filling one drawer row layout per entry and
 * reporting each entry's own id.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.candy.sweet.selfie.photoeditor.R;

public class NavItemAdapter extends BaseAdapter
{
	NavItem[] items;
	LayoutInflater inflater;

	public NavItemAdapter(Context context, NavItem[] items)
	{
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(int position)
	{
		// Listeners receive the item's id field rather than its position in the array.
		return items[position].id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused, and the icon, name and new marker are all set again, so
		// nothing is left over from the row's previous item.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_nav_drawer, parent, false);
		}
		NavItem item = items[position];
		((ImageView) convertView.findViewById(R.id.nav_icon)).setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.nav_name)).setText(item.name);
		convertView.findViewById(R.id.nav_new).setVisibility(item.isNew ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
