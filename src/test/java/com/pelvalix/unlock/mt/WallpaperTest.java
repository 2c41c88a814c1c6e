/*
 * Tests the wallpaper chooser, the apply screen and DBManager's stored wallpaper list, which the
 * tests expect to start with three system wallpapers: FIRST, SECOND and THIRD, in that order. The
 * chooser's grid is filled from that list. Clicking an item passes its path to
 * ApplyWallpaperActivity in the UNLOCK_WALLPAPER_PATH extra, and the apply screen steps its
 * gallery with two buttons and stores the item shown as the current wallpaper. Some tests change
 * the database first, either with SQL or through DBManager's custom-wallpaper calls, to reach the
 * single-item and custom-path cases.
 */
package com.pelvalix.unlock.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.views.UnlockApplyWalpaperGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Asset-relative paths of the seeded system wallpapers; their index here matches the grid and
	 * gallery positions 0 to 2.
	 */
	private static final String FIRST = "wallpaper/wallpaper_1.png";
	private static final String SECOND = "wallpaper/wallpaper_2.png";
	private static final String THIRD = "wallpaper/wallpaper_3.png";

	@Test
	public void chooserListsWallpapersPreviewsCurrentAndOpensApply() {
		ChooseWallpaperActivity activity = Robolectric.buildActivity(ChooseWallpaperActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.unlockBgList);

		// Three items means only the system wallpapers, with no custom entry by default.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(SECOND, ((Wallpaper) grid.getAdapter().getItem(1)).getWallpaperPath());
		// getView(1, null, grid) builds a fresh item view; a non-null drawable shows that the
		// image for SECOND was loaded.
		assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
		assertNotNull(((ImageView) activity.findViewById(R.id.currentWallpaper)).getDrawable());

		// Position 1 and id 1 select SECOND; a null view is enough for the click listener here.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApplyWallpaperActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SECOND, next.getStringExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH));
	}

	@Test
	public void applyPreselectsPathStepsAndStoresShownWallpaper() {
		Intent intent = new Intent().putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH, SECOND);
		ApplyWallpaperActivity activity = Robolectric.buildActivity(ApplyWallpaperActivity.class, intent).setup().get();
		UnlockApplyWalpaperGallery gallery = activity.findViewById(R.id.unlockBgGallery);
		Button back = activity.findViewById(R.id.recede);
		// The view with id previous raises the gallery position and the one with id recede lowers
		// it, so the variables are named by effect.
		Button forward = activity.findViewById(R.id.previous);

		// SECOND is preselected at position 1, the middle item, so both step buttons start
		// enabled.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(back.isEnabled() && forward.isEnabled());

		// Stepping to position 2, the last item, disables forward; a further click leaves the
		// position at 2.
		forward.performClick();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertFalse(forward.isEnabled());
		forward.performClick();
		assertEquals(2, gallery.getSelectedItemPosition());

		// Apply stores the item shown, THIRD, not the path the screen was opened with.
		activity.findViewById(R.id.applyWallpaper).performClick();
		assertEquals(THIRD, DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
		assertEquals(activity.getString(R.string.theme_screenlock_apply_successfully), ShadowToast.getTextOfLatestToast());

		// Two back steps from 2 reach 0, and back is disabled at the first item.
		back.performClick();
		back.performClick();
		assertEquals(0, gallery.getSelectedItemPosition());
		assertFalse(back.isEnabled());
	}

	@Test
	public void aSingleWallpaperCannotBeSteppedPast() {
		// Opens the same wallpaper.db that DBManager uses and deletes every row except FIRST. The
		// database is closed before the activity is built, so the activity reads a one-item list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("wallpaper.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("wallpaper", "path <> ?", new String[] {FIRST});
		db.close();
		Intent intent = new Intent().putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH, FIRST);
		ApplyWallpaperActivity activity = Robolectric.buildActivity(ApplyWallpaperActivity.class, intent).setup().get();

		Button forward = activity.findViewById(R.id.previous);
		// With one item, forward is disabled from the start; the click and apply still store
		// FIRST.
		assertFalse(forward.isEnabled());
		forward.performClick();
		activity.findViewById(R.id.applyWallpaper).performClick();
		assertEquals(FIRST, DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
	}

	@Test
	public void applyWithoutPathCloses() {
		// With no path extra, the activity finishes during setup.
		assertTrue(Robolectric.buildActivity(ApplyWallpaperActivity.class).setup().get().isFinishing());
	}

	@Test
	public void missingCurrentCustomFileFallsBackToFirstSystemWallpaper() {
		DBManager db = DBManager.getInstance();
		// A custom path whose file does not exist is made current. Opening the chooser must then
		// reset the current wallpaper to FIRST and delete the custom row, leaving the three system
		// wallpapers.
		db.insertCustomeWallpaper("/gone/custom.png");
		db.updateCurrentWallpaper("/gone/custom.png");

		Robolectric.buildActivity(ChooseWallpaperActivity.class).setup();

		assertEquals(FIRST, db.getCurrentWallpaper().getWallpaperPath());
		assertFalse(db.isCustomeWallpaperExist());
		assertEquals(3, db.getAllWallpaper().size());
	}

	@Test
	public void overwritingCustomPathKeepsItCurrentAndSingle() {
		DBManager db = DBManager.getInstance();
		db.insertCustomeWallpaper("/a.png");
		db.updateCurrentWallpaper("/a.png");
		// updateCustomeWallpaper replaces the path of the one custom row and
		// refreshCurrentWallpaper makes the current wallpaper follow it. That gives 4 rows, 3
		// system plus 1 custom, with the custom row last at index 3.
		db.updateCustomeWallpaper("/b.png");
		db.refreshCurrentWallpaper();

		assertEquals("/b.png", db.getCurrentWallpaper().getWallpaperPath());
		assertFalse(db.getCurrentWallpaper().isSystemWallpaper());
		List<Wallpaper> all = db.getAllWallpaper();
		assertEquals(4, all.size());
		assertEquals(FIRST, all.get(0).getWallpaperPath());
		assertEquals("/b.png", all.get(3).getWallpaperPath());
	}
}
