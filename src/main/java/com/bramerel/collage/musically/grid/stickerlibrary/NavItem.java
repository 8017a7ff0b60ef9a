/*
 * Holds one drawer entry's label, icon resource, id and whether its new marker shows.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

public class NavItem
{
	public String name;
	public int iconRes;
	public int id;
	public boolean isNew = false;

	public NavItem(String name, int iconRes, int id)
	{
		this.name = name;
		this.iconRes = iconRes;
		this.id = id;
	}
}
