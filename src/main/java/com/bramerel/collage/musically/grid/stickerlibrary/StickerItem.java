package com.bramerel.collage.musically.grid.stickerlibrary;

public class StickerItem
{
	public int resourceId;
	/**
	 * Every sticker ships with the app, so none is online.
	 */
	public boolean isOnline = false;
	public int selectionCount = 0;

	public StickerItem(int resourceId)
	{
		this.resourceId = resourceId;
	}
}
