/*
 * Drives the settings screen, the password prompt and the one-tap lock controller under
 * Robolectric by clicking their widgets, then checks the effects through ConfigManager, toasts,
 * started intents and the shadowed DevicePolicyManager and KeyguardManager. Every check reads back
 * the stored setting, not only the widget, so each test shows what the activity wrote. The tests
 * rely on the defaults: lock screen on, password off and one-tap lock off. If the defaults change,
 * the single clicks below flip the settings the other way.
 */
package com.pelvalix.unlock.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.robot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import security.pro.main.InputPwdActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * ConfigManager is a singleton and every getter and setter takes the application, so the
	 * values are read and written through that context.
	 */
	private final ConfigManager config = ConfigManager.getInstance();

	@Test
	public void switchesStoreTheirSettingsAndShowThemOnReopen() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.lockScreenSwitch).performClick();
		((EditText) activity.findViewById(R.id.passwordInput)).setText("1234");
		activity.findViewById(R.id.passwordSwitch).performClick();

		assertFalse(config.isEnableScreenUnlock(app));
		assertTrue(config.isPasswordEnable(app));
		assertEquals("1234", config.getPassword(app));

		// A second, fresh activity shows that the switches are filled from stored config when the
		// activity is created, not carried over from the first instance's views.
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) reopened.findViewById(R.id.lockScreenSwitch)).isChecked());
		assertTrue(((CheckBox) reopened.findViewById(R.id.passwordSwitch)).isChecked());
		assertFalse(((CheckBox) reopened.findViewById(R.id.oneTapLockSwitch)).isChecked());

		reopened.findViewById(R.id.chooseWallpaper).performClick();
		assertEquals(ChooseWallpaperActivity.class.getName(),
				shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyPasswordIsRefused() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox passwordSwitch = activity.findViewById(R.id.passwordSwitch);
		passwordSwitch.performClick();

		// Clicking with an empty input must leave the switch unchecked, store nothing and show the
		// password_empty toast.
		assertFalse(passwordSwitch.isChecked());
		assertFalse(config.isPasswordEnable(app));
		assertEquals(app.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneTapLockOnAsksForAdminAndOffDropsIt() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Switching on stores the flag and, with no admin active yet, starts the
		// ACTION_ADD_DEVICE_ADMIN request.
		activity.findViewById(R.id.oneTapLockSwitch).performClick();

		assertTrue(config.isOneTapLockScreenOn(app));
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

		ComponentName admin = new ComponentName(app, ScreenLock.class);
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		// ScreenLock is the admin component; marking it active in the shadow lets the switch-off
		// click show that the admin is removed.
		shadowOf(dpm).setActiveAdmin(admin);
		activity.findViewById(R.id.oneTapLockSwitch).performClick();

		assertFalse(config.isOneTapLockScreenOn(app));
		assertFalse(dpm.isAdminActive(admin));
	}

	@Test
	public void passwordPromptClosesOnlyForTheRightPassword() {
		// The enabled flag and the password "1234" are stored directly before the prompt is built,
		// so the prompt compares against them.
		config.setPasswordEnable(app, true, "1234");
		InputPwdActivity prompt = Robolectric.buildActivity(InputPwdActivity.class).setup().get();
		EditText input = prompt.findViewById(R.id.pwdInput);

		// A wrong entry such as "12" must keep the prompt open, clear the input and show
		// password_wrong.
		input.setText("12");
		prompt.findViewById(R.id.pwdOk).performClick();
		assertFalse(prompt.isFinishing());
		assertEquals("", input.getText().toString());
		assertEquals(app.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());

		// OK on the now-empty input and a back press both leave the prompt open, so back is no way
		// out.
		prompt.findViewById(R.id.pwdOk).performClick();
		prompt.onBackPressed();
		assertFalse(prompt.isFinishing());

		input.setText("1234");
		prompt.findViewById(R.id.pwdOk).performClick();
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void oneTapLockControllerFollowsTheSettingAndAdminState() {
		// The three cases run in this order because state builds up: with the setting off
		// (default), the Controller finishes at once with the tips toast.
		Activity off = Robolectric.buildActivity(ScreenLock.Controller.class).setup().get();
		assertTrue(off.isFinishing());
		assertEquals(app.getString(R.string.tips_turn_on_one_tap_unlock), ShadowToast.getTextOfLatestToast());

		config.setOneTapLockScreenOn(app, true);
		// With the setting on but no active admin, the Controller asks for admin and leaves the
		// keyguard unlocked.
		Activity noAdmin = Robolectric.buildActivity(ScreenLock.Controller.class).setup().get();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
				shadowOf(noAdmin).getNextStartedActivity().getAction());
		assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());

		shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, ScreenLock.class));
		// Once ScreenLock is an active admin, the Controller locks the keyguard and finishes.
		Activity locking = Robolectric.buildActivity(ScreenLock.Controller.class).setup().get();
		assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
		assertTrue(locking.isFinishing());
	}
}
