/*
 * Handles every AdMob listener callback by first detaching the AdMob widget from mobclixAdView. On
 * onReceiveAd it then places the widget in the creative, makes it visible and signals the
 * flipper's handler; any other callback passes extraParams, or "" if unset, to
 * mobclixAdView.a(...).
 */
package unnamed;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class AdMobListenerProxy implements InvocationHandler {
	final AdMobCreative creative;
	public AdMobListenerProxy(AdMobCreative creative) {
		this.creative = creative;
	}
	
	@Override
	public Object invoke(Object proxy, Method m, Object[] args)
			throws Throwable {
		creative.adView.mobclixAdView.removeView(creative.adViewWidget);

	    if (m.getName().equals("onReceiveAd")) {
	        creative.addView(creative.adViewWidget);
	        creative.adViewWidget.setVisibility(View.VISIBLE);
	        creative.getAdView().handler.sendEmptyMessage(0);
	    }
	    else {
	    	if (creative.extraParams == null) { creative.extraParams = ""; }
	    	creative.adView.mobclixAdView.a(creative.extraParams);
	    }
	   return null;
	}
}
