/*
 * Creates the DBManager singleton once per process, before activities and services run, so they
 * find DBManager.getInstance set.
 */
package com.pelvalix.unlock.mt;

import android.app.Application;

import com.pelvalix.unlock.mt.db.DBManager;

/**
 * Opens the wallpaper database with the app's context when the app starts.
 */
public class UnlockApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DBManager.init(this);
	}
}
