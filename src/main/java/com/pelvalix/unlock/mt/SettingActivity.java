/*
 * Binds three checkboxes to ConfigManager through one shared listener that tells them apart by
 * view id. Each box shows the stored value at creation and writes back on every change. The
 * password switch reads the text box only at the moment it flips. The one-tap switch also turns
 * device admin on or off through AdminUtil.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.utils.AdminUtil;

/**
 * Switches for the lock screen, the unlock password and one-tap lock, and the way to the
 * wallpaper chooser.
 */
public class SettingActivity extends Activity {

	private CheckBox mLockScreenSwitch;
	private CheckBox mPasswordSwitch;
	private EditText mPasswordInput;
	private CheckBox mOneTapLockSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		mLockScreenSwitch = findViewById(R.id.lockScreenSwitch);
		mPasswordSwitch = findViewById(R.id.passwordSwitch);
		mPasswordInput = findViewById(R.id.passwordInput);
		mOneTapLockSwitch = findViewById(R.id.oneTapLockSwitch);

		// The stored states are shown before the listeners are set, so showing them stores nothing.
		ConfigManager config = ConfigManager.getInstance();
		mLockScreenSwitch.setChecked(config.isEnableScreenUnlock(this));
		mPasswordSwitch.setChecked(config.isPasswordEnable(this));
		mOneTapLockSwitch.setChecked(config.isOneTapLockScreenOn(this));

		mLockScreenSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
		mPasswordSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
		mOneTapLockSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
		findViewById(R.id.chooseWallpaper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, ChooseWallpaperActivity.class));
			}
		});
	}

	/**
	 * This is an instance field initializer, so the listener exists before onCreate registers it,
	 * even though it is declared below onCreate.
	 */
	private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ConfigManager config = ConfigManager.getInstance();
			switch (buttonView.getId()) {
			case R.id.lockScreenSwitch:
				config.setEnableScreenUnlock(SettingActivity.this, isChecked);
				break;
			case R.id.passwordSwitch:
				// The password is taken from the box when the switch flips; later edits to the box
				// are not stored until the switch is toggled again.
				String password = mPasswordInput.getText().toString();
				// An empty password is refused: the switch goes back off.
				if (isChecked && TextUtils.isEmpty(password)) {
					Toast.makeText(SettingActivity.this, R.string.password_empty, Toast.LENGTH_SHORT).show();
					// setChecked(false) fires this listener again with isChecked false. That
					// nested call stores the flag off through setPasswordEnable, which keeps any
					// earlier password, and the outer call then returns without storing.
					buttonView.setChecked(false);
					return;
				}
				config.setPasswordEnable(SettingActivity.this, isChecked, password);
				break;
			case R.id.oneTapLockSwitch:
				// The flag is stored first, whatever the AdminUtil step that follows does.
				config.setOneTapLockScreenOn(SettingActivity.this, isChecked);
				// Turning the switch off drops admin; turning it on asks for admin only when the
				// app is not admin already.
				if (!isChecked) {
					AdminUtil.disableAdmin(SettingActivity.this);
				} else if (!AdminUtil.isAdmin(SettingActivity.this)) {
					AdminUtil.getAdmin(SettingActivity.this);
				}
				break;
			}
		}
	};
}
