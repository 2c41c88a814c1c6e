/*
 * Acts as a one-shot relay: each start command starts the listener service and stops itself at
 * once. Because it returns START_NOT_STICKY, it is not restarted if the process dies.
 */
package com.pelvalix.unlock.mt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the screen turns on: starts the lock-state listener again, then stops.
 */
public class ScreenLockService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService(new Intent(this, ScreenLockStateListenerService.class));
		stopSelf();
		return START_NOT_STICKY;
	}
}
