/*
 * Launches the dialer, the messaging app or a camera from any Context, adding
 * FLAG_ACTIVITY_NEW_TASK each time. The dialer and messaging launches swallow any exception, so a
 * missing app leaves the caller unaffected.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.Context;
import android.content.Intent;

public class IntentOpenUtil {
	public static void showCallClient(Context mContext) {
		try {
			Intent it = new Intent(Intent.ACTION_DIAL);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
		} catch (Exception ee) {

		}
	}

	public static void showSmsClient(Context mContext) {

		try {
			Intent it = new Intent(Intent.ACTION_MAIN);
			// ACTION_MAIN with this MIME type picks the messaging app; if none matches,
			// startActivity throws and the catch below ignores it.
			it.setType("vnd.android-dir/mms-sms");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
		} catch (Exception ee) {

		}
	}

	/**
	 * Tries a chain of hard-coded camera activities, reusing one Intent and overwriting its class
	 * name each time a launch throws.
	 */
	public static void showCamera(Context mContext) {
		Intent it = new Intent(Intent.ACTION_MAIN);
		try {
			it.setClassName("com.google.android.camera",
					"com.android.camera.Camera");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);
		} catch (Exception e) {
			try {
				it.setClassName("com.miui.camera", "com.miui.camera.Camera");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			} catch (Exception e2) {
				try {
					it.setClassName("com.sonyericsson.android.camera",
							"com.sonyericsson.android.camera.CameraActivity");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} catch (Exception e3) {
					try {
						it.setClassName("com.android.camera",
								"com.android.camera.ServiceEntry");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
					} catch (Exception e4) {
						// As the last fallback it sends a camera-button broadcast, which throws
						// nothing even when no receiver handles it.
						Intent it2 = new Intent(
								"android.intent.action.CAMERA_BUTTON", null);
						mContext.sendBroadcast(it2);
					}
				}
			}

		}
	}
}
