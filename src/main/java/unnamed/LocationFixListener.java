/*
 * Listens for LocationHelper and works only through its fields: the timeout timer, the callback,
 * the location manager and the two provider listeners. Provider enable, disable and status events
 * are ignored.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationFixListener implements LocationListener {
	final LocationHelper helper;
	
	LocationFixListener(LocationHelper helper) {
		this.helper = helper;
	}
	@Override
	public void onLocationChanged(Location location) {
		// The first fix wins. The timeout is cancelled before the callback, then both listeners
		// are unregistered so no second fix is delivered.
		if(helper.timeoutTimer != null) {
			helper.timeoutTimer.cancel();
			helper.timeoutTimer.purge();
			// Nulled so that a second fix arriving before the listeners are removed skips the
			// cancel.
			helper.timeoutTimer = null;
		}
		helper.callback.onLocation(location);
		helper.locationManager.removeUpdates(helper.networkListener);
		helper.locationManager.removeUpdates(helper.gpsListener);
	}
	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
}
