/*
 * Owns the single open helper for the app's book database; getDatabase opens or creates it on
 * first call.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmeno.ibook.BookApp;

public final class DatabaseManager {

	BookApp app;
	private BookDbHelper dbHelper;
	
	public DatabaseManager(BookApp app) {
		this.app = app;
		dbHelper = new BookDbHelper(this, app);
	}
	
	public SQLiteOpenHelper getOpenHelper() {
		return dbHelper;
	}
	
	public SQLiteDatabase getDatabase() {
		return dbHelper.getReadableDatabase();
	}
}
