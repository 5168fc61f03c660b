/*
 * Builds an ad creative backed by an external ad network, reading the network name and extra
 * params from JSON. The constructor joins the params into a query-string suffix that
 * AdMobListenerProxy uses later, picks a numeric network code, and first offers that code to the
 * listeners through b(...). Only when no listener returns true, and only for openadmob, does it
 * build the AdMob view by reflection. That view gets a dynamic-proxy AdListener and a click
 * listener, and is added hidden to mobclixAdView until the proxy reacts to an ad callback.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdViewListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import org.json.JSONObject;

class AdMobCreative extends CreativeBase {
	/**
	 * Stays openadmob when the JSON has no network entry, so the default is the AdMob path.
	 */
	String networkName = "openadmob";
	String extraParams = null;
	RelativeLayout adViewWidget;
	final CreativeFlipper flipper;
	
	AdMobCreative(CreativeFlipper flipper, JSONObject data, CreativeFlipper parent) {
		super(flipper, parent);
        this.flipper = flipper;
		try { networkName = data.getString("network"); }
		catch (Exception e) { }
		
		try {
			// Builds "&name=value" for each param in iteration order, e.g. {"age":"30","kw":"x"}
			// gives "&age=30&kw=x"; a missing params object leaves extraParams null.
			StringBuffer extras = new StringBuffer();
			JSONObject params = data.getJSONObject("params");
			Iterator<?> keys = params.keys();
			while(keys.hasNext()) {
				String name = keys.next().toString();
				String value = params.get(name).toString();
				extras.append("&").append(name);
				extras.append("=").append(value);
			}
			extraParams = extras.toString();
		}
		catch (Exception e) { }
		
		boolean network = false;
		// -1006 is sent for any network name other than the two recognised below.
		int networkCode = -1006;
		if(networkName.equals("openadmob")) {
			networkCode = -750;
		}
		else if(networkName.equals("opengoogle")) {
			networkCode = -10100;
		}
			
			
		for (MobclixAdViewListener lstnr : flipper.mobclixAdView.n) {
        	// Because of the short-circuit ||, once a listener returns true, b(...) is not called
        	// on the listeners after it.
        	if(lstnr != null) { network = network || lstnr.b(flipper.mobclixAdView, networkCode); }
	    }
		
		// The AdMob view is built only when no listener returned true and the network is
		// openadmob; opengoogle and unknown names get no view here.
		if(!network) {
			if(networkCode == -750) { createAdMobView(); }
		}
	}	
	
	void createAdMobView() {
		Object adListener = null;
		Class<?> adViewClass, adListenerClass = null;
        try {
	        // Loaded by name, so a missing AdMob class, a missing Activity constructor or a
	        // non-Activity context ends in the early return, with no widget created or added.
	        adViewClass = Class.forName("com.admob.android.ads.AdView");
			
	        Constructor<?> adViewConstructor = adViewClass.getConstructor(new Class[] { Activity.class });
	        adViewWidget = (RelativeLayout) adViewConstructor.newInstance((Activity)adView.getContext());
	        
        }
        catch (Exception e) {
			return;
		}
        try {
	        adListenerClass = Class.forName("com.admob.android.ads.AdListener");
	        
	        // The proxy routes every AdListener callback to AdMobListenerProxy.invoke; a failure
	        // here is only logged and leaves adListener null.
	        final AdMobListenerProxy amlp = new AdMobListenerProxy(this);
	        adListener = adListenerClass.cast(Proxy.newProxyInstance(adListenerClass.getClassLoader(),
	                new Class[] { adListenerClass }, amlp));
	        
        }
        catch (Exception e) {
			Log.v("mobclix-creative", e.toString());
		}
        
        try {
	        Method adviewListenerMethod = adViewClass.getMethod("setAdListener", new Class[] { adListenerClass });
	        adviewListenerMethod.invoke(adViewWidget, new Object[] { adListener });
        }
        catch (Exception e) {
			Log.v("mobclix-creative", e.toString());
		}

        adViewWidget.setOnClickListener(new AdMobClickListener(this));
                
	    // Kept invisible until the proxy receives onReceiveAd, which moves it into this creative
	    // and shows it.
	    adViewWidget.setVisibility(View.INVISIBLE);
	    adView.mobclixAdView.addView(adViewWidget);
	}
	
}
