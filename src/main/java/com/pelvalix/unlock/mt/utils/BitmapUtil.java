/*
 * Scales bitmaps with filtering, either to an exact size or to one target side with the other side
 * derived from the aspect ratio; a source with zero width or height is returned unchanged.
 */
package com.pelvalix.unlock.mt.utils;

import android.graphics.Bitmap;

public class BitmapUtil {
	// 按尺寸缩放图片
		public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			if (w == 0 || h == 0) {
				return bm;
			} else {
				return Bitmap.createScaledBitmap(bm, newWidth, newHeight,
						true);
			}
		}

		// 按宽度等比例缩放图片
		public static Bitmap scaleBitmapByWidth(Bitmap bm, int newWidth) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			if (w == 0 || h == 0) {
				return bm;
			} else {
				// Integer division truncates: a 200x150 bitmap scaled to width 100 gives
				// 100*150/200 = 75, while 3x2 to width 5 gives 10/3 = 3; a result of 0 makes
				// createScaledBitmap throw IllegalArgumentException.
				int newHeight = newWidth * h / w;
				return Bitmap.createScaledBitmap(bm, newWidth, newHeight,
						true);
			}
		}

		// 按高度等比例缩放图片
		public static Bitmap scaleBitmapByHeight(Bitmap bm, int newHeight) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			if (w == 0 || h == 0) {
				return bm;
			} else {
				// Same truncation: a 200x150 bitmap scaled to height 100 gives width 200*100/150 =
				// 133.
				int newWidth = w * newHeight / h;
				return Bitmap.createScaledBitmap(bm, newWidth, newHeight,
						true);
			}
		}
}
