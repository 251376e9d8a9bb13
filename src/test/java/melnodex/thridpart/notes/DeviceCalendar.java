/*
 * Fake calendar provider that Robolectric registers under the com.android.calendar authority. Any
 * query on a path ending in "calendars" returns one row whose _ID is 1, and every other query
 * returns an empty cursor with that one column. Each insert returns the request URI, with its
 * query dropped, plus the next id from a counter that starts at 1. Deletes and updates change
 * nothing and report 0 rows.
 */
package melnodex.thridpart.notes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * Test support: the phone's calendar provider (com.android.calendar), which a customer's policies
 * are filed into. It holds one calendar and hands out row ids for inserted events.
 */
public class DeviceCalendar extends ContentProvider {
	/**
	 * Counts per provider object, so the first insert gets 1 and the next gets 2.
	 */
	private long mNextId = 1;

	static void install() {
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { CalendarContract.Calendars._ID });
		if (uri.getPath().endsWith("calendars")) {
			cursor.addRow(new Object[] { 1 });
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), mNextId++);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
