/*
 * A plain Gallery subclass; the two-argument constructor is the one layout inflation calls, so the
 * class can be named in XML.
 */
package com.pelvalix.unlock.mt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The apply screen's wallpaper gallery, inflated from apply_unlock_bg_activity.
 */
public class UnlockApplyWalpaperGallery extends Gallery {

	public UnlockApplyWalpaperGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
