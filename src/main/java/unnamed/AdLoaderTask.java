/*
 * Shows one banner from AdMob or Mobclix, chosen at random by percentage weights, inside the given
 * container, and passes the activity's lifecycle to it. execute adds at most one ad view; destroy
 * removes it and sets a flag that makes pause and resume do nothing. onResume after a destroy
 * clears the flag and calls execute again, so the banner comes back. Only the Mobclix view
 * receives pause and resume.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mobclix.android.sdk.MobclixAdView;
import com.zalmeno.akit.ad.IAdClient;

import java.util.Map;
import java.util.Random;

/**
 * The app's banner: picks an ad network by the weights {"am": AdMob %, "mc": Mobclix %}, puts its view into
 * the container and forwards the activity's pause, resume and destroy to it. After destroy, onResume loads the
 * banner again (the reader destroys it when it stops); the other calls do nothing.
 */
public class AdLoaderTask implements IAdClient {
	final Activity activity;
	final ViewGroup container;
	/**
	 * A missing map, a missing key or a non-Number value counts as weight 0.
	 */
	final Map weights;
	final String tag;
	MobclixAdView mobclixView;
	View adMobView;
	boolean destroyed;

	public AdLoaderTask(Activity activity, ViewGroup container, Map weights, String tag) {
		this.activity = activity;
		this.container = container;
		this.weights = weights;
		this.tag = tag;
	}

	private int weight(String key) {
		Object value = weights == null ? null : weights.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void execute() {
		// Skips when the banner was destroyed, there is no container, or an ad view already
		// exists, so repeated calls never add a second banner.
		if (destroyed || container == null || mobclixView != null || adMobView != null) {
			return;
		}
		int am = weight("am");
		int mc = weight("mc");
		// pick is 0 to 99; with am 30 and mc 50, picks 0 to 29 go to AdMob, 30 to 79 to Mobclix,
		// and 80 to 99 show no ad.
		int pick = new Random().nextInt(100);
		if (pick < am) {
			createAdMobView();
		} else if (pick < am + mc) {
			mobclixView = new MobclixAdView(activity);
			container.addView(mobclixView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			mobclixView.getAd();
		}
	}

	/** AdMob is reached by reflection only, as AdMobCreative does: without its library there is no ad. */
	private void createAdMobView() {
		try {
			Class<?> adViewClass = Class.forName("com.admob.android.ads.AdView");
			// Needs a public constructor taking an Activity; any failure leaves adMobView null, so
			// execute may run again later.
			adMobView = (View) adViewClass.getConstructor(new Class[] { Activity.class }).newInstance(activity);
			container.addView(adMobView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			adMobView = null;
			Log.v(tag, "AdMob not available: " + e);
		}
	}

	public void resume() {
		if (!destroyed && mobclixView != null) {
			mobclixView.resume();
		}
	}

	public void pause() {
		if (!destroyed && mobclixView != null) {
			mobclixView.pause();
		}
	}

	public void destroy() {
		// A second destroy is a no-op.
		if (destroyed) {
			return;
		}
		destroyed = true;
		if (mobclixView != null) {
			// The Mobclix ad is cancelled before its view is removed.
			mobclixView.cancelAd();
			container.removeView(mobclixView);
			mobclixView = null;
		}
		if (adMobView != null) {
			container.removeView(adMobView);
			adMobView = null;
		}
	}

	public void onResume() {
		if (destroyed) {
			// The flag is cleared before execute, because execute returns at once while destroyed
			// is set.
			destroyed = false;
			execute();
		} else {
			resume();
		}
	}

	public void onPause() {
		pause();
	}

	public void onDestroy() {
		destroy();
	}
}
