/*
 * Opens the app's SQLite database at schema version 5, creating the tables of Book, Bookmark and
 * CatalogSource on first use and passing upgrades to each of those classes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BookDbHelper extends SQLiteOpenHelper {
	final DatabaseManager owner;

	BookDbHelper(DatabaseManager manager, Context context) {
		super(context, "ltbook.db", null, 5);
		owner = manager;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Book.createTable(db);
		Bookmark.createTable(db);
		CatalogSource.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLog.logDebug("Upgrading database from version " + oldVersion + " to "
				+ newVersion + ".");
		// Each table class decides from oldVersion what it must change.
		Book.upgradeTable(db, oldVersion, newVersion);
		Bookmark.upgradeTable(db, oldVersion, newVersion);
		CatalogSource.upgradeTable(db, oldVersion, newVersion);
	}

}
