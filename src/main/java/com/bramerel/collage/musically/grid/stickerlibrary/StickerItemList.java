/*
 * Gives the bundled sticker drawables as a two-level array of eleven rows with three drawables
 * each.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import com.candy.sweet.selfie.photoeditor.R;

/**
 * One row of sticker drawables per drawer section, in the drawer's order.
 */
public class StickerItemList
{
	/**
	 * Indexed as stickerItems[section][position], so stickerItems[1][0] is the first cat-face
	 * sticker. Each row is a separate array, so one section could hold a different count without
	 * changing the others.
	 */
	public static final int[][] stickerItems = {
			{R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2, R.drawable.sticker_accessory_3},
			{R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2, R.drawable.sticker_cat_face_3},
			{R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2, R.drawable.sticker_dog_face_3},
			{R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2, R.drawable.sticker_emoji_3},
			{R.drawable.sticker_monster_1, R.drawable.sticker_monster_2, R.drawable.sticker_monster_3},
			{R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2, R.drawable.sticker_glasses_3},
			{R.drawable.sticker_hat_1, R.drawable.sticker_hat_2, R.drawable.sticker_hat_3},
			{R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2, R.drawable.sticker_flower_crown_3},
			{R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2, R.drawable.sticker_rainbow_3},
			{R.drawable.sticker_text_1, R.drawable.sticker_text_2, R.drawable.sticker_text_3},
			{R.drawable.sticker_others_1, R.drawable.sticker_others_2, R.drawable.sticker_others_3}
	};
}
