/*
 * A ViewFlipper that builds one page per creative of a Mobclix ad's JSON. It stays hidden while
 * the creatives' image loaders run one at a time through refresh(). It then shows itself, starts
 * the slider pages and, when there are several pages, rotates them on a timer that stops when the
 * view is detached.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ViewFlipper;

import com.mobclix.android.sdk.MobclixAdView;

import java.util.Stack;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one Mobclix ad: one page per creative of the ad's JSON
 * ({"type": text|image|slider|openallocation|html, "creatives": [...], "loop": bool, "rotateTime": seconds}).
 * The creatives push their image loaders on threadStack; refresh() starts them one after another and
 * shows the ad when none is left. With more than one page the timer rotates them.
 */
public class CreativeFlipper extends ViewFlipper {
	MobclixAdView mobclixAdView;
	Handler handler;
	/**
	 * Filled by the creative views while they are built, and emptied one thread per refresh()
	 * call.
	 */
	Stack<Thread> threadStack = new Stack<Thread>();
	Thread thread;
	int index;
	/**
	 * The number of pages that were actually built, which may be fewer than the JSON creatives.
	 */
	int count;
	boolean loop = true;
	Timer timer;
	Handler timerHandler;
	long rotateMs;

	public CreativeFlipper(MobclixAdView mobclixAdView, JSONObject ad) {
		super(mobclixAdView.getContext());
		this.mobclixAdView = mobclixAdView;
		handler = new RefreshHandler(this);
		timerHandler = new RotationHandler(this);
		String type = ad.optString("type", "text");
		loop = ad.optBoolean("loop", true);
		// rotateTime is in seconds, possibly fractional: 2.5 gives 2500 ms, and a missing value
		// gives 10000 ms.
		rotateMs = (long) (ad.optDouble("rotateTime", 10) * 1000);
		if (type.equals("html")) {
			// AdWebViewClient syncs cookies through the CookieSyncManager.
			CookieSyncManager.createInstance(getContext());
		}
		JSONArray creatives = ad.optJSONArray("creatives");
		// With no creatives array the loop builds nothing, and the ad shows empty.
		for (int i = 0; creatives != null && i < creatives.length(); i++) {
			try {
				if (type.equals("text")) {
					addView(new TextCreativeView(this, creatives.getJSONObject(i), this));
				} else if (type.equals("image")) {
					addView(new ImageCreativeView(this, creatives.getString(i), this));
				} else if (type.equals("slider")) {
					addView(new SliderCreativeView(this, creatives.getJSONObject(i), this));
				} else if (type.equals("openallocation")) {
					addView(new AdMobCreative(this, creatives.getJSONObject(i), this));
				} else if (type.equals("html")) {
					addView(new AdViewHolder(this, creatives.getString(i), this));
				}
			} catch (Exception e) {
				Log.w("mobclix-creative", e.toString());
			}
		}
		// Read after the loop, so it counts only the pages that were added.
		count = getChildCount();
		setVisibility(View.INVISIBLE);
		// Kept hidden until the loaders are done; with nothing queued, this call shows the ad at
		// once.
		refresh();
	}

	/** Starts the next pending image loader; once all have reported, shows the ad. */
	void refresh() {
		if (!threadStack.isEmpty()) {
			// Only one loader starts per call, so images load one after another rather than all at
			// once.
			threadStack.pop().start();
			return;
		}
		// Once visible, further calls do nothing, so a second timer is never started.
		if (getVisibility() == View.VISIBLE) {
			return;
		}
		setVisibility(View.VISIBLE);
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof SliderCreativeView) {
				((SliderCreativeView) getChildAt(i)).startSlide();
			}
		}
		// A single page is never rotated; the first rotation comes rotateMs after showing, then
		// one every rotateMs.
		if (count > 1) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RotationTask(this), rotateMs, rotateMs);
		}
	}

	int dpToPx(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
		// which truncates to 15.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling the timer stops RotationTask from firing for a view that is no longer shown.
		if (timer != null) {
			timer.cancel();
		}
	}
}
