/*
 * Key-value settings backed by a JSONObject. The object is built from a JSON string, read with
 * typed defaults, written with typed puts and turned back into text with toJsonString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPrefs {
	
	private JSONObject json;

	public JsonPrefs(String s) {
		if (s == null) {
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null input and unparseable text both leave an empty object, so the getters return their
		// defaults instead of failing.
		if (json == null)
			json = new JSONObject();

	}

	public String getString(String res, String def) {
		return json.optString(res, def);
	}

	public int getInt(String res, int def) {
		return json.optInt(res, def);
	}

	public boolean getBoolean(String res, boolean def) {
		return json.optBoolean(res, def);
	}

	/**
	 * A null value removes the key in org.json. A JSONException is only printed, and the object
	 * stays unchanged.
	 */
	public void putString(String res, String value) {
		try {
			json.put(res, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void putInt(String res, int value) {
		try {
			json.put(res, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void putBoolean(String res, boolean value) {
		try {
			json.put(res, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toJsonString() {
		return json.toString();
	}

}
