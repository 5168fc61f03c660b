/*
 * Base layout for ad creatives. It holds the parent flipper as adView, the owning flipper, and a
 * map from alignment names to Gravity values, and it offers a helper that packs JSON a/r/g/b
 * channels into an ARGB color.
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CreativeBase extends RelativeLayout {
	protected CreativeFlipper adView;
	protected HashMap gravities = new HashMap();
	final CreativeFlipper owner;
	
	CreativeBase(CreativeFlipper owner, CreativeFlipper parent) {
		super(parent.getContext());
            this.owner = owner;
		gravities.put("center", Gravity.CENTER);
		gravities.put("left", Gravity.LEFT | Gravity.CENTER_VERTICAL);
		gravities.put("right", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		adView = parent;
	}
	
	public CreativeFlipper getAdView() {
		return adView;
	}
	
	/**
	 * Returns 0, which is transparent, if any of a, r, g or b is missing; e.g. a=255, r=0, g=0,
	 * b=255 gives opaque blue.
	 */
	public int parseColor(JSONObject data) {
		int color = 0;
		int a, r, g, b;
		try {
			a = data.getInt("a");
			r = data.getInt("r");
			g = data.getInt("g");
			b = data.getInt("b");
			color = Color.argb(a, r, g, b);
		}
		catch (JSONException e) { }
		return color;
	}
}
