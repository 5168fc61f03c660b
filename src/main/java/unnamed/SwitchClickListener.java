package unnamed;

import android.view.View;

import com.zalmeno.akit.ui.SwitchView;

/**
 * Flips a SwitchView: the new state and the listener call happen at once, the slide animation
 * follows (SwitchResetRunnable settles the thumb when it ends).
 */
public class SwitchClickListener implements View.OnClickListener {
	private final SwitchView view;

	public SwitchClickListener(SwitchView view) {
		this.view = view;
	}

	public void onClick(View v) {
		if (SwitchView.isAnimating(view)) {
			return;
		}
		boolean checked = !SwitchView.isCheckedInternal(view);
		SwitchView.setAnimating(view, true);
		SwitchView.setCheckedInternal(view, checked);
		if (checked) {
			view.animateOn();
		} else {
			view.animateOff();
		}
		SwitchView.refreshDrawable(view);
		SwitchView.OnCheckedChangeListener listener = SwitchView.getCheckedChangeListener(view);
		if (listener != null) {
			listener.onCheckedChanged(view, checked);
		}
	}
}
