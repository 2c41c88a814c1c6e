/*
 * Turns a picked URI into a file path for callers that need a file.
 */
package com.pelvalix.unlock.mt.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaHelper {
	/**
	 * A file: URI gives its path; a content: URI gives MediaStore's DATA column for it, or null
	 * when there is none.
	 */
	public static String getMediaPathFromUri(Context context, Uri uri) {
		// uri must not be null; the scheme is checked first, so file: URIs never reach the content
		// resolver.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri,
				new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			// Only the first row is read; an empty cursor or a null DATA value gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
