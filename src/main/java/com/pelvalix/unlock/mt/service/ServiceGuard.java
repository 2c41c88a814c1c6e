/*
 * Schedules one alarm through AlarmManager that starts the listener service every minute, the
 * first time a minute from now.
 */
package com.pelvalix.unlock.mt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * A repeating alarm that starts the lock-state listener again should it have been killed.
 */
public class ServiceGuard {
	private static final long GUARD_INTERVAL = 60 * 1000;

	public static void guardScreenUnlockStateListenerService(Context context) {
		// The same intent and request code 0 give an equal PendingIntent on every call, so a later
		// call replaces the earlier alarm instead of adding a second one.
		Intent intent = new Intent(context, ScreenLockStateListenerService.class);
		PendingIntent operation = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so an alarm due while the device sleeps is
		// delivered when it wakes.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + GUARD_INTERVAL,
				GUARD_INTERVAL, operation);
	}
}
