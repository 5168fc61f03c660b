/*
 * Checks at most once a day whether a newer build of this package is published. checkForUpdate
 * runs resolveUpdate on the calling thread, and resolveUpdate needs the bundled update asset to be
 * present. It throttles using a timestamp kept in a private properties file, then downloads and
 * parses a JSON manifest. The result is kept only when its version code beats the installed one,
 * and getRemoteInfo returns it afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

public class VersionChecker {
	
	Context context;
	String packageName;
	PropertiesStore store;
	/**
	 * Result of the last checkForUpdate call. It is null when the check was throttled, failed or
	 * found nothing newer.
	 */
	VersionInfo remoteInfo;

	public VersionChecker(Context context) {
		this.context = context;
		this.store = new PropertiesStore(context);
		this.packageName = context.getPackageName();
	}

	/**
	 * Perform a blocking download of the update manifest, but only if it is
	 * "time" to download
	 */
	public boolean checkForUpdate() {
		remoteInfo = resolveUpdate();
		return remoteInfo != null;
	}

	/**
	 * Returns the update found by the last check, or null if there is none.
	 */
	public VersionInfo getRemoteInfo() {
		return remoteInfo;
	}

	private VersionInfo resolveUpdate() {
		final Properties auProps;
		try {
			// Only the asset's presence matters here; its loaded values are not read further.
			auProps = store.loadAssetProperties("casee_au.txt");
		} catch (Throwable t) {
			// Without the update asset there is nothing to check
			Log.e("CASEE-TA", t.getMessage());
			return null;
		}
		if (auProps == null) {
			return null;
		}

		Properties props;
		try {
			props = store.loadProperties("version.log");
		} catch (Throwable t) {
			Log.e("CASEE-TA", t.getMessage(), t);
			props = null;
		}
		if (props == null) {
			props = new Properties();
		}

		final long currentTm = System.currentTimeMillis();
		final String lastTmStr = props.getProperty("lastTm");
		if (lastTmStr != null) {
			long lastTm = -1;
			try {
				lastTm = Long.parseLong(lastTmStr);
			} catch (Throwable t) {
			}
			// The window is 24*3600*1000 = 86,400,000 ms. An unparseable timestamp leaves lastTm
			// at -1, so the difference is huge and the check proceeds. A stored time later than
			// now gives a negative difference and skips the check.
			if ((currentTm - lastTm) < ((long) 24 * 3600 * 1000)) {
				return null;
			}
		}

		VersionInfo vi = fetchRemoteInfo(packageName);
		if (vi != null) {
			final PackageManager pm = context.getPackageManager();
			try {
				final PackageInfo pi = pm.getPackageInfo(packageName, 0);
				// Equal version codes count as no update. If the package lookup fails, the
				// downloaded info is kept as is.
				if (vi.versionCode <= pi.versionCode) {
					vi = null;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// The timestamp is recorded even when the download or parse failed, so the next attempt
		// waits a full day.
		props.setProperty("lastTm", String.valueOf(currentTm));
		try {
			store.saveProperties("version.log", props);
		} catch (Throwable t) {
			Log.e("CASEE-TA", t.getMessage(), t);
		}
		return vi;
	}
	
	private VersionInfo fetchRemoteInfo(String packageName) {
		try {
			String vInfoStr;
			try {
				vInfoStr = downloadText(packageName);
			} catch (Exception e) {
				return null;
			}
			final JSONObject vInfoJson = new JSONObject(vInfoStr);
			// Bad JSON, a missing key or a non-numeric "vc" all end in the catch below, which
			// returns null.
			final int vc = Integer.parseInt(vInfoJson.getString("vc"));
			final String vt = vInfoJson.getString("vt");
			final String url = vInfoJson.getString("url");
			return new VersionInfo(vc, vt, url);
		} catch (Throwable t) {
			return null;
		}
	}
	
	private String downloadText(String packageName) throws IOException {
		final StringBuilder txtBuff = new StringBuilder();
		HttpURLConnection urlc = null;
		try {
			urlc = (HttpURLConnection) (new URL(
					"https://updates.example/a/market/q.php?id=" + packageName).openConnection());
			urlc.setRequestProperty("User-Agent", "CASEE-Version-Checker");
			urlc.setConnectTimeout(5000);
			urlc.setReadTimeout(5000);
			urlc.setRequestMethod("GET");
			urlc.setDoOutput(false);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// Lines are joined without their line breaks.
					txtBuff.append(line);
				}
			} finally {
				br.close();
			}
		} finally {
			if (urlc != null) {
				urlc.disconnect();
			}
		}
		return txtBuff.toString();
	}

}
