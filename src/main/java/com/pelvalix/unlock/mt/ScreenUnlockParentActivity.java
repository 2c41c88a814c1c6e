/*
 * Lock screens extend this class; onUnlockFinish runs the subclass's releaseUnlockUI before
 * finish, so each lock frees its own UI on the way out.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;

/**
 * Base of the lock screens: ending the lock releases the screen's UI and closes it.
 */
public abstract class ScreenUnlockParentActivity extends Activity {

	public abstract void releaseUnlockUI();

	protected void onUnlockFinish() {
		releaseUnlockUI();
		finish();
	}
}
