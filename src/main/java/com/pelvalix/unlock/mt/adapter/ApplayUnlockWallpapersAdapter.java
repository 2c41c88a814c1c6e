/*
 * Keeps the grid adapter's image loading and overrides only the item view. Each Gallery page fills
 * its parent, and FIT_CENTER shows the whole image.
 */
package com.pelvalix.unlock.mt.adapter;

import android.content.Context;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.util.List;

/**
 * The apply screen's gallery: each wallpaper fills the gallery, decoded at half size.
 */
public class ApplayUnlockWallpapersAdapter extends UnlockWallpapersAdapter {

	public ApplayUnlockWallpapersAdapter(Context context, List<Wallpaper> wallpapers) {
		// Sample size 2 halves each side, so a 1080x1920 image decodes to 540x960, against 270x480
		// in the grid.
		super(context, wallpapers, 2);
	}

	@Override
	protected ImageView newItemView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
}
