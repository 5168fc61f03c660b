/*
 * Decodes Base64 with Android's default flags, catching the IllegalArgumentException that decode
 * throws.
 */
package unnamed;

import android.util.Base64;

/**
 * Decodes the Base64 data of "data:" thumbnail URLs. Corrupt data gives no bytes.
 */
public class Base64Decoder {
	public byte[] decode(byte[] data) {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
