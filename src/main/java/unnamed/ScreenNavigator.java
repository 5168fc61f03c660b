package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A stack of screens shown one at a time in a container view. The bottom screen (the root) is never
 * popped. Covered screens stay attached but invisible.
 */
public class ScreenNavigator extends BaseScreen {

	private final ArrayList<BaseScreen> screens = new ArrayList<BaseScreen>();
	private final ArrayList<View> views = new ArrayList<View>();
	private FrameLayout container;
	private boolean topShown;

	public ScreenNavigator(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(Bundle savedState) {
		container = new FrameLayout(activity);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rootView = container;
	}

	public View getView() {
		return rootView;
	}

	/** Shows an already initialised screen over the current one. */
	public void push(BaseScreen screen) {
		BaseScreen covered = getTop();
		if (covered != null) {
			if (topShown) {
				covered.onHide();
			}
			views.get(views.size() - 1).setVisibility(View.INVISIBLE);
		}
		View v = screen.getRootView();
		screens.add(screen);
		views.add(v);
		container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		v.setVisibility(View.VISIBLE);
		topShown = false;
		onShow();
	}

	/** Removes the top screen and shows the one below; null (and no change) when only the root is left. */
	public BaseScreen pop() {
		if (screens.size() <= 1) {
			return null;
		}
		BaseScreen removed = removeTop();
		reveal();
		return removed;
	}

	public BaseScreen getTop() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	public void popToRoot() {
		if (screens.size() <= 1) {
			return;
		}
		while (screens.size() > 1) {
			removeTop();
		}
		reveal();
	}

	/** Pops the top screen; at the root the activity finishes with RESULT_CANCELED. */
	@Override
	public boolean onBackPressed() {
		if (pop() != null) {
			return true;
		}
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
		return true;
	}

	public void onSecondaryAction() {
		pop();
	}

	/** Shows the top screen to the user again (once per reveal). */
	@Override
	public void onShow() {
		BaseScreen top = getTop();
		if (top != null && !topShown) {
			topShown = true;
			top.onShow();
		}
	}

	@Override
	public void onHide() {
		BaseScreen top = getTop();
		if (top != null && topShown) {
			topShown = false;
			top.onHide();
		}
	}

	private BaseScreen removeTop() {
		BaseScreen top = screens.remove(screens.size() - 1);
		View v = views.remove(views.size() - 1);
		if (topShown) {
			top.onHide();
		}
		top.onPause();
		top.onDestroy();
		container.removeView(v);
		// the screens below were hidden when they were covered
		topShown = false;
		return top;
	}

	private void reveal() {
		int i = screens.size() - 1;
		BaseScreen top = screens.get(i);
		if (top.frozen) {
			top.unfreeze();
			View fresh = top.getRootView();
			if (fresh != views.get(i)) {
				container.removeView(views.get(i));
				container.addView(fresh, i, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				views.set(i, fresh);
			}
		}
		views.get(i).setVisibility(View.VISIBLE);
		topShown = false;
		onShow();
	}
}
