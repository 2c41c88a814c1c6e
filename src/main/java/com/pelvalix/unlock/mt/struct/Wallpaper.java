/*
 * An immutable value read from a database row; isSystemWallpaper decides whether the path is
 * opened from the assets or as a file.
 */
package com.pelvalix.unlock.mt.struct;

/**
 * A stored wallpaper: an asset path for the shipped system ones, a file path for the custom one.
 */
public class Wallpaper {
	private final String mWallpaperPath;
	private final boolean mIsSystemWallpaper;

	public Wallpaper(String wallpaperPath, boolean isSystemWallpaper) {
		mWallpaperPath = wallpaperPath;
		mIsSystemWallpaper = isSystemWallpaper;
	}

	public String getWallpaperPath() {
		return mWallpaperPath;
	}

	public boolean isSystemWallpaper() {
		return mIsSystemWallpaper;
	}
}
