/*
 * Keeps the user's OPDS catalogs in SQLite. save() inserts or updates depending on the id, loadAll
 * reads every row, and deleteById removes one row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog the user saved (name and OPDS address), kept in the catalogs table of ltbook.db.
 * id -1 marks a catalog not stored yet.
 */
public final class CatalogSource {
	public int id;
	public String name;
	public String url;

	public CatalogSource(int id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets upgradeTable call this on every upgrade without losing rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS catalogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT);");
	}

	/**
	 * Databases from before this table existed gain it; the rows of later versions are kept.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTable(db);
	}

	/**
	 * Inserts a new catalog and keeps its row id, or updates the stored one.
	 */
	public void save(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		if (id < 0) {
			// The new row id is kept so later saves update this row; on an insert error it is -1,
			// and the next save inserts again.
			id = (int) db.insert("catalogs", null, values);
		} else {
			db.update("catalogs", values, "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	public static List loadAll(SQLiteDatabase db) {
		List list = new ArrayList();
		// Ordered by _id, so catalogs come back in the order they were first saved.
		Cursor c = db.query("catalogs", new String[] { "_id", "name", "url" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(new CatalogSource(c.getInt(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * An id with no row deletes nothing and raises no error.
	 */
	public static void deleteById(SQLiteDatabase db, int id) {
		db.delete("catalogs", "_id = ?", new String[] { String.valueOf(id) });
	}
}
