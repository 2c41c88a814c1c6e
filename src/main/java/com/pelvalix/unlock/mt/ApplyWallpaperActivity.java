/*
 * Lets the user browse all stored wallpapers in a gallery, one at a time, and save the shown one
 * as the current unlock wallpaper. It starts at the wallpaper whose path arrives in the launching
 * intent and closes at once if that path is empty. The gallery selection, the two step buttons and
 * the apply button all share mCurrentUnlockWallpaperPostion. Each change to it goes through
 * refreshWallpaperOverviewControlView, which sets the buttons and moves the gallery.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.pelvalix.unlock.mt.adapter.ApplayUnlockWallpapersAdapter;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.views.UnlockApplyWalpaperGallery;

import java.util.List;

public class ApplyWallpaperActivity extends Activity  {
	
	/**
	 * Intent extra key under which the caller passes the path of the wallpaper to show first.
	 */
	public static final String UNLOCK_WALLPAPER_PATH = "unlock_wallpaper_path";
	
	private String mCurrentUnlockWallpaperPath = "";	
	private ApplayUnlockWallpapersAdapter mApplayUnlockWallpapersAdapter;
	
	private UnlockApplyWalpaperGallery mWalpaperGallery;
	/**
	 * Index into the adapter's list of the wallpaper on show; it starts at 0 and is used as the
	 * fallback when the intent path matches nothing.
	 */
	private int mCurrentUnlockWallpaperPostion = 0;
	private Button mApplyButton;
	private Button mNextButton;
	private Button mRecedeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.apply_unlock_bg_activity);
	    
	    setupView();
	    initContentData();
	}
	
	private void setupView() {
		mApplyButton = findViewById(R.id.applyWallpaper);
		// The button bound to R.id.previous is the one that steps forward (+1) in the click
		// listener.
		mNextButton = findViewById(R.id.previous);
		mRecedeButton = findViewById(R.id.recede);
		mWalpaperGallery = findViewById(R.id.unlockBgGallery);
	}
	
	private void initContentData() {
		List<Wallpaper> wallpapers = DBManager.getInstance().getAllWallpaper();
		mApplayUnlockWallpapersAdapter = new ApplayUnlockWallpapersAdapter(this,wallpapers);
		mWalpaperGallery.setAdapter(mApplayUnlockWallpapersAdapter);
		// The selection listener is set before the first refresh, so the setSelection call there
		// can report the same position back through onItemSelected.
		mWalpaperGallery.setOnItemSelectedListener(mItemSelectedListener);
		
		mApplyButton.setOnClickListener(mClickListener);
		mNextButton.setOnClickListener(mClickListener);
		mRecedeButton.setOnClickListener(mClickListener);
		
		mCurrentUnlockWallpaperPath = getUnlockWallpaperPathFromIntent();
		if(TextUtils.isEmpty(mCurrentUnlockWallpaperPath)) {
			finish();
		} else {
			// The position is only resolved when a path was given; after finish() nothing is
			// refreshed.
			mCurrentUnlockWallpaperPostion =  initCurrentUnlockWallpaperPostion(wallpapers);
			refreshWallpaperOverviewControlView();
		}
	}
	
	
	/**
	 * Linear search for the first wallpaper whose path equals the intent path. For example, with
	 * paths [a, b, c] and intent path b it returns 1.
	 */
	private int initCurrentUnlockWallpaperPostion(List<Wallpaper> wallpapers) {
		// keep the current position when the path is not in the list
		int pos = mCurrentUnlockWallpaperPostion;
		for(int i = 0; i < wallpapers.size() ; i ++) {
			Wallpaper w = wallpapers.get(i);
			String p = w.getWallpaperPath();
			if(p.equals(mCurrentUnlockWallpaperPath)) {
				pos = i;
				break;
			}
		}
		
		return pos;
	}
	
	
	private String getUnlockWallpaperPathFromIntent() {
		return getIntent().getStringExtra(UNLOCK_WALLPAPER_PATH);
	}

	
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.recede :
				// The isEnabled checks keep the index inside 0..count-1, because refresh disables
				// a button at either end.
				if(mRecedeButton.isEnabled()) {
					mCurrentUnlockWallpaperPostion = mCurrentUnlockWallpaperPostion - 1;
					refreshWallpaperOverviewControlView();
				}
				break;
			case R.id.previous:
				if(mNextButton.isEnabled()) {
					mCurrentUnlockWallpaperPostion = mCurrentUnlockWallpaperPostion + 1;	
					refreshWallpaperOverviewControlView();
				}
				break;
			case R.id.applyWallpaper :
				// Stores the path of the wallpaper at the current index as the current wallpaper,
				// then confirms with a short toast.
				Wallpaper w = (Wallpaper) mApplayUnlockWallpapersAdapter.getItem(mCurrentUnlockWallpaperPostion);
				DBManager.getInstance().updateCurrentWallpaper(w.getWallpaperPath());
				
				Toast.makeText(ApplyWallpaperActivity.this, 
						R.string.theme_screenlock_apply_successfully,
						Toast.LENGTH_SHORT).show();
				
				break;
			}
		}
	};
	
	
	AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Keeps the shared index in step when the user swipes the gallery directly, so the
			// buttons match the item on screen.
			mCurrentUnlockWallpaperPostion = position;
			refreshWallpaperOverviewControlView();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
		
	/**
	 * Enables each step button only where a neighbour exists, then moves the gallery. With a
	 * single wallpaper both stay disabled.
	 */
	private void refreshWallpaperOverviewControlView(){
		if(mCurrentUnlockWallpaperPostion == 0) {
			mRecedeButton.setEnabled(false);
			mNextButton.setEnabled(mApplayUnlockWallpapersAdapter.getCount() > 1);
		} else if(mApplayUnlockWallpapersAdapter.getCount() - 1 == mCurrentUnlockWallpaperPostion) {
			mRecedeButton.setEnabled(true);
			mNextButton.setEnabled(false);
		} else {
			mRecedeButton.setEnabled(true);
			mNextButton.setEnabled(true);
		}
		
		mWalpaperGallery.setSelection(mCurrentUnlockWallpaperPostion);
	}
	
}
