/*
 * Device admin receiver whose nested Controller activity gives a one-tap screen lock. Controller
 * checks the one-tap setting first: if it is off, it shows a hint and closes. If it is on, it
 * locks the screen immediately when admin rights are active, and otherwise asks the system to
 * grant them.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.robot.R;

public class ScreenLock extends DeviceAdminReceiver {
	/**
	 * Request code for the admin grant request; the result is only passed on to super.
	 */
	private static final int RESULT_ENABLE = 1;

    public static class Controller extends Activity {
        private DevicePolicyManager mDeviceManager;
        private ComponentName mDeviceAdmin;

		@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mDeviceManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            mDeviceAdmin = new ComponentName(this, ScreenLock.class);
            
            boolean isDeviceAdmin = mDeviceManager.isAdminActive(mDeviceAdmin);
            
            // The setting check comes before any admin work, so with the option off no admin
            // prompt is ever shown.
            boolean isOneTapScreenLockOn = ConfigManager.getInstance().isOneTapLockScreenOn(Controller.this);
            if (!isOneTapScreenLockOn) {
            	finish();
            	Toast.makeText(this, 
            			R.string.tips_turn_on_one_tap_unlock,
            			Toast.LENGTH_SHORT).show();
            } else {
                if (!isDeviceAdmin) {
                	getAdmin();
                } else {
                	mDeviceManager.lockNow();
                	finish();
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
        
        /**
         * Opens the system admin prompt with the app name as the explanation, then finishes right
         * away. The screen is therefore not locked on this launch; lockNow only runs on a later
         * launch once admin is active.
         */
        public void getAdmin() {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
            String explanation = getResources().getString(R.string.app_name);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
            startActivityForResult(intent, RESULT_ENABLE);
            finish();
        }

        @Override
        protected  void onActivityResult(int requestCode, int resultCode, Intent data) { 
            super.onActivityResult(requestCode, resultCode, data);
        } 
    }
}
