package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.service.ScreenLockStateListenerService;
import com.pelvalix.unlock.mt.service.ServiceGuard;

/**
 * Launch entry point: it starts the screen lock state listener service and registers it with
 * ServiceGuard. It then opens SettingActivity and finishes itself.
 */
public class ScreenUnlockActivity extends Activity {
	
    private static final String TAG = ScreenUnlockActivity.class.getSimpleName();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        startScreenLockStateListenerService();
        ServiceGuard.guardScreenUnlockStateListenerService(this);
        
    	startActivity(new Intent(this, SettingActivity.class));
    	// Finishing here keeps this activity off the back stack, so pressing back from
    	// SettingActivity does not return to it.
    	finish();
    }
    
    private void startScreenLockStateListenerService() {
    	Intent i = new Intent(this, ScreenLockStateListenerService.class);
    	startService(i);
    }
}
