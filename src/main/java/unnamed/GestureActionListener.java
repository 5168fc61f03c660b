/*
 * Callback base with a no-op onAction; subclasses override it to receive an integer value.
 */
package unnamed;

public abstract class GestureActionListener {
	public void onAction(int value) {
	}
}
