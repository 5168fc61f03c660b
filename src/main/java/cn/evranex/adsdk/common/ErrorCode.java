/*
 * Wraps the message string passed to the constructor in a private final field.
 */
package cn.evranex.adsdk.common;

/** Why an ad could not be loaded. */
public class ErrorCode {
	private final String message;

	public ErrorCode(String message) {
		this.message = message;
	}
}
