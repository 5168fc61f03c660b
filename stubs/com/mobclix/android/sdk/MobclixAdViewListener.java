package com.mobclix.android.sdk;

/**
 * Stand-in for the Mobclix SDK's banner listener (com.mobclix.android.sdk.MobclixAdViewListener, an ad
 * network's SDK that can't be had). Only the callbacks the creative views make.
 */
public interface MobclixAdViewListener {
	/** The ad was tapped. */
	void a(MobclixAdView view);

	/** A custom "mobclix://" command was tapped. */
	void a(MobclixAdView view, String command);

	/** Offers an open-allocation slot (-750 openadmob, -10100 opengoogle, -1006 other); true claims it. */
	boolean b(MobclixAdView view, int networkCode);
}
