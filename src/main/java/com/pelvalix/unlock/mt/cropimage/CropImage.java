/*
 * Does all its work in onCreate and shows no layout: it reads the image, crops it, writes it as
 * PNG, sets the result and finishes at once. Any failure along the way ends as a cancelled result,
 * including a missing data URI or a failed write.
 */
package com.pelvalix.unlock.mt.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the centre of the image at the intent's data URI to the screen's proportions and saves
 * it under the app's files. The result carries the saved file's URI string as its action; an
 * unreadable image gives RESULT_CANCELED with no data.
 */
public class CropImage extends Activity {
	/**
	 * One fixed file name, so each new crop overwrites the previous custom wallpaper file.
	 */
	private static final String CUSTOME_WALLPAPER_FILE = "custome_wallpaper.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap source = readImage(getIntent().getData());
		if (source == null) {
			setResult(RESULT_CANCELED);
		} else {
			try {
				File file = new File(getFilesDir(), CUSTOME_WALLPAPER_FILE);
				save(cropToScreen(source), file);
				// Built with Uri.fromFile, so the string carried as the action reads as a file:
				// URI.
				setResult(RESULT_OK, new Intent(Uri.fromFile(file).toString()));
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
			}
		}
		finish();
	}

	private Bitmap readImage(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The largest centred part of the image with the screen's width:height proportions.
	 */
	private Bitmap cropToScreen(Bitmap source) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = source.getWidth();
		int height = source.getHeight();
		// Compares the image's width/height with the screen's by cross-multiplying in long, which
		// avoids both floats and int overflow. Example: a 360x360 image on a 1080x1920 screen
		// gives 691200 > 388800. The width becomes 360*1080/1920 = 202, and the crop starts at x
		// 79, y 0.
		if ((long) width * dm.heightPixels > (long) height * dm.widthPixels) {
			width = (int) ((long) height * dm.widthPixels / dm.heightPixels);
		} else {
			// When the image is taller than the screen's proportions, the width stays and the
			// height shrinks to match.
			height = (int) ((long) width * dm.heightPixels / dm.widthPixels);
		}
		return Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
	}

	private void save(Bitmap bitmap, File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect; compress writes straight
			// into the file stream.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
	}
}
