package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CreativeFlipper;

/**
 * Stand-in for the Mobclix SDK's banner view (com.mobclix.android.sdk.MobclixAdView, an ad network's SDK
 * that can't be had). It fetches the ad's JSON from the ad network's stand-in server
 * (stubs/servers/ads.mobclix.example/ad.json, or the URL in the system property "mobclix.ad.url") and
 * shows it through CreativeFlipper.
 */
public class MobclixAdView extends RelativeLayout {
	static final String AD_URL = "http://ads.mobclix.example/ad.json";

	/** The listeners asked by the creatives. */
	public final ArrayList<MobclixAdViewListener> n = new ArrayList<MobclixAdViewListener>();
	/** Ad width and height in pixels, and the screen density (k/m and l/m are the size in dp). */
	public int k;
	public int l;
	public float m;

	final Handler handler = new Handler();
	boolean paused;
	boolean cancelled;
	JSONObject pendingAd;

	public MobclixAdView(Context context) {
		super(context);
		m = context.getResources().getDisplayMetrics().density;
		k = (int) (320 * m);
		l = (int) (50 * m);
	}

	/** Requests an ad from the network. */
	public void getAd() {
		fetch(System.getProperty("mobclix.ad.url", AD_URL));
	}

	/** The AdMob allocation failed: requests the next ad, passing its parameters on. */
	public void a(String extraParams) {
		String url = System.getProperty("mobclix.ad.url", AD_URL);
		if (extraParams != null && extraParams.length() > 1) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + extraParams.substring(1);
		}
		fetch(url);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (pendingAd != null) {
			show(pendingAd);
		}
	}

	public void cancelAd() {
		cancelled = true;
		pendingAd = null;
		removeAllViews();
	}

	void fetch(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int r; (r = in.read(buf)) > 0;) {
						out.write(buf, 0, r);
					}
					in.close();
					final JSONObject ad = new JSONObject(out.toString("UTF-8"));
					handler.post(new Runnable() {
						public void run() {
							show(ad);
						}
					});
				} catch (Exception e) {
					Log.w("mobclix", "no ad: " + e);
				}
			}
		}.start();
	}

	void show(JSONObject ad) {
		if (cancelled) {
			return;
		}
		if (paused) {
			pendingAd = ad;
			return;
		}
		pendingAd = null;
		removeAllViews();
		addView(new CreativeFlipper(this, ad), new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}
}
