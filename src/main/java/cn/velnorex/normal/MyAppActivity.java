package cn.velnorex.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import unnamed.ApkDownloadTask;
import unnamed.DownloadStartListener;
import unnamed.LoadUrlTask;
import unnamed.PackageAddedReceiver;
import unnamed.PackageReceiverTimeoutHandler;
import unnamed.ProgressChromeClient;
import unnamed.TelWebViewClient;

public final class MyAppActivity extends Activity{
    private static String sharedUrl = "";

    public boolean pending;

    private final int stateNone = 0;
    private final int stateActive = 1;

    private final String wtaiPrefix = "wtai://wp/";
    private final String wtaiCallPrefix = wtaiPrefix + "mc;";

    private Activity hostActivity = null;
    public PackageAddedReceiver packageReceiver = null;
    private boolean receiverRegistered = false;
    private ArrayList urlHistory = new ArrayList();
    public WebView webView = null;


    private Handler handler = new PackageReceiverTimeoutHandler(this);

    public static Activity getHostActivity(MyAppActivity activity){
        return activity.hostActivity;
    }

    public static ArrayList getUrlHistory(MyAppActivity activity){
        return activity.urlHistory;
    }

    public static String getSharedUrl(){
        return sharedUrl;
    }


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hostActivity = this;
        RelativeLayout flashLayout = new RelativeLayout(hostActivity);
        flashLayout.setVisibility(View.VISIBLE);
        hostActivity.addContentView(flashLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
        
        webView = new WebView(this);
        webView.enablePlatformNotifications();

        RelativeLayout.LayoutParams wvparam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        wvparam.setMargins(0, 0, 0, 0);
        flashLayout.addView(webView, wvparam);
        
        WebSettings wvset = webView.getSettings();
        wvset.setJavaScriptEnabled(true);    //设置WebView属性，运行执行js脚本
        wvset.setAllowFileAccess(true);
        wvset.setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setWebViewClient(new TelWebViewClient(this));

        clearCacheIfExpired(hostActivity,webView);

        Thread t = new Thread(new LoadUrlTask(this));
        t.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.enablePlatformNotifications();
    }

    private void clearCacheIfExpired(Context context, WebView wv) {
        SharedPreferences webviewCacheSet = context.getSharedPreferences("caseeWebViewCacheSet",Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - webviewCacheSet.getLong("lastcleartime", 0) > 7L * 24L * 3600L * 1000L){
            clearWebCache(wv);
            webviewCacheSet.edit().putLong("lastcleartime", now).commit();
        }

    }

    /**
     * 下载资源
     * @param url
     */
    public void startDownload(String url) {
        Thread t = new Thread(new ApkDownloadTask(this,url));
        t.start();
    }  

    public String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (exist) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
            return sdDir.toString();
        }
        return null;
    }

    private void clearWebCache(WebView webView) {
        WebIconDatabase.getInstance().removeAllIcons();
        if (webView != null)
            webView.clearCache(true);
    }

    /**
     @param apk 安装到应用程序
     */
    public static void installApk(MyAppActivity hostActivity,File apk) {
        hostActivity.installApk(apk);
    }

    private void installApk(File apk) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");
        hostActivity.startActivity(intent);

        if(!receiverRegistered){

            registerPackageReceiver();
        }
    }

    //register intent filter and receiver for packageadded
    protected void registerPackageReceiver(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        iFilter.addDataScheme("package");
        packageReceiver = new PackageAddedReceiver(this, null);
        hostActivity.registerReceiver(packageReceiver, iFilter);
        receiverRegistered = true;

        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 120000);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        WebView.disablePlatformNotifications();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (webView.canGoBack())
                webView.goBack();
            else
                hostActivity.finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void setSharedUrl(String url){
        sharedUrl = url;
    }
}
