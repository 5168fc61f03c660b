/*
 * Starts GPS and network location updates for a callback and bounds them with a 20-second timer.
 * startUpdates does nothing more while a timer exists; otherwise it notes which providers are both
 * listed and enabled, registers a LocationFixListener for each, and schedules a
 * LocationTimeoutTask. stopUpdates cancels the timer and removes both listeners, so a later start
 * can run again.
 */
package unnamed;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;
import java.util.Timer;

public class LocationHelper {
    Timer timeoutTimer;
    LocationManager locationManager;
    LocationCallback callback;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	LocationListener gpsListener = new LocationFixListener(this);
	LocationListener networkListener = new LocationFixListener(this);
	
	LocationHelper() { }
	
    public boolean startUpdates(Context context, LocationCallback lc) {
    	// A non-null timer means updates are already running, so a second call returns true
    	// without re-registering or replacing the callback.
    	if (timeoutTimer != null) {
    		return true;
    	}
    	else {
    		callback = lc;
    		
    		if (locationManager == null) {
    			// The LocationManager is looked up once and reused on later starts.
    			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    		}
    		try {
    			if (isProviderAvailable(LocationManager.GPS_PROVIDER)) {
    				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    			}
    			else {
    				gpsEnabled = false;
    			}
    
    		}
    		catch(Exception e) { }
    
    		try {
    			if (isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
    				networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    			}
    			else {
    				networkEnabled = false;
    			}
    		}
    		catch(Exception ex) { }
    		
    		// Returns false with nothing registered and no timer when neither provider is usable.
    		if (!gpsEnabled && !networkEnabled) {
    			return false;
    		}
    	
    		if (gpsEnabled) {
    	    	// A minimum time and distance of zero request every fix the provider produces.
    	    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
    		}
    		if (networkEnabled) {
    			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
    		}
    		timeoutTimer = new Timer();
    		// Fires once after 20000 ms; the task receives this helper.
    		timeoutTimer.schedule(new LocationTimeoutTask(this), 20000);
    		return true;
    	}
    }
    
    public void stopUpdates() {
    	if (timeoutTimer != null) {
    		timeoutTimer.cancel();
    		timeoutTimer.purge();
    		// Clearing the field lets the next startUpdates call go through.
    		timeoutTimer = null;
    	}
    	if (locationManager != null) {
    		if (gpsListener != null) {
    			locationManager.removeUpdates(gpsListener);
    		}
    		if (networkListener != null) {
    			locationManager.removeUpdates(networkListener);
    		}
    	}
    }
	
    
  /* Utility method for checking if a particular location provider is available. */
    
    public boolean isProviderAvailable(String providerName) {
      // Any throwable from the lookup makes the provider count as unavailable.
      try {
  		List<?> providers = locationManager.getAllProviders();
        for (int x = 0; x < providers.size(); x++) {
          if (providerName.equals(providers.get(x))) {
            return true;
          }
        }
      } catch (Throwable t) { /* Do nothing */ }
      return false;
    }
}
