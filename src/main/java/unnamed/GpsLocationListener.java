package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GpsLocationListener implements LocationListener {
	final LocationHelper helper;

	GpsLocationListener(LocationHelper helper) {
		this.helper = helper;
	}
	@Override
	public void onLocationChanged(Location location) {
		// The first fix wins, as in NetworkLocationListener.
		if(helper.timeoutTimer != null) {
			helper.timeoutTimer.cancel();
			helper.timeoutTimer.purge();
			helper.timeoutTimer = null;
		}
		helper.callback.onLocation(location);
		helper.locationManager.removeUpdates(this);
		helper.locationManager.removeUpdates(helper.networkListener);
	}
	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
}
