/*
 * Keeps no state of its own: every call opens the private preferences file named config through
 * the given context, so any context of the app reads the same values. Setters commit synchronously
 * and ignore the result of commit. Getters fall back to fixed defaults when a key was never
 * written.
 */
package com.pelvalix.unlock.mt.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * The stored settings: lock screen on (default on), unlock password on (default off) and the
 * password, one-tap lock on (default off).
 */
public class ConfigManager {
	private static final String PREFS_NAME = "config";
	private static final String KEY_SCREEN_UNLOCK = "enable_screen_unlock";
	private static final String KEY_PASSWORD_ENABLE = "password_enable";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_ONE_TAP_LOCK = "one_tap_lock_screen";

	/**
	 * Created eagerly; it has no fields, so one instance serves every caller.
	 */
	private static final ConfigManager sInstance = new ConfigManager();

	public static ConfigManager getInstance() {
		return sInstance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isEnableScreenUnlock(Context context) {
		return prefs(context).getBoolean(KEY_SCREEN_UNLOCK, true);
	}

	public void setEnableScreenUnlock(Context context, boolean enable) {
		prefs(context).edit().putBoolean(KEY_SCREEN_UNLOCK, enable).commit();
	}

	public boolean isPasswordEnable(Context context) {
		return prefs(context).getBoolean(KEY_PASSWORD_ENABLE, false);
	}

	/**
	 * Turning the password on stores it with the flag; turning it off keeps the old one.
	 */
	public void setPasswordEnable(Context context, boolean enable, String password) {
		SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_PASSWORD_ENABLE, enable);
		if (enable) {
			// The password is not checked here; SettingActivity refuses an empty one before it
			// calls this method.
			editor.putString(KEY_PASSWORD, password);
		}
		editor.commit();
	}

	public String getPassword(Context context) {
		// Falls back to an empty default, which InputPwdActivity never accepts.
		return prefs(context).getString(KEY_PASSWORD, "");
	}

	public boolean isOneTapLockScreenOn(Context context) {
		return prefs(context).getBoolean(KEY_ONE_TAP_LOCK, false);
	}

	public void setOneTapLockScreenOn(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_ONE_TAP_LOCK, on).commit();
	}

	/**
	 * The system's 12/24-hour setting.
	 */
	public boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}
}
