package unnamed;

import android.util.Base64;

/**
 * Decodes the Base64 data of "data:" thumbnail URLs.
 */
public class Base64Decoder {
	public byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
