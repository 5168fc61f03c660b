/*
 * Mutable holder for a millisecond value, starting at zero.
 */
package unnamed;

public final class TimeHolder {
	
	private long millis;

	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}

}
