/*
 * A base class for app screens, driven by a host through lifecycle and event callbacks that do
 * nothing here. A subclass builds its view tree in initViews and sets rootView, which the host
 * then shows via getRootView. freeze and unfreeze only toggle the frozen flag; no method here
 * reads it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One screen of the app: a view tree (rootView, built in initViews) with a lifecycle that its host
 * (VCActivity, a ScreenNavigator or ViewerActivity) drives. Every callback is a no-op here.
 */
public abstract class BaseScreen {

	protected Activity activity;
	protected View rootView;
	boolean frozen;

	public BaseScreen(Activity activity) {
		this.activity = activity;
	}

	/** Inflates a layout with this screen's activity, not attached to any parent. */
	protected View inflateLayout(int layoutResId) {
		// The throwaway FrameLayout lets the inflater turn the layout's root layout attributes
		// into parameters, while attachToRoot false returns the view without a parent.
		return LayoutInflater.from(activity).inflate(layoutResId, new FrameLayout(activity), false);
	}

	/** Builds the views; must set rootView. */
	public abstract void initViews(Bundle savedState);

	public View getRootView() {
		return rootView;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Returns true when the screen consumed the Back key. */
	public boolean onBackPressed() {
		// By default the host handles Back itself.
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onEvent(String action, Object data, Object extra) {
	}

	public void freeze() {
		frozen = true;
	}

	public void unfreeze() {
		frozen = false;
	}
}
