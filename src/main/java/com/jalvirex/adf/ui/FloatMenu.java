package com.jalvirex.adf.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup menu showing a content view below an anchor.
 */
public class FloatMenu extends PopupWindow {

	public FloatMenu(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	/**
	 * Shows the menu below anchor.
	 */
	public void surfacedByDropDown(View anchor) {
		showAsDropDown(anchor);
	}

	public void close() {
		dismiss();
	}
}
