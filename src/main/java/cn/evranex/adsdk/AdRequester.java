/*
 * Static helpers for the SDK's reports: one reads the device's ANDROID_ID, and the other turns
 * text into an MD5 hex digest.
 */
package cn.evranex.adsdk;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/** Device id and token digest for the SDK's reports. */
public class AdRequester {

	/** The device's ANDROID_ID, or null when there is none. */
	public static String getDeviceId(Context context) {
		try {
			// Any exception from the resolver is turned into null, the same as a missing id.
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return null;
		}
	}

	/** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// OR-ing 0x100 forces three hex digits, and dropping the first keeps exactly two,
				// e.g. byte 0x0a gives "10a" then "0a", and byte -1 gives 0xff, then "1ff", then
				// "ff".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing MD5 algorithm or encoding yields an empty string, never null.
			return "";
		}
	}
}
