/*
 * Robolectric tests of the custom wallpaper path. The chooser's custom button asks for an image,
 * hands the picked URI to CropImage, and stores the cropped file as the single custom row. Each
 * pick is faked by registering an asset's bytes as the content of a media URI, and both activity
 * results are then fed back by hand.
 */
package com.pelvalix.unlock.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;

import com.pelvalix.unlock.mt.cropimage.CropImage;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.struct.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class CustomWallpaperTest {

	@Test
	public void pickedImageIsCroppedStoredAndOverwrittenByTheNext() throws IOException {
		ActivityController<ChooseWallpaperActivity> controller = Robolectric.buildActivity(ChooseWallpaperActivity.class).setup();
		ChooseWallpaperActivity chooser = controller.get();

		String first = pickAndCrop(controller, "content://media/external/images/media/1", "wallpaper/wallpaper_1.png");
		// Index 3 is the custom row, listed after the three seeded system wallpapers.
		Wallpaper custom = DBManager.getInstance().getAllWallpaper().get(3);
		assertEquals(first, custom.getWallpaperPath());
		// The chooser's grid must have been refreshed to show the fourth entry.
		assertEquals(4, ((GridView) chooser.findViewById(R.id.unlockBgList)).getAdapter().getCount());
		Bitmap saved = BitmapFactory.decodeFile(first);
		int screenWidth = chooser.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = chooser.getResources().getDisplayMetrics().heightPixels;
		// The else branch of cropToScreen handled this asset: its width of 180 stays, and the
		// height is 180 scaled by the screen's height/width with the same integer truncation.
		assertEquals(180, saved.getWidth());
		assertEquals(180 * screenHeight / screenWidth, saved.getHeight());

		pickAndCrop(controller, "content://media/external/images/media/2", "wallpaper/wallpaper_2.png");
		// Still four rows after the second pick, so the custom row is overwritten in place rather
		// than added.
		assertEquals(4, DBManager.getInstance().getAllWallpaper().size());
	}

	/** Returns the stored path of the cropped image. */
	private String pickAndCrop(ActivityController<ChooseWallpaperActivity> controller, String uriString, String asset)
			throws IOException {
		ChooseWallpaperActivity chooser = controller.get();
		Application app = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse(uriString);
		InputStream image = app.getAssets().open(asset);
		// The shadow resolver answers openInputStream for this URI with the asset's bytes, so
		// CropImage reads a real image.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image.readAllBytes()));

		chooser.findViewById(R.id.customeWallpaper).performClick();
		// Pausing mimics the chooser going to the background while the picker is open; it is
		// resumed only after both results arrive.
		controller.pause();
		ShadowActivity shadow = shadowOf(chooser);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Delivers the picked URI to the chooser's onActivityResult, which must then start
		// CropImage with that URI as data.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		Intent crop = shadow.getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(uri, crop.getData());
		// CropImage does all its work in onCreate, so after setup it has already set its result
		// and finished.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		Intent result = shadowOf(cropImage).getResultIntent();
		// The saved file's URI comes back as the intent's action; its path is what the chooser is
		// expected to store.
		String path = Uri.parse(result.getAction()).getPath();
		assertTrue(new File(path).exists());

		// Hands the crop result to the chooser, as the framework would.
		shadow.receiveResult(crop, Activity.RESULT_OK, result);
		controller.resume();
		return path;
	}

	@Test
	public void cancelledPickStartsNothing() {
		ChooseWallpaperActivity chooser = Robolectric.buildActivity(ChooseWallpaperActivity.class).setup().get();
		chooser.findViewById(R.id.customeWallpaper).performClick();
		ShadowActivity shadow = shadowOf(chooser);
		// Cancelling the picker with no data must start no crop and leave only the three system
		// rows.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		assertNull(shadow.getNextStartedActivity());
		assertEquals(3, DBManager.getInstance().getAllWallpaper().size());
	}

	@Test
	public void unreadableImageComesBackCancelled() {
		// No content is registered for this URI, so CropImage can't read an image.
		Intent crop = new Intent().setData(Uri.parse("content://media/external/images/media/404"));
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();

		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropImage).getResultCode());
		assertNull(shadowOf(cropImage).getResultIntent());
	}
}
