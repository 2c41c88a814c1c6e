/*
 * Serves a Wallpaper list to an AdapterView and decodes a bitmap on every getView call. The sample
 * size is fixed at construction: 4 for the grid, and chosen by subclasses, which can also replace
 * newItemView. refreshUnlockList swaps in a whole new list and redraws.
 */
package com.pelvalix.unlock.mt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import mt.com.ads.util.DisplayManager;

/**
 * The wallpaper grid: one image an item, from the assets for system wallpapers and from the file
 * for the custom one.
 */
public class UnlockWallpapersAdapter extends BaseAdapter {
	private static final int ITEM_HEIGHT_DIP = 120;

	protected final Context mContext;
	private List<Wallpaper> mWallpapers;
	/**
	 * Passed to BitmapFactory as inSampleSize: 4 shrinks each side to a quarter, so 1080x1920
	 * becomes 270x480, a sixteenth of the pixels.
	 */
	private final int mSampleSize;

	public UnlockWallpapersAdapter(Context context, List<Wallpaper> wallpapers) {
		this(context, wallpapers, 4);
	}

	protected UnlockWallpapersAdapter(Context context, List<Wallpaper> wallpapers, int sampleSize) {
		mContext = context;
		mWallpapers = wallpapers;
		mSampleSize = sampleSize;
	}

	public void refreshUnlockList(List<Wallpaper> wallpapers) {
		// Keeps the caller's list object itself, so changes made to that list later show on the
		// next redraw.
		mWallpapers = wallpapers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return mWallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, but its image is decoded again every time.
		ImageView imageView = convertView != null ? (ImageView) convertView : newItemView();
		// A null bitmap from loadImage leaves the item empty.
		imageView.setImageBitmap(loadImage(mWallpapers.get(position)));
		return imageView;
	}

	protected ImageView newItemView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayManager.dipToPixel(ITEM_HEIGHT_DIP)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * Returns null when the image can't be read.
	 */
	private Bitmap loadImage(Wallpaper w) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = mSampleSize;
		// Custom wallpapers are plain file paths; decodeFile returns null when the file is missing
		// or can't be decoded.
		if (!w.isSystemWallpaper()) {
			return BitmapFactory.decodeFile(w.getWallpaperPath(), opts);
		}
		try {
			InputStream is = mContext.getAssets().open(w.getWallpaperPath());
			try {
				return BitmapFactory.decodeStream(is, null, opts);
			} finally {
				// The stream is closed in finally, so the asset is released even when decoding
				// throws.
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
