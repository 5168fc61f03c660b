/*
 * Stores reading places in the SQLite bookmarks table, both the one "lastpos" row per book and the
 * user's own bookmarks. save() either inserts a row or updates it, depending on whether the object
 * already holds a row id. The two finders share one query helper and differ only in the lastpos
 * filter. deleteByIds removes many rows in one statement, built from a list of ids.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A place in a book (spine file index and fraction 0..1 of it), kept in the bookmarks table.
 * Each book has at most one "lastpos" row, the place where reading stopped; the others are the
 * user's bookmarks. id is -1 until the bookmark is stored.
 */
public final class Bookmark {
	/**
	 * Set from the insert's row id on the first save, and from the _id column when the row is read
	 * back.
	 */
	public int id = -1;
	public int bookId;
	public int fileIndex;
	public float position;
	public String name;
	public boolean lastPos;
	/** Checked state in the bookmark list (a Boolean), not stored. */
	public Object tag;

	/**
	 * The order here is the cursor index order that query() reads, so column 1 is bookid and
	 * column 5 is lastpos.
	 */
	private static final String[] COLUMNS = { "_id", "bookid", "fileidx", "position", "name", "lastpos" };

	public Bookmark(int bookId, int fileIndex, float position, String name) {
		this.bookId = bookId;
		this.fileIndex = fileIndex;
		this.position = position;
		this.name = name;
	}

	public void setLastPos(boolean lastPos) {
		this.lastPos = lastPos;
	}

	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless, which lets upgradeTable call this on every
		// version step.
		db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "bookid INTEGER, fileidx INTEGER, position REAL, name TEXT, lastpos INTEGER, created INTEGER);");
	}

	/**
	 * Databases from before this table existed gain it; the rows of later versions are kept.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTable(db);
	}

	/**
	 * The first save inserts the row and keeps its id; later saves update that row.
	 */
	public void save(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("bookid", bookId);
		values.put("fileidx", fileIndex);
		values.put("position", position);
		values.put("name", name);
		// SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as "!= 0".
		values.put("lastpos", lastPos ? 1 : 0);
		if (id < 0) {
			values.put("created", System.currentTimeMillis());
			// insert returns -1 when the row cannot be written, so id stays negative and the next
			// save tries an insert again.
			id = (int) db.insert("bookmarks", null, values);
		} else {
			db.update("bookmarks", values, "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	public static Bookmark findLastPos(SQLiteDatabase db, int bookId) {
		List list = query(db, "bookid = ? AND lastpos = 1", bookId);
		return list.isEmpty() ? null : (Bookmark) list.get(0);
	}

	public static List listByBook(SQLiteDatabase db, int bookId) {
		return query(db, "bookid = ? AND lastpos = 0", bookId);
	}

	private static List query(SQLiteDatabase db, String where, int bookId) {
		List list = new ArrayList();
		// Rows come ordered by file, then by place in the file, then by id, so two bookmarks at
		// the same place appear in creation order.
		Cursor c = db.query("bookmarks", COLUMNS, where, new String[] { String.valueOf(bookId) }, null, null,
				"fileidx, position, _id");
		try {
			while (c.moveToNext()) {
				Bookmark bm = new Bookmark(c.getInt(1), c.getInt(2), c.getFloat(3), c.getString(4));
				bm.id = c.getInt(0);
				bm.lastPos = c.getInt(5) != 0;
				list.add(bm);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * True when at least one of the rows was deleted.
	 */
	public static boolean deleteByIds(SQLiteDatabase db, List ids) {
		// An empty list returns at once, because "_id IN ()" is not valid SQL.
		if (ids.isEmpty()) {
			return false;
		}
		StringBuilder where = new StringBuilder("_id IN (");
		String[] args = new String[ids.size()];
		for (int i = 0; i < args.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids.get(i));
		}
		where.append(')');
		return db.delete("bookmarks", where.toString(), args) > 0;
	}
}
