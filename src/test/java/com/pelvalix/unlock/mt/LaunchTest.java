/*
 * Checks the launcher entry: starting ScreenUnlockActivity starts the lock-state listener,
 * schedules the guard alarm, opens SettingActivity and finishes, all within setup.
 */
package com.pelvalix.unlock.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchStartsServiceGuardAndSettingsThenCloses() {
		Application app = RuntimeEnvironment.getApplication();
		ScreenUnlockActivity activity = Robolectric.buildActivity(ScreenUnlockActivity.class).setup().get();

		// Only the start of the listener service is checked here, not what the service does.
		assertEquals(ScreenLockStateListenerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Any scheduled alarm satisfies this check; LockTest checks what the guard alarm starts.
		assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// The activity closes itself right after handing over to the settings.
		assertTrue(activity.isFinishing());
	}
}
