/*
 * init must run once before getInstance, which returns null until then. The constructor opens the
 * database, which lets DBHelper create and seed it on first open, and then caches the current
 * wallpaper. Every reader queries fresh rows except getCurrentWallpaper, which returns the cache.
 * Only refreshCurrentWallpaper and the two methods that call it update that cache.
 * insertCustomeWallpaper adds the custom row, and updateCustomeWallpaper changes it in place.
 */
package com.pelvalix.unlock.mt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wallpaper database: the shipped system wallpapers (asset paths) and at most one custom one
 * (a file path); one row carries the current mark, the first system wallpaper at first.
 */
public class DBManager {
	private static final String DB_NAME = "wallpaper.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "wallpaper";
	private static final String COL_ID = "_id";
	private static final String COL_PATH = "path";
	private static final String COL_SYSTEM = "is_system";
	private static final String COL_CURRENT = "is_current";
	/** the asset folder that holds the system wallpapers */
	private static final String SYSTEM_WALLPAPER_DIR = "wallpaper";
	/**
	 * Selects the custom row, the one with is_system 0.
	 */
	private static final String WHERE_CUSTOME = COL_SYSTEM + " = 0";

	private static DBManager sInstance;

	private final SQLiteDatabase mDatabase;
	/**
	 * Null until a current row is found. It is not re-read after updateCustomeWallpaper, so the
	 * cached path stays the old one until refreshCurrentWallpaper runs.
	 */
	private Wallpaper mCurrentWallpaper;

	public static void init(Context context) {
		// The application context is kept, so the singleton holds no activity; a second init
		// replaces the instance and opens the database again.
		sInstance = new DBManager(context.getApplicationContext());
	}

	public static DBManager getInstance() {
		return sInstance;
	}

	private DBManager(Context context) {
		// On a device with no database file, the first getWritableDatabase runs DBHelper.onCreate,
		// so the seeded rows exist before the current wallpaper is read.
		mDatabase = new DBHelper(context).getWritableDatabase();
		refreshCurrentWallpaper();
	}

	/**
	 * The system wallpapers in order, then the custom one if any.
	 */
	public List<Wallpaper> getAllWallpaper() {
		List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
		// is_system DESC puts the system rows (1) before the custom row (0), and _id keeps them in
		// sorted insertion order. With three system wallpapers, the custom row is at index 3.
		Cursor c = mDatabase.query(TABLE, new String[] {COL_PATH, COL_SYSTEM}, null, null, null,
				null, COL_SYSTEM + " DESC, " + COL_ID);
		try {
			while (c.moveToNext()) {
				wallpapers.add(new Wallpaper(c.getString(0), c.getInt(1) == 1));
			}
		} finally {
			c.close();
		}
		return wallpapers;
	}

	public Wallpaper getCurrentWallpaper() {
		return mCurrentWallpaper;
	}

	public void refreshCurrentWallpaper() {
		Cursor c = mDatabase.query(TABLE, new String[] {COL_PATH, COL_SYSTEM}, COL_CURRENT + " = 1",
				null, null, null, null);
		try {
			// With no current row, the previous value stays, so a path that matches nothing leaves
			// the cache unchanged.
			if (c.moveToFirst()) {
				mCurrentWallpaper = new Wallpaper(c.getString(0), c.getInt(1) == 1);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Moves the current mark to the row with this path.
	 */
	public void updateCurrentWallpaper(String path) {
		// One statement sets every row: the comparison yields 1 for rows whose path equals the
		// argument and 0 for all others. Given wallpaper/wallpaper_2.png, that row gets 1 and the
		// rest get 0. A path found in no row clears every mark.
		mDatabase.execSQL("UPDATE " + TABLE + " SET " + COL_CURRENT + " = (" + COL_PATH + " = ?)",
				new Object[] {path});
		refreshCurrentWallpaper();
	}

	public boolean isCustomeWallpaperExist() {
		// Counts the rows with is_system 0; any count above zero means a custom wallpaper is
		// stored.
		return DatabaseUtils.queryNumEntries(mDatabase, TABLE, WHERE_CUSTOME) > 0;
	}

	public void insertCustomeWallpaper(String path) {
		// The new row never starts as current, and each call adds a row without looking for an
		// existing custom row.
		mDatabase.insert(TABLE, null, row(path, false, false));
	}

	/**
	 * Overwrites the custom row's path; its current mark stays.
	 */
	public void updateCustomeWallpaper(String path) {
		ContentValues values = new ContentValues();
		values.put(COL_PATH, path);
		// Changes the path of every custom row; with a single custom row, that is exactly that
		// row.
		mDatabase.update(TABLE, values, WHERE_CUSTOME, null);
	}

	/**
	 * The file behind this path is gone: its row goes and the first system wallpaper is current
	 * again.
	 */
	public void resetWallpaperConfig(String path) {
		mDatabase.delete(TABLE, COL_PATH + " = ?", new String[] {path});
		// get(0) is the first system row in getAllWallpaper's order; it throws if no row is left
		// after the delete.
		updateCurrentWallpaper(getAllWallpaper().get(0).getWallpaperPath());
	}

	private static ContentValues row(String path, boolean isSystem, boolean isCurrent) {
		ContentValues values = new ContentValues();
		values.put(COL_PATH, path);
		values.put(COL_SYSTEM, isSystem ? 1 : 0);
		values.put(COL_CURRENT, isCurrent ? 1 : 0);
		return values;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		/**
		 * Needed in onCreate to list the assets.
		 */
		private final Context mContext;

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			mContext = context;
		}

		/**
		 * Creates the table and seeds it with the asset wallpapers, the first one current.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_PATH + " TEXT NOT NULL, " + COL_SYSTEM + " INTEGER NOT NULL, "
					+ COL_CURRENT + " INTEGER NOT NULL)");
			String[] names;
			try {
				names = mContext.getAssets().list(SYSTEM_WALLPAPER_DIR);
			} catch (IOException e) {
				// Without the asset list the table can't be seeded, so the exception propagates
				// out of getWritableDatabase.
				throw new IllegalStateException(e);
			}
			// Sorting makes the order, and which wallpaper starts as current, depend only on the
			// names, not on the order the asset list returns them in.
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++) {
				// Stored as wallpaper/<name>, the path that loadImage later opens from the assets;
				// only i == 0 starts as current.
				db.insert(TABLE, null, row(SYSTEM_WALLPAPER_DIR + "/" + names[i], true, i == 0));
			}
		}

		/**
		 * Only version 1 exists, so there is nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
