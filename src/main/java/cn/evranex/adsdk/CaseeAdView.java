/*
 * Shows rotating text ads inside a RelativeLayout. Each constructor validates a 32-character site
 * ID and a refresh interval and stores the site ID, channel and testing flag in static fields
 * shared by every instance, then starts a one-time package upload. Attaching to a window schedules
 * an AdRefreshTimerTask on a Timer. showAd starts an AdFetchThread, which calls AdFetcher.fetchAd
 * off the UI thread, notifies the AdListener, may reschedule the timer to the ad's own interval,
 * and posts a SwapAdTask to the view's Handler. swapAds, the package entry to swapAd, picks a
 * random transition to replace the old AdContentView, and every transition clears adShowing so
 * that another fetch may start.
 */
package cn.evranex.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;

import org.json.JSONObject;

import cn.evranex.adsdk.common.AdLogger;
import cn.evranex.adsdk.common.AdSdkInitializer;
import unnamed.PackNameUploader;

public class CaseeAdView extends RelativeLayout {
	/**
	 * Reads the default display's metrics into a fresh DisplayMetrics. The pixel height follows
	 * the current rotation, so it trades places with the width when the screen turns.
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Uses the same lookup as getScreenHeight. getOrientation compares the two values to choose
	 * portrait or landscape.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * This field is static, so setFirst on one view changes isFirst for every view in the process.
	 */
	private static boolean first = false;
	/**
	 * Like channelId and testing, this is static, so the most recently constructed view's values
	 * apply to all instances.
	 */
	private static String siteId;
	private static String channelId;
	private static String defaultChannelId = "casee";
	private static boolean testing;
	/**
	 * Read and written only through the synchronized isInitialized and setInitialized. It makes
	 * startLoading run the package upload once per process.
	 */
	private static volatile boolean initialized;
	/**
	 * Keeps a repeated attach from starting refresh twice. showAd will not fetch while this is
	 * false.
	 */
	private boolean attachedToWindow;
	/**
	 * Written by AdFetchThread on its worker thread. A failed fetch leaves it null.
	 */
	AdData currentAd;
	AdContentView contentView;
	AdListener listener;
	Handler handler;
	private Timer refreshTimer;
	/**
	 * Has three states: null before any fetch result, then true or false for the last fetch.
	 * AdFetchThread uses it to pick a listener callback, and it changes only while a listener is
	 * set.
	 */
	Boolean adLoaded;
	/**
	 * True from the moment a fetch starts until its transition finishes. showAd returns early
	 * while it is set, so fetches never overlap.
	 */
	boolean adShowing;
	private boolean paused;

	private boolean vertical;

	/**
	 * Seeded with the current time. It chooses the transition kind and the variant in swapAd.
	 */
	private Random random = new Random(System.currentTimeMillis());
	private Context context;

	/**
	 * Set in onMeasure and also through setAdViewWidth and setAdViewHeight.
	 */
	int adWidth = 0;
	int adHeight = 0;
	private int backgroundColor = Color.BLACK;
	private int textColor = Color.WHITE;
	/**
	 * Starts at 18 and drops to 13 in onMeasure when a horizontal ad's height is between 2 and 47
	 * px.
	 */
	private float textSize = 18;

	/**
	 * In milliseconds. An ad may replace this value with its own interval. defaultRefreshInterval
	 * keeps the constructor value so it can be restored when an ad reports -1.
	 */
	int refreshInterval = 30000;
	int defaultRefreshInterval = 30000;

	/**
	 * Builds a GET URL from the site ID, the content type, the SDK version, the package name and,
	 * when the package lookup succeeds, the version name (URL-encoded) and the version code. It
	 * then reads the whole body, dropping line breaks. With ifall equal to "getall" the raw body
	 * is returned and key is ignored. Otherwise a null or blank key returns "" before any network
	 * call, and the app_value field of the JSON body is returned. Network and read failures yield
	 * "". Only bad arguments throw.
	 */
	public static String requestAdContent(Context context, String appid, String key, String contentType, String ifall) {
		boolean getAll = (ifall != null && ifall.equals("getall")) ? true : false;
		if (context == null)
			throw new IllegalArgumentException("context == null");
		if (appid == null)
			throw new IllegalArgumentException("set ID == null");
		if (appid.trim().equals(""))
			throw new IllegalArgumentException("set ID is empty");
		// Length is checked on the untrimmed value. An all-space ID was already rejected by the
		// blank check above.
		if (appid.length() != 32)
			throw new IllegalArgumentException("the length of set ID must be 32");
		StringBuilder builder;
		String urlString = "http://wap.exampleads.example:88/sdkupdate/getv.php";
		urlString += "?sid=" + appid;
		// contentType, and key further down, are appended as given, with no URL encoding, unlike
		// the version name.
		urlString += "&cid=" + contentType;
		urlString += "&sdkvs=3.6";
		urlString += "&pacname=" + context.getPackageName();
		String appVersionName = "";
		int appVersionCode = 0;
		PackageManager manager = context.getPackageManager();
		// If the package cannot be found, avn and avc are simply left out of the URL.
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			appVersionName = URLEncoder.encode(info.versionName);
			appVersionCode = info.versionCode;

			urlString += "&avn=" + appVersionName;
			urlString += "&avc=" + appVersionCode;
		} catch (PackageManager.NameNotFoundException e2) {
		}
		// The key rule applies only to single-value requests. A "getall" request never looks at
		// key.
		if (!getAll) {
			if (key == null || key.trim().equals(""))
				return "";
			urlString += "&key=" + key;
		}
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		String result = "";

		try {
			// openAdConnection returns null on any error or non-200 status. In that case the
			// method falls through and returns "".
			connection = openAdConnection(context, urlString);
			if (connection != null) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				builder = new StringBuilder();
				// readLine strips line terminators, so a multi-line body is joined with no
				// separator.
				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
					builder.append(line);
				}

				String appValue = builder.toString();
				Log.i("result", "connect");
				if (getAll)
					return appValue;
				return parseAppValue(appValue, "app_value");
			}
		} catch (Exception e) {
		} finally {
			// This finally block runs even after the early returns in the try block, so the
			// connection is disconnected and the reader closed on every path.
			try {
				if (connection != null)
					connection.disconnect();
				if (reader != null)
					reader.close();
			} catch (IOException e) {

			}
		}
		return result;
	}

	// Lets helper classes in this package reach the private request for all ads.
	static String fetchAllAds(Context context, String appid, String contentType) {
		return requestAllAds(context, appid, contentType);
	}

	/**
	 * Passes a null key together with "getall", which skips the key check and returns the raw
	 * body.
	 */
	private static String requestAllAds(Context context, String appid, String contentType) {
		return requestAdContent(context, appid, null, contentType, "getall");
	}

	/**
	 * Cuts the text down to the span from the first '{' to the last '}', so bytes around a JSON
	 * object are ignored, and then reads the named key as a string. For example,
	 * x{"app_value":"a"}y gives "a". A missing key, invalid JSON or missing braces all give "".
	 */
	private static String parseAppValue(String text, String appValueKey) {
		String appContent = "";
		try {
			if (text == null || text == "" || text.trim() == "")
				return "";

			if (text.indexOf("{") == -1 || text.indexOf("}") == -1)
				return "";

			text = text.substring(text.indexOf("{"), text.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(text);
			appContent = jsonObject.getString(appValueKey);
		} catch (Exception e) {

		}
		return appContent;
	}

	/**
	 * Calls configureProxy first so the process-wide proxy properties match the current network.
	 * It uses 5-second connect and read timeouts. getResponseCode sends the request, so a slow or
	 * unreachable server throws there, and the method returns null. Only a connection that
	 * answered 200 is returned, still open, and the caller must disconnect it.
	 */
	private static HttpURLConnection openAdConnection(Context context, String urlString) {
		HttpURLConnection connection;
		if (urlString == null)
			return null;
		try {
			configureProxy(context);
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return connection;
			connection.disconnect();
			connection = null;
		} catch (Exception e) {
			Log.i("result", "e--" + e.toString());
			connection = null;
		}
		return connection;
	}

	static void setChannelId(String paramString) {
		if (paramString == null || paramString.trim().equals("")) {
			throw new IllegalArgumentException("cid must be a string which contains  chars.");

		}
		channelId = paramString;
	}

	// WAP access points of mobile carriers need the operator's HTTP proxy.
	private static void configureProxy(Context context) {
		// Clears a proxy that this method set on an earlier call, so a later Wi-Fi or other
		// network does not keep using it. A proxy with any other host is left untouched.
		if ("10.0.0.172".equals(System.getProperty("http.proxyHost"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			// Only non-Wi-Fi networks are checked. Their extra info carries the access point name,
			// and only the three names listed get the proxy.
			if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				String type = info.getExtraInfo();
				Log.i("TAG", "net type:" + type);
				if (type != null)
					if (type.equals("cmwap") || type.equals("3gwap") || type.equals("uniwap")) {
						// System properties are process-wide, so this proxy applies to every later
						// HTTP connection in the app that uses the default proxy settings, not
						// only to ad requests.
						Properties prop = System.getProperties();
						prop.setProperty("http.proxyHost", "10.0.0.172");
						prop.setProperty("http.proxyPort", "80");
					}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		AdLogger.debug("onAttachedToWindow");
		if (!this.attachedToWindow) {
			this.attachedToWindow = true;
			startAutoRefresh();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		AdLogger.debug("onDetachedFromWindow");
		if (this.attachedToWindow)
			this.attachedToWindow = false;
		stopAutoRefresh();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 48;
		AdLogger.debug("onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.density < 1.0F)
			height = 24;
		else if (this.density == 1.0F)
			height = 48;
		else
			height = 72;

		if (this.vertical) {
			this.adWidth = height;
			this.adHeight = getMeasuredHeight();
		} else {
			this.adWidth = getMeasuredWidth();
			this.adHeight = height;
			// MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit pixel
			// height caps the band.
			int lpHeight = getLayoutParams().height;
			if (lpHeight > 0)
				this.adHeight = Math.min(this.adHeight, lpHeight);
			if (this.adHeight < 48 && this.adHeight > 1)
				this.textSize = 13f;
		}

		setMeasuredDimension(this.adWidth, this.adHeight);
	}

	/**
	 * Starts at most one fetch at a time. It returns while paused or while an earlier fetch or
	 * transition is still running. new Handler() binds to the calling thread's Looper, and
	 * AdFetchThread later posts the swap through this handler.
	 */
	final void showAd() {
		if (isPaused() || this.adShowing)
			return;
		Log.d("EXAMPLEADS-AD", "==================showAd()================");

		if (this.handler == null)
			this.handler = new Handler();

		// Returns without setting adShowing, so a later call can try again once the view is
		// attached.
		if (!this.attachedToWindow) {
			Log.i("EXAMPLEADS-AD", "View is not add to screen,please add the view to the screen");
			return;
		}

		// An invisible view only logs. adShowing stays false, and setVisibility(VISIBLE) calls
		// showAd again when no content view exists.
		if (getVisibility() != View.VISIBLE)
			Log.i("EXAMPLEADS-AD", "View is invisible,the ad is not shown.");
		else {
			// Set before the thread starts, so a second showAd during the fetch returns at once.
			// AdFetchThread clears it on failure, and the transition clears it on success.
			this.adShowing = true;
			new AdFetchThread(this).start();
		}
	}

	// Lets helper classes in this package reach the private swap logic.
	static void swapAds(CaseeAdView view, AdContentView last, AdContentView current) {
		view.swapAd(last, current);
	}

	/**
	 * If the view has become invisible, the new ad is not animated in and only adShowing is
	 * cleared, so the next refresh can fetch again. Otherwise it restores the stored background
	 * and draws 0 to 99: 0–29 slide (30%), 30–49 flip (20%), 50–80 scale (31%), 81–99 fade (19%).
	 * With no previous view, flip, scale and fade use their in-only variants. slideSwap handles a
	 * null old view itself.
	 */
	private void swapAd(AdContentView last, AdContentView current) {
		if (this.getVisibility() != VISIBLE) {
			Log.i("EXAMPLEADS-AD", "View is invisible, pass swap ad.");
			adShowing = false;
		} else {
			// Calls the base method directly to repaint the stored colour, which setVisibility may
			// have replaced with transparent.
			super.setBackgroundColor(this.backgroundColor);
			int i = random.nextInt(100);
			if (i < 30) {
				int j = random.nextInt(translateParams.length);
				slideSwap(last, current, j);
			} else if (i < 50) {
				if (last != null)
					flipOut(last, current);
				else
					flipIn(last, current);
			} else if (i <= 80) {
				if (last != null) {
					int j = random.nextInt(scaleParams.length);
					scaleSwap(last, current, j);
				} else {
					int j = random.nextInt(scaleParams.length);
					scaleIn(last, current, j);
				}
			} else {
				if (last != null)
					fadeOutAd(last, current);
				else
					fadeIn(last, current);
			}
		}

	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Build.ID is the build label of the system image, not an identifier of the individual device.
	 */
	public static String getDeviceId() {
		return Build.ID;
	}

	/**
	 * Each translateParams row holds eight values relative to the view's own size. The first four
	 * move the old view (fromX, toX, fromY, toY), and the last four bring the new one in. Row 0
	 * slides the old ad from 0 to -1 while the new one enters from 1 to 0, both over 800 ms. The
	 * old view is removed only when its animation ends, but adShowing is cleared as soon as the
	 * animations start.
	 */
	private void slideSwap(final AdContentView oldView, final AdContentView newView, final int swapType) {
		if (oldView != null) {
			// Makes the outgoing ad untappable while it slides away.
			oldView.setClickable(false);
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, this.translateParams[swapType][0],
					Animation.RELATIVE_TO_SELF, this.translateParams[swapType][1], Animation.RELATIVE_TO_SELF, this.translateParams[swapType][2],
					Animation.RELATIVE_TO_SELF, this.translateParams[swapType][3]);

			localTranslateAnimation.setDuration(800L);
			localTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation arg0) {
					oldView.setVisibility(View.GONE);
					CaseeAdView.this.removeView(oldView);
				}

				public void onAnimationRepeat(Animation arg0) {

				}

				public void onAnimationStart(Animation arg0) {

				}
			});

			oldView.startAnimation(localTranslateAnimation);
		}
		// The new view is clickable again right after its animation starts, not when it ends.
		newView.setClickable(false);
		newView.setVisibility(View.VISIBLE);
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, this.translateParams[swapType][4],
				Animation.RELATIVE_TO_SELF, this.translateParams[swapType][5], Animation.RELATIVE_TO_SELF, this.translateParams[swapType][6],
				Animation.RELATIVE_TO_SELF, this.translateParams[swapType][7]);

		localTranslateAnimation.setDuration(800L);
		newView.startAnimation(localTranslateAnimation);
		newView.setClickable(true);
		Log.i("EXAMPLEADS-AD", "display the ad successfully.");
		adShowing = false;
	}

	/**
	 * Runs as a two-stage swap. The new view stays hidden while the old one shrinks to zero over
	 * 600 ms about a pivot from scaleParams. 100 ms after that ends, the old view is removed and
	 * the new one grows from zero using the same row of scaleInParams over 400 ms. adShowing
	 * clears only when the second stage ends.
	 */
	private void scaleSwap(final AdContentView oldView, final AdContentView newView, final int swapType) {
		newView.setVisibility(View.GONE);
		ScaleAnimation localScaleAnimation = new ScaleAnimation(scaleParams[swapType][0], scaleParams[swapType][1], scaleParams[swapType][2],
				scaleParams[swapType][3], Animation.RELATIVE_TO_SELF, scaleParams[swapType][4], Animation.RELATIVE_TO_SELF, scaleParams[swapType][5]);

		localScaleAnimation.setDuration(600L);
		// fillAfter keeps the old view at scale zero, so it does not flash back at full size
		// before it is removed.
		localScaleAnimation.setFillAfter(true);
		localScaleAnimation.setInterpolator(new AccelerateInterpolator());
		localScaleAnimation.startNow();
		localScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				// Animation callbacks arrive on the UI thread, so this new Handler posts the
				// second stage back to that thread after the 100 ms pause.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						oldView.setVisibility(View.GONE);
						CaseeAdView.this.removeView(oldView);
						newView.setVisibility(View.VISIBLE);
						Animation localScaleAnimation = new ScaleAnimation(scaleInParams[swapType][0], scaleInParams[swapType][1],
								scaleInParams[swapType][2], scaleInParams[swapType][3], Animation.RELATIVE_TO_SELF, scaleInParams[swapType][4],
								Animation.RELATIVE_TO_SELF, scaleInParams[swapType][5]);

						localScaleAnimation.setDuration(400L);
						localScaleAnimation.setFillAfter(true);
						localScaleAnimation.setInterpolator(new AccelerateInterpolator());
						localScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation arg0) {
								Log.i("EXAMPLEADS-AD", "display the ad successfully.");
								adShowing = false;
							}

							public void onAnimationRepeat(Animation arg0) {
							}

							public void onAnimationStart(Animation arg0) {
							}
						});
						localScaleAnimation.startNow();
						newView.startAnimation(localScaleAnimation);
					}
				}, 100L);
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
			}
		});
		oldView.startAnimation(localScaleAnimation);
	}

	/**
	 * Removes any old view without animation and grows the new one from zero over 600 ms about the
	 * chosen pivot. adShowing is cleared at once and again at the end, so another fetch may begin
	 * while this animation is still running.
	 */
	final void scaleIn(final AdContentView lastView, final AdContentView currentView, final int swapType) {
		if (lastView != null) {
			lastView.setVisibility(View.GONE);
			removeView(lastView);
		}
		currentView.setVisibility(View.VISIBLE);
		ScaleAnimation localScaleInAnimation = new ScaleAnimation(scaleInParams[swapType][0], scaleInParams[swapType][1], scaleInParams[swapType][2],
				scaleInParams[swapType][3], Animation.RELATIVE_TO_SELF, scaleInParams[swapType][4], Animation.RELATIVE_TO_SELF, scaleInParams[swapType][5]);

		localScaleInAnimation.setDuration(600L);
		localScaleInAnimation.setFillAfter(true);
		localScaleInAnimation.setInterpolator(new AccelerateInterpolator());
		localScaleInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				Log.i("EXAMPLEADS-AD", "display the ad successfully.");
				adShowing = false;
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
		localScaleInAnimation.startNow();
		currentView.startAnimation(localScaleInAnimation);
		Log.i("EXAMPLEADS-AD", "display the ad successfully.");
		adShowing = false;
	}

	/**
	 * Fades the old view out over 800 ms while the new one stays hidden, then removes the old view
	 * and fades the new one in over another 800 ms. adShowing clears only after the second fade,
	 * about 1.6 s after the start.
	 */
	private void fadeOutAd(final AdContentView oldView, final AdContentView newView) {
		newView.setVisibility(View.GONE);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);

		localAlphaAnimation.setDuration(800L);
		localAlphaAnimation.setFillAfter(true);
		localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
		localAlphaAnimation.startNow();
		localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				oldView.setVisibility(View.GONE);
				CaseeAdView.this.removeView(oldView);
				newView.setVisibility(View.VISIBLE);
				AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);

				localAlphaAnimation.setDuration(800L);
				localAlphaAnimation.setFillAfter(true);
				localAlphaAnimation.setInterpolator(new AccelerateInterpolator());
				localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation arg0) {
						Log.i("EXAMPLEADS-AD", "display the ad successfully.");
						adShowing = false;
					}

					public void onAnimationRepeat(Animation arg0) {

					}

					public void onAnimationStart(Animation arg0) {

					}
				});

				localAlphaAnimation.startNow();
				newView.startAnimation(localAlphaAnimation);

			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {

			}
		});

		oldView.startAnimation(localAlphaAnimation);
	}

	/**
	 * Turns the old view from 0 to 90 degrees over 600 ms. After a 100 ms pause the old view is
	 * removed and the new one turns from -90 to 0, so the two halves read as one flip. Both
	 * animations pass half the view width as their last two arguments. adShowing clears when the
	 * second half ends.
	 */
	private void flipOut(final AdContentView lastView, final AdContentView currentView) {
		currentView.setVisibility(View.GONE);
		Rotate3dAnimation flipOutAnimation = new Rotate3dAnimation(0.0F, 90.0F, getWidth() / 2, getWidth() / 2);

		flipOutAnimation.setDuration(600L);
		flipOutAnimation.setFillAfter(true);
		flipOutAnimation.setInterpolator(new AccelerateInterpolator());
		flipOutAnimation.startNow();
		flipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						lastView.setVisibility(View.GONE);
						CaseeAdView.this.removeView(lastView);
						currentView.setVisibility(View.VISIBLE);
						Rotate3dAnimation localRotate3dAnimation = new Rotate3dAnimation(-90.0F, 0.0F, getWidth() / 2, getWidth() / 2);

						localRotate3dAnimation.setDuration(600L);
						localRotate3dAnimation.setInterpolator(new AccelerateInterpolator());
						localRotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation arg0) {
								Log.i("EXAMPLEADS-AD", "display the ad successfully.");
								adShowing = false;
							}

							public void onAnimationRepeat(Animation arg0) {

							}

							public void onAnimationStart(Animation arg0) {
							}
						});
						localRotate3dAnimation.startNow();
						currentView.startAnimation(localRotate3dAnimation);

					}
				}, 100L);
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {

			}
		});

		lastView.startAnimation(flipOutAnimation);
	}

	/**
	 * Removes any old view at once and turns the new one in from -90 to 0 degrees over 600 ms.
	 * adShowing is cleared immediately and again at the end.
	 */
	final void flipIn(final AdContentView oldView, final AdContentView newView) {
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
			removeView(oldView);
		}
		newView.setVisibility(View.VISIBLE);
		Rotate3dAnimation flipInAnimation = new Rotate3dAnimation(-90.0F, 0.0F, getWidth() / 2, getWidth() / 2);

		flipInAnimation.setDuration(600L);
		flipInAnimation.setFillAfter(true);
		flipInAnimation.setInterpolator(new AccelerateInterpolator());
		flipInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				Log.i("EXAMPLEADS-AD", "display the ad successfully.");
				adShowing = false;
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
		flipInAnimation.startNow();
		newView.startAnimation(flipInAnimation);
		Log.i("EXAMPLEADS-AD", "display the ad successfully.");
		adShowing = false;
	}

	/**
	 * Removes any old view and fades in over 600 ms if there was one, or 300 ms for the first ad.
	 * The animation runs on this CaseeAdView rather than on newView, so the whole container fades,
	 * background included.
	 */
	final void fadeIn(final AdContentView oldView, final AdContentView newView) {
		boolean hasBefore = true;
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
			removeView(oldView);
		} else
			hasBefore = false;
		newView.setVisibility(View.VISIBLE);
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
		if (hasBefore)
			fadeInAnimation.setDuration(600L);
		else
			fadeInAnimation.setDuration(300L);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setInterpolator(new AccelerateInterpolator());
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {

			}
		});
		fadeInAnimation.startNow();
		startAnimation(fadeInAnimation);
		Log.i("EXAMPLEADS-AD", "display the ad successfully.");
		// Its listener does nothing, so this line is the only place the fade clears adShowing.
		adShowing = false;
	}

	/**
	 * Logs a warning when the site ID equals the sample ID, compared ignoring case. It runs
	 * AdSdkInitializer and AdLogger setup on every call. A Timer is created only when none exists
	 * and the interval is positive. Its task first runs at delay 0 and then every refreshInterval
	 * ms on the Timer's own background thread.
	 */
	final void startAutoRefresh() {
		if (siteId != null && "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".equalsIgnoreCase(siteId)) {
			Log.w("EXAMPLEADS-AD",
					"You are using the sample site ID. Before release your application, please use a formal site id which you get from ExampleAds.");
		}
		Log.i("EXAMPLEADS-AD", "start to show ad: appid - " + siteId + "; isTesting - " + testing + "; interval - " + this.refreshInterval);

		AdSdkInitializer.initialize(this.context);
		AdLogger.init();
		if (this.refreshInterval > 0 && this.refreshTimer == null) {
			this.refreshTimer = new Timer();
			this.refreshTimer.schedule(new AdRefreshTimerTask(this), 0L, this.refreshInterval);
		}
	}

	final void stopAutoRefresh() {
		// A cancelled Timer cannot be reused, so the field is nulled and startAutoRefresh builds a
		// new one. A task that is already running is not interrupted.
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}

	public AdData getCurrentAd() {
		return this.currentAd;
	}

	public boolean isFirst() {
		return CaseeAdView.first;
	}

	public void setFirst(boolean first) {
		CaseeAdView.first = first;
	}

	static boolean isTesting() {
		return CaseeAdView.testing;
	}

	/**
	 * Casts the constructor's context to Activity, so a view built with any other Context throws
	 * ClassCastException here. Equal width and height count as landscape.
	 */
	public int getOrientation() {
		return (CaseeAdView.getScreenWidth((Activity) this.context) < CaseeAdView.getScreenHeight((Activity) this.context) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
	}

	public int getAdWidth() {
		return this.adWidth;
	}

	public int getAdHeight() {
		return this.adHeight;
	}

	public int getTextColor() {
		return this.textColor;
	}

	public void setTextColor(int color) {
		// The new colour reaches the current content view at once through applyTextColor.
		this.textColor = color;
		if (this.contentView != null)
			this.contentView.applyTextColor(this.textColor);
	}

	public float getTextSize() {
		return this.textSize;
	}

	public boolean isVertical() {
		return this.vertical;
	}

	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	@Override
	public void setBackgroundColor(int color) {
		// Stores the colour so swapAd and setVisibility can restore it after the container was
		// painted transparent.
		this.backgroundColor = color;
		super.setBackgroundColor(color);
	}

	@Override
	public void setVisibility(int visible) {
		// Acts only on a real change. GONE, or having no content view, paints the container
		// transparent. Any other value restores the stored colour. The new visibility is passed on
		// to the content view.
		if (visible != super.getVisibility()) {
			if (visible == View.GONE || this.contentView == null)
				super.setBackgroundColor(Color.TRANSPARENT);
			else
				super.setBackgroundColor(this.backgroundColor);

			if (this.contentView != null)
				this.contentView.setVisibility(visible);
			super.setVisibility(visible);

			// Runs after super.setVisibility so that showAd's own visibility check passes. This
			// gives the first fetch when a view becomes visible with no ad.
			if (visible == View.VISIBLE && this.contentView == null)
				showAd();
		}
	}

	public void setAdViewWidth(int width) {
		// The next onMeasure overwrites this value, as it does the height.
		this.adWidth = width;
	}

	public void setAdViewHeight(int height) {
		this.adHeight = height;
	}

	public void setListener(AdListener listener) {
		// Locks on the view while storing. AdFetchThread reads the field from its worker thread.
		synchronized (this) {
			this.listener = listener;
		}
	}

	void setPaused(boolean paused) {
		// While true, showAd returns before fetching, but the refresh timer keeps running.
		this.paused = paused;
	}

	boolean isPaused() {
		return this.paused;
	}

	static String getSiteId() {
		return CaseeAdView.siteId;
	}

	static String getChannelId() {
		// A null or blank channel falls back to the default channel ID.
		if (channelId != null && !channelId.trim().equals(""))
			return channelId;
		return defaultChannelId;
	}

	static synchronized boolean isInitialized() {
		return initialized;
	}

	static synchronized void setInitialized(boolean paramBoolean) {
		initialized = paramBoolean;
	}

	/**
	 * Field initializers run after super() in each constructor, so density is set before any
	 * measure pass.
	 */
	private float density = this.getResources().getDisplayMetrics().density;

	public CaseeAdView(Context context) {
		// Delegates to the XML constructor, which takes the site ID from manifest meta-data.
		this(context, null, 0);
	}

	public CaseeAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor for instantiating a CaseeAdView from your code. Use this method when you want to configure your CaseeAdView from within your
	 * application.
	 * 
	 * @param context
	 *            the Activity that will have its CaseeAdView displayed
	 * @param attrs
	 *            the xml attributes of the view, may be null
	 * @param defStyle
	 *            the default style of the view
	 * @param siteId
	 *            the site id of the application, a string of 32 chars
	 * @param isTesting
	 *            is the AD in testing model ; true for testing, false for released
	 * @param refreshInterval
	 *            the interval that the AD refresh in milliseconds; must be between 10000 and 900000
	 * @param backgroundColor
	 *            the background color of adview
	 * @param textColor
	 *            the text color of the AD
	 */
	public CaseeAdView(Context context, AttributeSet attrs, int defStyle, String siteId, boolean isTesting, int refreshInterval, int backgroundColor,
			int textColor) {
		// Same as the full constructor with a horizontal ad.
		this(context, attrs, defStyle, siteId, isTesting, refreshInterval, backgroundColor, textColor, false);
	}

	/**
	 * Constructor for instantiating a CaseeAdView from your code. Use this method when you want to configure your CaseeAdView from within your
	 * application.
	 * 
	 * @param context
	 *            the Activity that will have its CaseeAdView displayed
	 * @param attrs
	 *            the xml attributes of the view, may be null
	 * @param defStyle
	 *            the default style of the view
	 * @param siteId
	 *            the site id of the application, a string of 32 chars
	 * @param isTesting
	 *            is the AD in testing model ; true for testing, false for released
	 * @param refreshInterval
	 *            the interval that the AD refresh in milliseconds; must be between 10000 and 900000
	 * @param backgroundColor
	 *            the background color of adview.If you want TRANSPARENT as default,just set backgroundColor = Color.TRANSPARENT;
	 * @param textColor
	 *            the text color of the AD
	 * @param vertical
	 *            true for vertical AD, false for horizontal AD
	 */
	public CaseeAdView(Context context, AttributeSet attrs, int defStyle, String siteId, boolean isTesting, int refreshInterval, int backgroundColor,
			int textColor, boolean vertical) {
		super(context, attrs, defStyle);
		this.context = context;
		// Checked before any static field changes, so a bad ID leaves the previous shared site ID
		// in place.
		if ((siteId == null) || (siteId.length() != 32)) {
			throw new IllegalArgumentException("Site ID must be a string which contains 32 chars.");
		}
		// Written before the interval check, so a valid ID paired with a bad interval still
		// replaces the shared site ID and testing flag before the exception is thrown.
		CaseeAdView.siteId = siteId;

		testing = isTesting;

		// Both bounds are inclusive: 10000 ms and 900000 ms are accepted.
		if ((refreshInterval < 10000) || (refreshInterval > 900000)) {
			throw new IllegalArgumentException("Fetch interval must be between 15 secs and 15 mins.");
		}
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			// A missing meta-data bundle or blank cid selects the default channel. A failed lookup
			// leaves the previous shared channel unchanged.
			if (ai != null) {
				String cid = ai.metaData == null ? null : ai.metaData.getString("cn.evranex.adsdk.cid");
				if (cid != null && !cid.trim().equals(""))
					setChannelId(cid);
				else
					setChannelId(defaultChannelId);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		this.refreshInterval = refreshInterval;
		// Kept so that AdFetchThread can return to this interval when an ad reports -1.
		this.defaultRefreshInterval = this.refreshInterval;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.vertical = vertical;

		startLoading(context);
		AdSdkInitializer.initialize(context);
	}

	/**
	 * Constructor for instantiating a CaseeAdView from XML layout.
	 * 
	 * @param context
	 *            the Activity that will have its CaseeAdView displayed
	 * @param attributes
	 *            the attributes of the CaseeAdView in the xml layout
	 * @param defStyle
	 *            the default style of the view
	 */
	public CaseeAdView(Context context, AttributeSet attributes, int defStyle) {
		// Takes the site ID, channel and testing flag from the application's manifest meta-data.
		// refreshInterval, textColor, backgroundColor and vertical come from layout attributes in
		// the app's own resource namespace, and each defaults to the field's current value.
		super(context, attributes, defStyle);
		this.context = context;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
			if (ai != null && ai.metaData != null) {
				// Overwrites the shared static site ID, with null when the key is missing. The
				// check below then throws.
				siteId = ai.metaData.getString("cn.evranex.adsdk.appid");
				String cid = ai.metaData.getString("cn.evranex.adsdk.cid");
				if (cid != null && !cid.trim().equals(""))
					setChannelId(cid);
				else
					setChannelId(defaultChannelId);
				testing = ai.metaData.getBoolean("cn.evranex.adsdk.istesting", false);
			}

			// Unlike the full constructor, this check runs after the static field has been
			// written.
			if ((siteId == null) || (siteId.length() != 32)) {
				throw new IllegalArgumentException("Site ID must be a string which contains 32 chars.");
			}
			// With no attributes, the 30000 ms default is kept without a range check, and it
			// already lies inside the range.
			if (attributes != null) {
				this.refreshInterval = attributes.getAttributeIntValue(namespace, "refreshInterval", this.refreshInterval);
				if ((this.refreshInterval < 10000) || (this.refreshInterval > 900000)) {
					throw new IllegalArgumentException("Fetch interval must be between 15 secs and 15 mins.");
				}

				this.defaultRefreshInterval = this.refreshInterval;
				// Unsigned parsing accepts ARGB colours whose alpha byte sets the top bit and
				// would overflow a signed parse.
				this.textColor = attributes.getAttributeUnsignedIntValue(namespace, "textColor", this.textColor);
				this.backgroundColor = attributes.getAttributeUnsignedIntValue(namespace, "backgroundColor", this.backgroundColor);
				this.vertical = attributes.getAttributeBooleanValue(namespace, "vertical", this.vertical);
			}

		} catch (PackageManager.NameNotFoundException ee) {

		}
		startLoading(context);
		AdSdkInitializer.initialize(context);
	}

	/**
	 * Creates the handler on the constructing thread. Once per process, it starts a
	 * PackNameUploader with AdFetcher.buildUploadInfo. Nothing in this class resets the flag, so
	 * every later view skips the upload.
	 */
	private void startLoading(Context context) {
		if (this.handler == null)
			this.handler = new Handler();

		if (!isInitialized()) {
			setInitialized(true);
			new PackNameUploader(context, AdFetcher.buildUploadInfo(context)).start();
		}
	}

	/**
	 * There are four rows: 0 moves the old ad left while the new one enters from the right, 1 is
	 * the mirror of 0, 2 moves the old ad down while the new one enters from above, and 3 is the
	 * mirror of 2.
	 */
	private float[][] translateParams = { new float[] { 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F },
			new float[] { 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F }, new float[] { 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, 0.0F },
			new float[] { 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F } };
	/**
	 * Every row shrinks both axes from 1 to 0. The last two values are the pivot: (0,0), (0,1),
	 * (1,0), (1,1) and the centre (0.5,0.5).
	 */
	private float[][] scaleParams = { { 1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F }, { 1.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F },
			{ 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F }, { 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F }, { 1.0F, 0.0F, 1.0F, 0.0F, 0.5F, 0.5F } };
	/**
	 * Grows both axes from 0 to 1. Row for row, the pivots match scaleParams, so a scaleSwap ad
	 * shrinks into and grows out of the same point.
	 */
	private float[][] scaleInParams = { { 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F }, { 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F },
			{ 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F }, { 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F }, { 0.0F, 1.0F, 0.0F, 1.0F, 0.5F, 0.5F } };

	/**
	 * Callbacks are invoked on AdFetchThread's worker thread. onAdLoaded fires on the first
	 * success and on any success after a failure. onAdRefreshed fires on a success after a
	 * success. onAdFailed fires only when the first result is a failure, and onAdRefreshFailed
	 * when a failure follows a success. Repeated failures are reported once.
	 */
	public interface AdListener
	{
		public abstract void onAdLoaded(CaseeAdView adView);

		public abstract void onAdFailed(CaseeAdView adView);

		public abstract void onAdRefreshed(CaseeAdView adView);

		public abstract void onAdRefreshFailed(CaseeAdView adView);
	}

	public interface DownloadThreadListener
	{
	}

	/**
	 * Runs one fetch per thread, started by showAd. The view's state is shared with the UI thread
	 * without locking.
	 */
	static class AdFetchThread extends Thread
	{
		final CaseeAdView adView;

		AdFetchThread(CaseeAdView adView)
		{
			this.adView = adView;
		}

		@Override
		public void run()
		{
			this.adView.currentAd = AdFetcher.fetchAd(this.adView.getContext(), this.adView);
			if (this.adView.currentAd == null)
			{
				// Cleared so the next timer tick can attempt another fetch.
				this.adView.adShowing = false;
				if (this.adView.listener != null)
				{
					if (this.adView.adLoaded == null)
					{
						this.adView.adLoaded = new Boolean(false);
						this.adView.listener.onAdFailed(this.adView);
					}
					else if (this.adView.adLoaded.booleanValue())
					{
						this.adView.adLoaded = new Boolean(false);
						this.adView.listener.onAdRefreshFailed(this.adView);
					}
				}
				Log.i("EXAMPLEADS-AD", "cannot fetch ad.");
				return;
			}
			if (this.adView.listener != null)
			{
				if ((this.adView.adLoaded == null) || (!this.adView.adLoaded.booleanValue()))
				{
					this.adView.adLoaded = new Boolean(true);
					this.adView.listener.onAdLoaded(this.adView);
				}
				else if (this.adView.adLoaded.booleanValue())
				{
					this.adView.adLoaded = new Boolean(true);
					this.adView.listener.onAdRefreshed(this.adView);
				}
			}
			Log.i("EXAMPLEADS-AD", "fetch an ad successfully.");
			// A positive interval from the ad that differs from the current one rebuilds the
			// timer. Stop must come first because startAutoRefresh skips when a timer exists.
			// Example: with the current interval at 30000 and the ad reporting 60000, the new
			// timer runs first at delay 0 and then every 60000 ms.
			if ((this.adView.currentAd.getRefreshInterval() > 0) && (this.adView.refreshInterval != this.adView.currentAd.getRefreshInterval()))
			{
				this.adView.refreshInterval = this.adView.currentAd.getRefreshInterval();
				this.adView.stopAutoRefresh();
				this.adView.startAutoRefresh();
			}
			else if ((this.adView.currentAd.getRefreshInterval() == -1) && (this.adView.refreshInterval != this.adView.defaultRefreshInterval))
			{
				this.adView.refreshInterval = this.adView.defaultRefreshInterval;
				this.adView.stopAutoRefresh();
				this.adView.startAutoRefresh();
			}
			// Prepares the ad on the worker thread before the swap is handed to the handler's
			// thread.
			this.adView.currentAd.prepare();
			this.adView.handler.post(new SwapAdTask(this));
		}
	}
}
