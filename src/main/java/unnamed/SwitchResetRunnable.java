package unnamed;

import com.zalmeno.akit.ui.SwitchView;

/** Runs after a SwitchView slide: moves the thumb to its resting place for the current state. */
public class SwitchResetRunnable implements Runnable {
	private final SwitchView view;

	public SwitchResetRunnable(SwitchView view) {
		this.view = view;
	}

	public void run() {
		// the thumb (child 0) keeps its fill-after translation until cleared
		view.getChildAt(0).clearAnimation();
		view.setChecked(SwitchView.isCheckedInternal(view));
		SwitchView.setAnimating(view, false);
	}
}
