/*
 * Robolectric tests of the lock cycle. The listener service shows IphoneScreenUnlockActivity on
 * screen-off unless the feature is off or a call is active, hands over to ScreenLockService on
 * screen-on, and is kept alive by the guard alarm. The lock's SnowLockerView is driven with
 * synthetic touch events and surface callbacks. Each exit route is checked for the app it opens
 * and for the password prompt that follows it.
 */
package com.pelvalix.unlock.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.service.ScreenLockService;
import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.service.ServiceGuard;
import com.pelvalix.unlock.mt.utils.FormatUtil;
import com.quavetia.SnowLockerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import security.pro.main.InputPwdActivity;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	/**
	 * Each test builds its components against this one application, whose shadow records the
	 * activities and services started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	private ServiceController<ScreenLockStateListenerService> startListener() {
		ServiceController<ScreenLockStateListenerService> controller =
				Robolectric.buildService(ScreenLockStateListenerService.class).create().startCommand(0, 1);
		// Drops anything the service start opened, so the next recorded activity comes from a
		// broadcast.
		shadowApp.clearNextStartedActivities();
		return controller;
	}

	private Intent screen(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so it is idled before checking; the result
		// is null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowApp.getNextStartedActivity();
	}

	@Test
	public void screenOffShowsTheLockAndScreenOnHandsOver() {
		ServiceController<ScreenLockStateListenerService> controller = startListener();

		Intent lock = screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(IphoneScreenUnlockActivity.class.getName(), lock.getComponent().getClassName());
		// NEW_TASK is required because the lock is started from a service, which has no task of
		// its own.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		screen(Intent.ACTION_SCREEN_ON);
		// Screen-on hands over to ScreenLockService, and the listener stops itself.
		assertEquals(ScreenLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		// Destroying the listener must unregister its phone-state listener, leaving no events
		// subscribed.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());
	}

	@Test
	public void noLockWhileTheFeatureIsOffOrThePhoneIsInUse() {
		ConfigManager.getInstance().setEnableScreenUnlock(app, false);
		startListener();
		// With the feature off, screen-off starts nothing.
		assertNull(screen(Intent.ACTION_SCREEN_OFF));

		ConfigManager.getInstance().setEnableScreenUnlock(app, true);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// Ringing and off-hook both suppress the lock; only idle shows it again.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertNull(screen(Intent.ACTION_SCREEN_OFF));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screen(Intent.ACTION_SCREEN_OFF));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(IphoneScreenUnlockActivity.class.getName(),
				screen(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
	}

	@Test
	public void lockServiceAndGuardStartTheListenerAgain() {
		// ScreenLockService relays to the listener and stops itself within one start command.
		ScreenLockService service = Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1).get();
		assertEquals(ScreenLockStateListenerService.class.getName(),
				shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());

		ServiceGuard.guardScreenUnlockStateListenerService(app);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		// A positive interval shows the alarm repeats; the saved intent shows it targets the
		// listener.
		assertTrue(alarm.getIntervalMs() > 0);
		Intent guarded = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ScreenLockStateListenerService.class.getName(), guarded.getComponent().getClassName());
	}

	private IphoneScreenUnlockActivity showLock() {
		IphoneScreenUnlockActivity activity = Robolectric.buildActivity(IphoneScreenUnlockActivity.class).setup().get();
		// The surface callback is called by hand, so the view runs as it would once its surface
		// exists.
		activity.mSnowLockerView.surfaceCreated(activity.mSnowLockerView.getHolder());
		return activity;
	}

	private static void drag(SnowLockerView view, float fromY, float step, int moves) {
		// All events share one timestamp and x stays at 160, so each drag differs only in its y
		// values.
		long t = SystemClock.uptimeMillis();
		float y = fromY;
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
		for (int i = 0; i < moves; i++) {
			y += step;
			view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, y, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, y, 0));
	}

	@Test
	public void draggingTheHandleDownUnlocksAndUpSpringsBack() {
		ConfigManager.getInstance().setPasswordEnable(app, true, "1234");
		IphoneScreenUnlockActivity activity = showLock();
		SnowLockerView view = activity.mSnowLockerView;
		// The test takes the handle's rest position to be 100 pixels above the view's bottom edge.
		int rest = view.getHeight() - 100;

		// Dragging up, from rest+20 to rest-20 in four moves, must not unlock.
		drag(view, rest + 20, -10, 4);
		assertFalse(activity.isFinishing());
		// the handle trails the finger by one move, so a single move does not carry it
		drag(view, rest + 10, 30, 1);
		assertFalse(activity.isFinishing());

		// Four moves of 20 from rest+10 end at rest+90, far enough down to unlock. With the
		// password on, the lock opens InputPwdActivity as it finishes.
		drag(view, rest + 10, 20, 4);
		assertTrue(activity.isFinishing());
		assertEquals(InputPwdActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The date must read as a capitalised weekday, a comma, a capitalised month and a day of
		// one or two digits; both FormatUtil overloads must agree.
		assertTrue(FormatUtil.getIphoneStyleDate(app.getResources()).matches("[A-Z][a-z]+day, [A-Z][a-z]+ \\d{1,2}"));
		assertEquals(FormatUtil.getIphoneStyleDate(app.getResources()), FormatUtil.getIphoneStyleDate(app));
	}

	@Test
	public void aSurfaceDestroyedStopsItsRefreshThread() {
		// Snapshots the threads alive before the view exists, so only threads started during the
		// test are inspected.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		SnowLockerView view = showLock().mSnowLockerView;
		view.surfaceDestroyed(view.getHolder());
		// A second create checks that a restarted refresh thread is also stopped by the next
		// destroy.
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());

		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads from the snapshot are skipped through an empty array; any newer thread still
			// running SnowLockerView code fails the test.
			for (StackTraceElement e : before.contains(t) ? new StackTraceElement[0] : t.getStackTrace()) {
				assertFalse(e.getClassName().equals(SnowLockerView.class.getName()));
			}
		}
	}

	@Test
	public void smsCallAndCameraRoutesOpenTheirAppAndEndTheLock() {
		ConfigManager.getInstance().setPasswordEnable(app, true, "1234");
		// Each route is taken on a fresh lock screen, so every activity's own finish can be
		// checked.
		IphoneScreenUnlockActivity sms = showLock();
		sms.onSmsUnlockFinish();
		IphoneScreenUnlockActivity call = showLock();
		call.onCallUnlockFinish();
		IphoneScreenUnlockActivity camera = showLock();
		camera.onCameraUnlockFinish();

		// newest first
		List<String> started = new ArrayList<String>();
		// Intents with no component are identified by action and type; DIAL carries no type, which
		// gives the text null.
		for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
			started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getType());
		}
		// Read from the oldest entry: SMS opens the mms-sms MAIN intent, the call route opens a
		// DIAL, and the camera route opens its Camera component. Each is followed by the password
		// prompt, because the password is on.
		assertEquals(List.of(InputPwdActivity.class.getName(), "com.android.camera.Camera",
				InputPwdActivity.class.getName(), "android.intent.action.DIAL null", InputPwdActivity.class.getName(),
				"android.intent.action.MAIN vnd.android-dir/mms-sms"), started);
		assertTrue(sms.isFinishing() && call.isFinishing() && camera.isFinishing());
	}
}
