/*
 * Base callback with empty hooks; subclasses override only the events they need.
 */
package unnamed;

public class DialogCallback {
	public void onSelect(Object o) {
		
	}
	
	public void onConfirm() {
		
	}
}
