package com.example.team_admob_snowlocker.util;

import android.graphics.Paint;

public class TextDrawUtil {
	/**
	 * Returns the max height a char or digit can be drawn with
	 */
	public static float measureTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
     	// FontMetrics.top is negative above the baseline, so this spans the full font extent.
     	return fm.bottom - fm.top;
	}
}
