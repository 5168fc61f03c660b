/*
 * Shows a fetched interstitial ad in a full-window WebView with a close image and an optional test
 * button. start() stores the ad, listener and display settings in static fields and launches the
 * activity; onCreate reads them, so start must run first. onCreate marks the ad shown and the
 * listener not ready, and sets orientation, fullscreen and title before building the layout. It
 * then reports onAdShown and schedules a startup task and a close-delay task. The back key is
 * blocked until the close delay has passed since openTime, and onStop reports onAdClosed and
 * finishes, so leaving the screen ends the ad.
 */
package cn.evranex.adsdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

import cn.evranex.adsdk.CaseeAdView;
import unnamed.StreamReader;

/**
 * The default implementation of the interstitial.
 */
public final class InterstitialActivity extends Activity {

    Context appContext;
    WebView webView;
    RelativeLayout rootLayout;
    ImageView closeButton;
    /**
     * Touch area of the close image: the top-right corner, the image size plus 20 px in each
     * direction. Example: with a screen width of 720 and a 40x40 image, it is (660,0) to (720,60).
     */
    RectF closeBounds;
    /**
     * onKeyDown measures the close delay from this time.
     */
    protected long openTime;// 显示广告的时间
    private Button testButton;
    /**
     * Static so that start() can hand values to the new activity instance without Intent extras;
     * each start overwrites the previous values.
     */
    static AdInfo config;
    private Activity activity;
    private static InterstitialAdListener adListener;
    private static DisplaySettings displaySettings;

    /**
     * 从Web资源路径中提取文件名
     * @param url Web路径
     * @return 返回文件名
     */
    String extractFileName(String url) {
        // Cuts the query string, then keeps the text after the last slash. Example:
        // a/b/app.apk?v=2 becomes a/b/app.apk, then app.apk.
        try {
            String path = url;
            int query = path.indexOf("?");
            if (query != -1) {
                path = path.substring(0, query);
            }
            String name = path.substring(path.lastIndexOf("/") + 1);
            // A final segment of "." or ".." becomes empty, as does any path ending in a slash.
            if (".".equals(name) || "..".equals(name)) {
                name = "";
            }
            url = name;
        } catch (Exception e) {
            // 解析失败时返回原路径
        }
        // If an exception occurs (for example, a null url fails at indexOf), the input is returned
        // unchanged.
        return url;
    }

    /**
     * Clears the process-wide icon database and, when a view is given, that view's cache including
     * disk files.
     */
    static void clearWebCache(WebView view) {
        WebIconDatabase.getInstance().removeAllIcons();
        if (view != null) {
            view.clearCache(true);
        }
    }

    /**
     * Must run after initLayout, because it adds to rootLayout. The image is a class-path resource
     * in this class's package, and its size sets closeBounds.
     */
    private void addCloseButton() {
        closeButton = new ImageView(activity);
        RelativeLayout.LayoutParams closeLayout
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        InputStream in = InterstitialActivity.class.getResourceAsStream("close_interstitial.png");
        Bitmap bmp = BitmapFactory.decodeStream(in);
        StreamReader.closeQuietly(in);
        closeButton.setImageBitmap(bmp);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setVisibility(View.GONE);
        rootLayout.addView(closeButton, closeLayout);
        final int width = CaseeAdView.getScreenWidth(activity);
        closeBounds = new RectF(width - (bmp.getWidth() + 20), 0, width, bmp.getHeight() + 20);
    }

    private void addTestButton(){
        testButton = new Button(activity);
        RelativeLayout.LayoutParams testLayout
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With no vertical rule, it sits at the top, centered. Because it is added after the web
        // view, it draws above it.
        testLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        testButton.setText("测试模式");
        rootLayout.addView(testButton, testLayout);
    }

    /**
     * Creates the root layout with a full-size JavaScript-enabled WebView. It wires key, page,
     * download and touch handling to this activity and makes the layout the content view.
     */
    final RelativeLayout initLayout() {
        rootLayout = new RelativeLayout(activity);
        webView = new WebView(activity);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        webView.setBackgroundColor(0xff333333);

        // Clears any cached content before the new view loads a page.
        clearWebCache(webView);

        webView.setOnKeyListener(new WebViewKeyListener(this));
        webView.setWebViewClient(new InterstitialWebViewClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        ViewGroup.LayoutParams webViewLayout
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(webView, webViewLayout);
        setContentView(rootLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        webView.setOnTouchListener(new WebViewTouchListener(this));
        return rootLayout;
    }


    protected void startDownload(final String url, final String saveAsFileName) {
        // Null or blank URLs are ignored. Each accepted URL gets its own thread, so repeated
        // requests download in parallel.
        if (url != null && !url.trim().equals("")) {
            new Thread(new DownloadRunnable(this, saveAsFileName, url)).start();
        }
    }

    /**
     * 用于获取手机的sdcard的根目录
     *
     * @return 返回sdcard位置，若无sdcard，则返回null
     */
    public String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (exist) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

    /**
     * Starts the interstitial with the ad, its listener and the window settings that onCreate reads.
     */
    static void start(Activity from, AdInfo ad, InterstitialAdListener listener, DisplaySettings settings) {
        config = ad;
        adListener = listener;
        displaySettings = settings;
        from.startActivity(new Intent(from, InterstitialActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shown ad no longer counts as ready; only a later successful load sets ready back to
        // true.
        adListener.setReady(false);
        InterstitialActivity.config.markShown();
        if(InterstitialActivity.displaySettings.isPortrait())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        boolean fullscreen = InterstitialActivity.displaySettings.isFullscreen();
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // This runs before initLayout calls setContentView, as Android requires for
        // requestWindowFeature.
        String title = InterstitialActivity.displaySettings.getTitle();
        if (title != null && !"".equals(title)) {
            setTitle(title);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The builder methods create their views with this field, so it must be set before
        // initLayout and addCloseButton.
        this.activity = this;
        appContext = this.activity.getApplicationContext();
        initLayout();
        addCloseButton();

        adListener.onAdShown();

        // The Handler is bound to the main looper. StartupRunnable runs after 100 ms, and
        // CloseDelayRunnable after the ad's close delay in milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new StartupRunnable(this), 100);

        handler.postDelayed(new CloseDelayRunnable(this), config.getCloseDelay());

        // Added last, so it sits above the web view and the close image.
        if(CaseeInterstitialAd.isTestMode()){
            addTestButton();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while less than the close delay has passed since openTime.
        // Example: with a delay of 5000 and the ad opened 3000 ms ago, back is ignored; from 5000
        // ms on, it goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - openTime < config.getCloseDelay()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Platform notifications are switched on while the activity is visible and off again in
        // onStop.
        WebView.enablePlatformNotifications();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WebView.disablePlatformNotifications();
        // Stopping counts as closing: onAdClosed fires and finish() ends the activity, so
        // switching away means the interstitial cannot be returned to.
        adListener.onAdClosed();
        InputStream in = InterstitialActivity.class.getResourceAsStream("bg_translucent.png");
        Bitmap bmp = BitmapFactory.decodeStream(in);
        StreamReader.closeQuietly(in);
        closeButton.setImageBitmap(bmp);
        finish();
    }

}
