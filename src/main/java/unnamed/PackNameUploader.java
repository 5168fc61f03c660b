package unnamed;

import android.content.Context;

import cn.evranex.adsdk.AdFetcher;

/** Tells the ad network once per process which app (package, site, device) shows its ads. */
public class PackNameUploader extends Thread {
	private final String request;

	public PackNameUploader(Context context, String request) {
		this.request = request;
	}

	@Override
	public void run() {
		AdFetcher.httpGet(request);
	}
}
