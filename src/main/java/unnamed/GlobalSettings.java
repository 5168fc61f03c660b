/*
 * Wraps a JsonPrefs built from the text of global_setting.json, read once in the constructor.
 * Reads come from memory; puts change memory and mark the object dirty, and save writes the whole
 * JSON text back.
 */
package unnamed;

import com.zalmeno.ibook.BookApp;

/**
 * Global settings backed by global_setting.json. Changes stay in memory until save is called.
 */
public final class GlobalSettings {
		
	public GlobalSettings(BookApp app) {
		this.app = app;
		this.storage = app.getStore();

		String loadText = this.storage.readFile("global_setting.json");
		settings = new JsonPrefs(loadText);
	}

	/**
	 * Set by every put and cleared by save, so an unchanged file is never rewritten.
	 */
	boolean 		dirty = false;
	BookApp 		app;
	FileStorage 	storage;
	JsonPrefs 		settings;

	public int getInt(String name, int defValue) {
		return settings.getInt(name, defValue);
	}

	public void putInt(String name, int value) {
		dirty = true;
		settings.putInt(name, value);
	}

	/**
	 * Booleans are stored as 1 and 0. Any other stored int reads as false.
	 */
	public boolean getBoolean(String name, boolean defValue) {
		// The default goes through the same 1/0 encoding, so a missing name returns defValue
		// unchanged.
		int value = this.getInt(name, defValue ? 1 : 0);
		return value == 1; 
	}

	public void putBoolean(String name, boolean value) {
		this.putInt(name, value ? 1 : 0);
	}

	/**
	 * Writes only after a put. dirty is cleared even when the write throws, so a failed write is
	 * not retried until the next change.
	 */
	public synchronized void save() {
		if (dirty) {
			String saveText = settings.toJsonString();
			try {
				this.storage.writeFile("global_setting.json", saveText);
			} catch (Exception e) {
				e.printStackTrace();
			}

			dirty = false;
		}
	}
}
