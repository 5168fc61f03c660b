/*
 * Single-method callback for whatever asked LocationHelper for a position.
 */
package unnamed;

import android.location.Location;

/** Receives LocationHelper's one fix, or null when none came in time. */
interface LocationCallback {
	void onLocation(Location location);
}
