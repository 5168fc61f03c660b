/*
 * Reads the default display's metrics once, at construction, and exposes the density. Later
 * display changes are not picked up, because the metrics are never refreshed.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayHelper {
	
	Context context;
	DisplayMetrics metrics;

	public DisplayHelper(Context context) {
		this.context = context;
		this.metrics = new DisplayMetrics();
		WindowManager winManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(metrics);
	}

	public float getDensity() {
		return metrics.density;
	}

}
