/*
 * Thin wrappers that forward info and debug messages unchanged to android.util.Log.
 */
package com.pelvalix.unlock.mt.utils;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
