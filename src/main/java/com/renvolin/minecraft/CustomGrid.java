package com.renvolin.minecraft;

import android.content.Context;

/**
 * Grid adapter with one cell per skin: its name from getSkinNames() and its image from
 * getImageLinks(), at the same index.
 */
public class CustomGrid extends CustomListView {

	public CustomGrid(Context c, JsonContent jsonContent) {
		super(c, jsonContent.getSkinNames().toArray(new String[0]), jsonContent.getImageLinks().toArray(new String[0]));
	}
}
