/*
 * Answers content calls on calendar Uris from plain in-memory lists, one list of rows per first
 * path segment. Each row is an ordered map from column to value, numbered from one id counter
 * shared by all tables. query turns a table into a MatrixCursor, optionally filtered on one
 * column, and delete removes rows by id. query, insert and delete are synchronized on the
 * provider, so calls from several threads see one set of tables.
 */
package melnodex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * lacks: the app files customer policies as calendar events (PolicysUtils) during every sync.
 * Keeps each table (calendars, events, reminders) in memory; insert gives the row an _id and
 * answers its Uri, query lists the table (or its rows whose column matches "column = ?"), delete
 * takes "_id = n" or "_id = ?".
 */
public class CalendarProviderStandIn extends ContentProvider {

	/**
	 * Keyed by the Uri's first path segment; a table is created empty the first time it is named.
	 */
	private final Map<String, List<Map<String, Object>>> mTables = new HashMap<String, List<Map<String, Object>>>();
	/**
	 * Shared by every table and never reused after a delete, so ids stay unique across calendars,
	 * events and reminders.
	 */
	private long mNextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<Map<String, Object>> table(Uri uri) {
		// A Uri with no path segments maps to the table named "".
		String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		List<Map<String, Object>> rows = mTables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			mTables.put(name, rows);
		}
		return rows;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<Map<String, Object>> rows = table(uri);
		// Columns are the union of all rows' keys with _id first; a row lacking a column yields
		// null in that cell.
		Set<String> columns = new LinkedHashSet<String>();
		columns.add("_id");
		for (Map<String, Object> row : rows) {
			columns.addAll(row.keySet());
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		// Only the column name before the first '=' is used, and the value comes from args[0].
		// Example: "event_id = ?" with args {"7"} keeps rows whose event_id prints as "7".
		String where = selection == null ? null : selection.substring(0, selection.indexOf('=')).trim();
		for (Map<String, Object> row : rows) {
			// String.valueOf lets a stored Long 7 match the string "7"; a row without the column
			// prints as "null".
			if (where != null && !String.valueOf(row.get(where)).equals(args[0])) {
				continue;
			}
			List<Object> values = new ArrayList<Object>();
			for (String column : columns) {
				values.add(row.get(column));
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		long id = mNextId++;
		row.put("_id", id);
		for (String key : values.keySet()) {
			row.put(key, values.get(key));
		}
		table(uri).add(row);
		// The query part is dropped before the id is appended, so the returned Uri is the table
		// path plus the new id.
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		// A null selection deletes every row, and so does a "?" selection with no args. "_id = ?"
		// takes args[0], and "_id = 12" takes the text after '=', here "12".
		String id = selection == null ? null
				: selection.contains("?") ? (args == null || args.length == 0 ? null : args[0])
				: selection.substring(selection.indexOf('=') + 1).trim();
		int count = 0;
		// Iterates over a copy, so removing rows from the live list does not break the loop.
		for (Map<String, Object> row : new ArrayList<Map<String, Object>>(table(uri))) {
			if (id == null || String.valueOf(row.get("_id")).equals(id)) {
				table(uri).remove(row);
				count++;
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Changes nothing and reports zero rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
