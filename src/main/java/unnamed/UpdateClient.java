/*
 * A singleton that gathers device and app details once, turns them into a fixed query string, and
 * uses it for update checks and stat reports. The constructor calls loadAppInfo before building
 * params, so every value must be read before the query is assembled. checkUpdate starts a thread
 * running UpdateCheckTask with this instance. httpGet, getJsonValue and hasNewVersion are
 * package-private helpers for the request, JSON reading and version comparison. The Handler binds
 * to the Looper of the thread that first calls getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.evranex.update.UpdateListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the device and app details sent with update requests. getInstance builds it once per
 * process.
 */
final class UpdateClient {

	private static UpdateClient instance = null;

	private Context context = null;

	/**
	 * Defaults to an empty string but becomes null when the telephony lookup throws; StringBuilder
	 * then writes "device_id=null" into the query.
	 */
	String deviceId = "";
	private String deviceName = "";
	private String osType = "";
	private String osVersion = "";
	private String countryCode = "";
	private String language = "";
	String appId = "";
	private String appVersion = "";
	/**
	 * Stays 1 when metadata or the appid is missing, so hasNewVersion then compares the server
	 * code against 1.
	 */
	private int versionCode = 1;
	private String libraryVersion = "";
	private String screenDensity = "";
	private String screenLayoutSize = "";
	private String screenWidth = "";
	private String screenHeight = "";

	String params = "";
	String requestParams = "";
	Map values = new HashMap();
	Handler handler;
	
	/**
	 * The fields are read before the query string is built from them. params is assembled only
	 * here and is not rebuilt later.
	 */
	private UpdateClient(Context context) {
		this.context = context;
		loadAppInfo();

		// Handler() binds to the current thread's Looper and throws if that thread has none, so
		// the first getInstance must come from a Looper thread.
		this.handler = new Handler();

		// The fixed part ends without a trailing "&" after library_version, for example
		// "...&app_version=1.2&library_version=3.6". Each later part adds its own leading "&".
		this.params = (new StringBuilder(String.valueOf(this.params))).append("device_id=").append(this.deviceId)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("device_name=").append(this.deviceName)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("os_type=").append(this.osType)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("os_version=").append(this.osVersion)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("country_code=").append(this.countryCode)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("language=").append(this.language)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("s=").append(this.appId).append("&")
				.toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("app_version=").append(this.appVersion)
				.append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("library_version=")
				.append(this.libraryVersion).toString();
		// Density and layout size are added only when both were read. Width and height are always
		// appended, even when empty.
		if (this.screenDensity.length() > 0 && this.screenLayoutSize.length() > 0) {
			// With density 320, size class 2 and a 720x1280 display, the tail becomes
			// "&screen_density=320&screen_layout_size=2&screen_width=720&screen_height=1280".
			this.params = (new StringBuilder(String.valueOf(this.params))).append("&").toString();
			this.params = (new StringBuilder(String.valueOf(this.params))).append("screen_density=")
					.append(this.screenDensity).append("&").toString();
			this.params = (new StringBuilder(String.valueOf(this.params))).append("screen_layout_size=")
					.append(this.screenLayoutSize).toString();
		}
		this.params = (new StringBuilder(String.valueOf(this.params))).append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("screen_width=")
				.append(this.screenWidth).toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("&").toString();
		this.params = (new StringBuilder(String.valueOf(this.params))).append("screen_height=")
				.append(this.screenHeight).toString();
		// requestParams keeps the finished query that reportStat sends.
		this.requestParams = this.params;
	}

	/**
	 * Only the first call's context is used; later calls get the same instance whatever they pass.
	 */
	static UpdateClient getInstance(Context context) {
		// The static instance holds the first caller's context for as long as the class stays
		// loaded.
		if (instance == null) {
			instance = new UpdateClient(context);
		}
		return instance;
	}

	/**
	 * When the package has no metadata or the appid key is empty, every field keeps its default,
	 * so the query carries empty values.
	 */
	private void loadAppInfo() {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_META_DATA makes metaData available; without that flag it would be null.
			ApplicationInfo appInfo = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null || appInfo.metaData == null) {
				return;
			}

			// Without an appid the method returns before any other field is read, leaving them all
			// at their defaults.
			String key = appInfo.metaData.getString("cn.evranex.adsdk.appid");
			if (key == null || key.equals("")) {
				return;
			}
			this.appId = key.trim();

			// Flag 0 asks only for basic package info, which already holds versionName and
			// versionCode.
			PackageInfo packageInfo = pm.getPackageInfo(this.context.getPackageName(), 0);

			// Values that may contain spaces or symbols are URL-encoded. Country and language
			// codes are used as returned.
			this.appVersion = URLEncoder.encode(packageInfo.versionName);
			this.versionCode = packageInfo.versionCode;
			this.osType = "android";
			this.deviceName = Build.MODEL;
			this.deviceName = URLEncoder.encode(this.deviceName);
			this.osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
			this.countryCode = Locale.getDefault().getCountry();
			this.language = Locale.getDefault().getLanguage();
			// A fixed string sent as library_version.
			this.libraryVersion = "3.6";
			try {
				TelephonyManager mPhoneManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
				if (mPhoneManager != null) {
					this.deviceId = mPhoneManager.getDeviceId();
				}
				// A null, empty, "0" or all-zero id becomes the 15-zero placeholder. Any other id
				// is lowercased.
				boolean bError = false;
				if (this.deviceId == null)
					bError = true;
				if (!bError && (this.deviceId.length() == 0 || this.deviceId.equals("000000000000000")
						|| this.deviceId.equals("0"))) {
					bError = true;
				}
				if (!bError) {
					this.deviceId = this.deviceId.toLowerCase();
				}
				if (bError) {
					this.deviceId = "000000000000000";
				}
			} catch (Exception e) {
				// Any exception from the telephony lookup, such as a missing permission, leaves
				// deviceId null.
				this.deviceId = null;
			}
			try {
				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
				Configuration cfg = this.context.getResources().getConfiguration();

				// A densityDpi of 320, for example, becomes the string "320".
				this.screenDensity = "" + dm.densityDpi;
				// The low four bits of screenLayout hold the size class, so 0x12 gives "2".
				this.screenLayoutSize = "" + (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				this.screenWidth = "" + dm.widthPixels;
				this.screenHeight = "" + dm.heightPixels;
			} catch (Exception e) {
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * True only when UpdateChecker.latestVersion parses to a number above this package's versionCode. A
	 * null or non-numeric value counts as 0 and gives false.
	 */
	final boolean hasNewVersion() {
		// For example, server value "12" with versionCode 11 gives true, while "11" gives false.
		int latest = 0;
		try
		{
			latest = UpdateChecker.latestVersion != null ? Integer.parseInt(UpdateChecker.latestVersion) : 0;
		}
		catch (Exception localException)
		{
		}
		return this.versionCode < latest;
	}

	/**
	 * Parses the text from the first '{' to the last '}' as JSON. Returns "-1" for null input or
	 * missing braces, and "" for a missing or empty key or any parse error.
	 */
	String getJsonValue(String json, String name) {
		try {
			if (json == null || json == "" || json.trim() == "")
				return "-1";
			// For example, 'cb({"app_version":"12"});' gives the body '{"app_version":"12"}', and
			// the name app_version then gives "12".
			int iStart = json.indexOf("{");
			int iEnd = json.lastIndexOf("}");
			if (iStart == -1 || iEnd == -1) {
				return "-1";
			}
			String jsonBody = json.substring(iStart, iEnd + 1);

			JSONObject jsonObj = new JSONObject(jsonBody);
			// An absent key makes getString throw, so the "" for a missing key comes from the
			// catch below. A numeric value such as 12 comes back as the text "12".
			String value = jsonObj.getString(name);
			if (value == null || "".equals(value)) {
				return "";
			}
			return value;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Sends the query fixed in the constructor through DownloadUtils.
	 */
	void reportStat() {
		DownloadUtils.reportStat(this.context, this.requestParams);
	}

	/**
	 * Each call starts a new thread running UpdateCheckTask with the listener.
	 */
	void checkUpdate(UpdateListener mUpdateListener) {
		Thread thread = new Thread(new UpdateCheckTask(this, mUpdateListener));
		thread.start();
	}

	/**
	 * Appends mParams to mUrl. Returns the body with line breaks removed, or null on status 400 or
	 * above or any exception. Connect and read timeouts are 20 seconds each.
	 */
	String httpGet(String mUrl, String mParams) {
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		try {
			// No separator is added between the two parts, so any "?" must already be in mUrl or
			// mParams.
			mUrl = mUrl + mParams;
			// Only spaces are escaped here; the params were encoded field by field.
			mUrl = mUrl.replaceAll(" ", "%20");
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// No request body is written, keeping this a plain GET.
			conn.setDoOutput(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.usingProxy();
			// getResponseCode sends the request; a status of 400 or more returns null before the
			// body stream is opened.
			if (conn.getResponseCode() >= 400) {
				reader = null;
				return null;
			}
			// InputStreamReader decodes the body with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuilder lines = new StringBuilder();
			String line;
			// readLine strips line endings, so lines '{"a":' and '"1"}' become '{"a":"1"}', which
			// getJsonValue can still parse.
			while ((line = reader.readLine()) != null) {
				lines.append(line);
			}
			String str = lines.toString();
			return str;
		} catch (Exception e) {
			return null;
		} finally {
			// finally runs after every return above, so the connection is also disconnected on the
			// null paths.
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
