/*
 * Reports app usage to a server. startTracking hands this tracker to a TrackingThread. trackUsage
 * reads aid and cid from the asset casee_pt.txt and sends a usage report. It also sends a fee
 * report until one has succeeded. Persistent state lives in the properties file pt.log, whose fu
 * key becomes 1 once a fee report succeeds, so later runs skip that report. Results reach the
 * TrackerListener through a Handler made in the constructor, so the tracker must be built on a
 * thread with a Looper, such as the main thread.
 */
package cn.evranex.apptrack;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.evranex.adsdk.AdRequester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.TrackingClient;
import unnamed.DefaultTrackerListener;
import unnamed.TrackingThread;
import unnamed.UsageRecordedRunnable;
import unnamed.UsageFailedRunnable;
import unnamed.FeeRecordedRunnable;
import unnamed.FeeFailedRunnable;

/**
 * Reports the usage of the application, and once its first usage, to the server.
 * The application id ("aid") and channel id ("cid") are read from the asset "casee_pt.txt".
 *
 * Construct an instance of the tracker and call startTracking(), for example in onCreate() of your main activity:
 *
 * <p/>
 *
 * FirstUsageTracker tracker = new FirstUsageTracker(YourActivityName.this, yourTrackerListener);
 * tracker.startTracking();
 *
 * <p/>
 *
 * The results of the tracking are notified to the TrackerListener.
 */
public final class FirstUsageTracker{

    Context context;
    TrackingClient client;
    /**
     * Never null: a DefaultTrackerListener stands in when none is given.
     */
    private TrackerListener listener;
    private Handler handler;

    /**
     * Construct an instance of the first usage tracker without a listener
     * @param context The context or activity that you want to track
     */
    public FirstUsageTracker(Context context) {
        this(context, null);
    }

    /**
     * Construct an instance of the first usage tracker
     * @param context The context or activity that you want to track
     * @param l The listener to listen to the tracking events
     */
    public FirstUsageTracker(Context context, TrackerListener l) {
        this.context = context;
        this.client = new TrackingClient(context);
        this.handler = new Handler();
        if(l == null)
        {
            this.listener = new DefaultTrackerListener(this);
        }else {
            this.listener = l;
        }
    }

    /**
     * Exposes the private listener to code outside this class.
     */
    public static TrackerListener getListener(FirstUsageTracker instance){
        return instance.listener;
    }

    /**
     * Returns null when aid or cid is missing or blank; a null device id becomes an empty string
     * instead. Example: aid A1, cid C2 and did D3 give key A1-C2-D3 and a token that is the hash
     * of A1C2D3 followed by a fixed salt.
     */
    private Map buildParams(Properties config) {
        String appId = config.getProperty("aid");
        String channelId = config.getProperty("cid");
        String did = AdRequester.getDeviceId(context);
        if(did == null)
            did = "";

        if (isEmpty(appId) || isEmpty(channelId)) {
            return null;
        }
        Map map = new HashMap(7);
        map.put("aid", appId);
        map.put("cid", channelId);
        map.put("did", did);
        map.put("key", appId + "-" + channelId + "-" + did);
        map.put("count", "1");
        map.put("token", AdRequester.hash(appId + channelId + did + "TOKEN_SALT_PLACEHOLDER"));
        // The date is today's date in the default time zone, as yyyyMMdd.
        map.put("time", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return map;
    }

    private boolean isEmpty(String value) {
        return value == null || value.trim().equals("");
    }

    /**
     * Start tracking the usage of your application.
     * The result of the tracking will be notified in your TrackerListener.
     */
    public void startTracking() {
        new TrackingThread(this).start();
    }

    /**
     * Does blocking asset, file and network work on the calling thread and posts every result to
     * the Handler.
     */
    public void trackUsage() {
        // 1、 加载当前应用信息
        Properties config = null;
        try {
            config = client.loadAssetProperties("casee_pt.txt");
        } catch (Throwable e) {
            // Any Throwable while reading the asset leaves config null, which is then handled as
            // not configured.
            Log.e("APP-TA", e.getMessage());
        }
        // Without a config, nothing is sent and only onNotConfigured is posted.
        if (config == null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onNotConfigured();
                }
            });
        } else {
            // 2、 加载内部数据
            Properties parameters = null;
            try {
                parameters = client.loadProperties("pt.log");
            } catch (Throwable e) {
                Log.e("APP-TA", e.getMessage(), e);
            }
            // A missing or unreadable pt.log counts as empty, so fu is absent and the fee report
            // is attempted.
            if (parameters == null) {
                parameters = new Properties();
            }
            // 3、 使用情况上报
            Map params = buildParams(config);
            // The usage report is sent on every call, whatever the fee state.
            boolean result = client.sendReport("http://wap.adtrack.example/mo/use.jsp", params);
            if (result) {
                handler.post(new UsageRecordedRunnable(this));
            } else {
                handler.post(new UsageFailedRunnable(this));
            }
            // 4、 费用情况上报，仅首次
            if (!"1".equals(parameters.getProperty("fu"))) {
                Map feeParams = buildParams(config);
                boolean sendResult = client.sendReport("http://wap.adtrack.example/mo/fee.jsp", feeParams);
                if (sendResult) {
                    // If saving fails, onFeeRecorded is still posted, but pt.log keeps no fu, so
                    // the next run sends the fee report again.
                    parameters.setProperty("fu", "1");
                    try {
                        client.saveProperties("pt.log", parameters);
                    } catch (Throwable e) {
                        Log.e("APP-TA", e.getMessage(), e);
                    }
                }
                if (sendResult) {
                    handler.post(new FeeRecordedRunnable(this));
                } else {
                    handler.post(new FeeFailedRunnable(this));
                }
            }
        }
    }

    /**
     * Result callbacks. trackUsage posts onNotConfigured directly, while the other outcomes are
     * delivered through posted runnables.
     */
    public interface TrackerListener {

        /**
         * Invoked when the usage has been recorded.
         */
        void onUsageRecorded();

        /**
         * Invoked when the tracking configuration "casee_pt.txt" can't be loaded.
         */
        void onNotConfigured();

        /**
         * Invoked when the usage fail to be tracked.
         */
        void onUsageFailed();

        /**
         * Invoked when first usage is recorded by our SDK
         */
        void onFeeRecorded();
    }
}
