/*
 * SQLiteOpenHelper for favorites.db with one table, favorite. addFavorite maps an Item's getters
 * onto COLUMNS by index and query maps cursor columns back onto the Item constructor by the same
 * index, so both orders must stay aligned. FavoriteStore is a separate enum singleton holding its
 * own writable handle on the same file.
 */
package com.prirolix.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite news items in their own database file, one row per nid, columns in Item order.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {

	private static final String[] COLUMNS = {"nid", "cid", "category_name", "news_heading", "news_image", "news_description", "news_date"};

	public FavoriteDatabase(Context context) {
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nid is UNIQUE, so inserting an item whose nid is already stored fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		db.execSQL("CREATE TABLE favorite ( nid TEXT UNIQUE, cid TEXT, category_name TEXT, news_heading TEXT, news_image TEXT, news_description TEXT, news_date TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, losing stored favorites.
		db.execSQL("DROP TABLE IF EXISTS favorite");
		onCreate(db);
	}

	public List<Item> findAllFavorites() {
		// A null selection with null args selects every row.
		return query(null, null);
	}

	public List<Item> findFavorite(String nid) {
		return query("nid = ?", new String[]{nid});
	}

	public void addFavorite(Item item) {
		String[] values = {item.getNid(), item.getCid(), item.getCategoryName(), item.getNewsHeading(), item.getNewsImage(), item.getNewsDescription(), item.getNewsDate()};
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		getWritableDatabase().insert("favorite", null, row);
	}

	public void removeFavorite(Item item) {
		getWritableDatabase().delete("favorite", "nid = ?", new String[]{item.getNid()});
	}

	private List<Item> query(String selection, String[] args) {
		List<Item> items = new ArrayList<Item>();
		Cursor c = getReadableDatabase().query("favorite", COLUMNS, selection, args, null, null, null);
		try {
			while (c.moveToNext()) {
				// Columns come back in COLUMNS order, so index 0 is nid and 6 is news_date.
				items.add(new Item(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
			}
		} finally {
			c.close();
		}
		return items;
	}

	/**
	 * One shared handle on the favorites database, opened by open(Context) and closed by close().
	 * isClosed() tells whether it is closed.
	 */
	public enum FavoriteStore {
		INSTANCE;

		private SQLiteDatabase database;

		public void open(Context context) {
			// Opens only when no handle exists or the previous one was closed, so repeated calls
			// reuse one connection; the application context keeps the handle from holding on to an
			// activity.
			if (isClosed()) {
				database = new FavoriteDatabase(context.getApplicationContext()).getWritableDatabase();
			}
		}

		public boolean isClosed() {
			return database == null || !database.isOpen();
		}

		public void close() {
			database.close();
		}
	}
}
