/*
 * Follows the launch chain in order: it lists the launcher entries, launches ScreenUnlockActivity,
 * then takes the service and the activity that the launch started from Robolectric's queues and
 * builds each in turn. It ends by dumping the settings screen's widget tree. Nothing is asserted;
 * if the launch stops starting a service or an activity, the queued intent is null and the run
 * fails with a NullPointerException.
 */
package com.pelvalix.unlock.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as the launcher would and prints what each screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Prints each activity in this package that answers MAIN with CATEGORY_LAUNCHER, with its
		// label and class.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
			System.out.println("launcher entry: " + info.loadLabel(app.getPackageManager())
					+ " -> " + info.activityInfo.name);
		}

		// setClass makes the launcher intent explicit, so the activity gets what a launcher would
		// send plus its component.
		launcher.setClass(app, ScreenUnlockActivity.class);
		Activity launch = Robolectric.buildActivity(ScreenUnlockActivity.class, launcher).setup().get();
		System.out.println("ScreenUnlockActivity finished itself: " + launch.isFinishing());

		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("started service: " + service.getComponent().getShortClassName());
		// create() then startCommand(0, 1) runs onStartCommand with flags 0 and start id 1; the
		// alarm line after it reports whether that scheduled anything with AlarmManager.
		Robolectric.buildService(ScreenLockStateListenerService.class, service).create().startCommand(0, 1);
		System.out.println("guard alarm set: " + (shadowOf(app.getSystemService(android.app.AlarmManager.class))
				.getNextScheduledAlarm() != null));

		// The next started activity's intent is given to SettingActivity; the printed class name
		// shows whether the launch really opened that screen.
		Intent next = shadowOf(launch).getNextStartedActivity();
		System.out.println("opened screen: " + next.getComponent().getShortClassName());
		Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		System.out.println("title: " + settings.getTitle());
		// android.R.id.content is the root holding the activity's own layout.
		print(settings.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth-first. CompoundButton is tested before TextView because it extends
	 * TextView; otherwise switches would print as plain text without their state. A TextView with
	 * no text prints its hint in parentheses, so an empty EditText with hint "PIN" prints
	 * "EditText: (PIN)". Views of any other kind, such as images, print nothing.
	 */
	private static void print(View view) {
		if (view instanceof CompoundButton) {
			CompoundButton b = (CompoundButton) view;
			System.out.println("  [" + (b.isChecked() ? "x" : " ") + "] " + b.getText());
		} else if (view instanceof TextView) {
			TextView t = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
