package com.pelvalix.unlock.mt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.utils.IntentOpenUtil;
import com.pelvalix.unlock.mt.views.OnScreenUnlockListener;
import com.quavetia.SnowLockerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import security.pro.main.InputPwdActivity;

/**
 * Full-screen lock screen built from a SnowLockerView. Its top background is the current
 * wallpaper, and this activity listens for its unlock events. Each event ends the lock through
 * onUnlockFinish; the SMS, call and camera events also open their app. Each event then launches
 * InputPwdActivity when the password option is on.
 */
public class IphoneScreenUnlockActivity extends ScreenUnlockParentActivity implements OnScreenUnlockListener{
	private static final String TAG = IphoneScreenUnlockActivity.class.getSimpleName();
	
	SnowLockerView mSnowLockerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSnowLockerView = new SnowLockerView(this);
		setContentView(mSnowLockerView); 
		initContentData();
	}
	
	/**
	 * Returns the current wallpaper as a bitmap, or null if an asset read fails. Missing user
	 * files are handled the same way as in ChooseWallpaperActivity: the config is reset and the
	 * lookup retried recursively.
	 */
	private Bitmap initCurrentWallpaper() {
		Wallpaper w = DBManager.getInstance().getCurrentWallpaper();
		Bitmap bm = null;
		if(w.isSystemWallpaper()) {
			InputStream is;
			try {
				is = getAssets().open(w.getWallpaperPath());
				bm = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File f = new File(w.getWallpaperPath());
			if(f.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Half-size decode in each dimension: 1080x1920 becomes 540x960.
				opts.inSampleSize = 2;
				bm = BitmapFactory.decodeFile(w.getWallpaperPath(), opts);
			} else {
				DBManager.getInstance().resetWallpaperConfig(w.getWallpaperPath());
				bm = initCurrentWallpaper();
			}
		}
		return bm;
	}
	
	
	private void initContentData() {
		mSnowLockerView.setOnScreenUnlockListener(this);
		// The listener is set before the background, so the view is fully wired before it draws
		// the wallpaper.
		mSnowLockerView.setTopBg(initCurrentWallpaper());
	}


	@Override
	public void onScreenUnlockFinish() {
		onUnlockFinish();
		
		// if open input psw option we show it
		showPassword();
	}
	
	@Override
	public void releaseUnlockUI() {
		mSnowLockerView.release();
	}
	
	@Override
	public void onSmsUnlockFinish() {
	    IntentOpenUtil.showSmsClient(IphoneScreenUnlockActivity.this);
	    showPassword();
	    onUnlockFinish();
	}
	
	
	private void showPassword(){
		if(ConfigManager.getInstance().isPasswordEnable(this)){//if open input psw option we show it
			Intent i = new Intent(this, InputPwdActivity.class);
			startActivity(i);
		}
	}
	
	@Override
	public void onCallUnlockFinish() {
	    IntentOpenUtil.showCallClient(IphoneScreenUnlockActivity.this);
		onUnlockFinish();
		showPassword();
	}

	@Override
	public void onCameraUnlockFinish() {
	    IntentOpenUtil.showCamera(IphoneScreenUnlockActivity.this);
		onUnlockFinish();
		showPassword();
	}
	
}
