package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.adapter.UnlockWallpapersAdapter;
import com.pelvalix.unlock.mt.cropimage.CropImage;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.utils.Log;
import com.pelvalix.unlock.mt.utils.MediaHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the stored wallpapers in a grid with a preview of the current one, and lets the user add a
 * custom wallpaper. Tapping a grid item opens ApplyWallpaperActivity with that item's path. The
 * custom button runs a two-step result chain: a system image picker (request 10), then CropImage
 * on the picked URI (request 11). The cropped file's path is then saved as the single custom
 * wallpaper. onResume reloads both the list and the preview, so changes made in
 * ApplyWallpaperActivity or by a crop show up on return.
 */
public class ChooseWallpaperActivity extends Activity  {
	private static final String TAG = ChooseWallpaperActivity.class.getSimpleName();
	
	private GridView mUnlockWallpaperListGridView;
	private Button mCustomeWallpaper;
	private ImageView mCurrentImage;
	
	private  UnlockWallpapersAdapter mUnlockWallpapersAdapter;
	
	/**
	 * Request codes that tell the two onActivityResult steps apart: 10 for the picked image, 11
	 * for the cropped result.
	 */
	private static final int CODE_PICK_CUSTOME_WALLPAPER = 10;
	private static final int CODE_PICK_CROP_CUSTOME_WALLPAPER = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.unlock_bg_setting_activity);
	    
	    setupView();
	    initContentData();
	}
	
	private void setupView() {
		mUnlockWallpaperListGridView = findViewById(R.id.unlockBgList);
		mCustomeWallpaper = findViewById(R.id.customeWallpaper);
		mCurrentImage = findViewById(R.id.currentWallpaper);
	}
	
	private void pickCustomeWallpaper() {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setType("image/*");
	
	     startActivityForResult(intent, CODE_PICK_CUSTOME_WALLPAPER);
	}
	
	private void pickCropImage(Intent data) {
		// An empty extras bundle is attached, so CropImage gets only the picked image's URI as
		// data.
		Bundle extras = new Bundle();
		
		Intent intent = new Intent();
		intent.setData(data.getData());
		
		intent.setClass(this, CropImage.class);
		intent.putExtras(extras);
		startActivityForResult(intent, CODE_PICK_CROP_CUSTOME_WALLPAPER);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(mUnlockWallpapersAdapter != null) {
			mUnlockWallpapersAdapter.refreshUnlockList(DBManager.getInstance().getAllWallpaper());
		}
		
		initCurrentWallpaper();
	}

	private void initContentData() {
		mUnlockWallpapersAdapter = new UnlockWallpapersAdapter(this, DBManager.getInstance().getAllWallpaper());
		mUnlockWallpaperListGridView.setAdapter(mUnlockWallpapersAdapter);

		mUnlockWallpaperListGridView.setOnItemClickListener(mOnItemClickListener);

		mCustomeWallpaper.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * System wallpapers are read from the assets at full size. File wallpapers are decoded with
	 * inSampleSize 2, so a 1080x1920 file becomes 540x960 in memory.
	 */
	private void initCurrentWallpaper() {
		Wallpaper w = DBManager.getInstance().getCurrentWallpaper();
		if(w.isSystemWallpaper()) {
			InputStream is;
			try {
				is = getAssets().open(w.getWallpaperPath());
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				mCurrentImage.setImageBitmap(bm);
			} catch (IOException e) {
			}
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			File f = new File(w.getWallpaperPath());
			if(f.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(w.getWallpaperPath(), opts);
				mCurrentImage.setImageBitmap(bm);
			} else {
				// A file wallpaper whose file is gone has its config reset, and the method calls
				// itself again to show whatever current wallpaper results.
				DBManager.getInstance().resetWallpaperConfig(w.getWallpaperPath());
				initCurrentWallpaper();
			}
		}
	}
	

	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 Intent viewDetailsIntent = new Intent(ChooseWallpaperActivity.this, ApplyWallpaperActivity.class);
			 viewDetailsIntent.putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH,  
					 ((Wallpaper)parent.getItemAtPosition(position)).getWallpaperPath());
			 startActivity(viewDetailsIntent);
		}
	};
	
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.customeWallpaper : 
				pickCustomeWallpaper();
				break;
			}
		}
	};
	
	private void saveCustomeWallpaper(String cropCustomeImagePath) {
		// Only one custom wallpaper is kept: the first save inserts the row and later saves
		// overwrite its path.
		if(!DBManager.getInstance().isCustomeWallpaperExist()) {
			DBManager.getInstance().insertCustomeWallpaper(cropCustomeImagePath);
		} else {
			DBManager.getInstance().updateCustomeWallpaper(cropCustomeImagePath);
		}
		
		// Then refreshCurrentWallpaper is called on the DBManager.
		DBManager.getInstance().refreshCurrentWallpaper();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, " [onActivityResult] requestCode = " + requestCode);
		switch(requestCode) {
		case CODE_PICK_CUSTOME_WALLPAPER:
			// A null data intent, such as from a cancelled pick, ends the chain without starting
			// the crop.
			if(data != null) {
				pickCropImage(data);
			} 
			break;
		case CODE_PICK_CROP_CUSTOME_WALLPAPER:
			if(data != null){
				// The crop result carries its image location as a URI string in the intent's
				// action. That string is turned into a file path before saving.
				String path = data.getAction();
				String p = MediaHelper.getMediaPathFromUri(this, Uri.parse(path));
				saveCustomeWallpaper(p);
			}
			break;
		}
	}
}
