/*
 * Runs as a foreground service that, while screen unlock is enabled in ConfigManager, holds the
 * system keyguard disabled and launches the unlock activity each time the screen turns off, unless
 * a call is ringing or active. onCreate registers a screen on/off receiver and a call-state
 * listener, then creates the keyguard lock that onDestroy later re-enables. The call-state
 * listener writes a flag and the receiver reads it before launching. When the screen turns on, the
 * receiver starts ScreenLockService and stops this service, so onDestroy undoes both
 * registrations.
 */
package com.pelvalix.unlock.mt.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvalix.unlock.mt.IphoneScreenUnlockActivity;
import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.utils.Log;

public class ScreenLockStateListenerService extends Service {

	private final static String TAG = ScreenLockStateListenerService.class.getSimpleName();

	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		registerScreenLockStateReceiver();
		// Runs as a foreground service with notification id 1 and an empty Notification, so the
		// system is less inclined to kill it while it waits for screen-off.
		startForeground(1, new Notification());
		registerPhoneStateChangeListener();
		// Must run before disableGuardManager, because mKeyguardLock stays null until here and
		// disableGuardManager would then do nothing.
		initKeyGuardManager();
		if(ConfigManager.getInstance().isEnableScreenUnlock(ScreenLockStateListenerService.this)) {
			disableGuardManager();
		}
	}
	private void initKeyGuardManager() {
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// disableKeyguard and reenableKeyguard must both be called on this same lock object to
		// cancel each other.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("ScreenLockState");
	}
	
	//关闭系统默认的屏幕锁定
	private void disableGuardManager() {
		if (mKeyguardLock != null) {
			mKeyguardLock.disableKeyguard();
		}
	}
	
	/**
	 * 重设keyguard
	 */
	private void enableKeyGuard() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registration made in onCreate, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		unRegisterScreenLockStateReceiver();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		 // Re-enables the keyguard only if the setting is on when the service is destroyed,
		 // mirroring the check in onCreate.
		 if(ConfigManager.getInstance().isEnableScreenUnlock(ScreenLockStateListenerService.this)) {	
		 	enableKeyGuard();
		 }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then re-registers both listeners and disables the keyguard again.
		return START_STICKY;
	}

	private void registerScreenLockStateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// Screen on/off broadcasts reach only receivers registered at runtime, which is why this
		// receiver is registered here in code.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void unRegisterScreenLockStateReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A null or empty action returns early so the equals calls below never run on null.
			if (TextUtils.isEmpty(action)) {
				return;
			}

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				
				Intent i = new Intent(context, ScreenLockService.class);
				context.startService(i);
				// Stopping here leads to onDestroy, which drops both listeners and may re-enable
				// the keyguard, after ScreenLockService has been asked to start.
				stopSelf();
				
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				  //iPhone屏幕锁功能是否启用
                if(ConfigManager.getInstance().isEnableScreenUnlock(context)){
					 //是否处于接打电话状态
					if(isShouldShowUnlockByPhoneCallState) {
						// Only reached when unlock is enabled and no call is ringing or in
						// progress.
						showScreenLockActivity();
					}
				}
			}
		}
	};

	/**
	 * Written by mPhoneStateListener and read by the receiver; it starts true, so a screen-off
	 * before any call-state callback still launches the unlock activity.
	 */
	private boolean isShouldShowUnlockByPhoneCallState = true;
	
	private void registerPhoneStateChangeListener() {
		// listen for call state changes
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Paired with the LISTEN_NONE call in onDestroy, which stops these callbacks.
		telephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(TAG, " [mPhoneStateListener] the phone is idle");
				// Idle means no call, so the next screen-off may launch the unlock activity again.
				isShouldShowUnlockByPhoneCallState = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d(TAG, " [mPhoneStateListener] the phone is offhook");
				// While a call is in progress, or while ringing below, a screen-off does not
				// launch the unlock activity.
				isShouldShowUnlockByPhoneCallState = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(TAG, " [mPhoneStateListener]  the phone is ringing");
				isShouldShowUnlockByPhoneCallState = false;
				break;
			default:
				break;
			}
		}
	};
	private void showScreenLockActivity() {

		Intent intent = new Intent(ScreenLockStateListenerService.this,
				IphoneScreenUnlockActivity.class);
		// A Service is not an Activity context, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
