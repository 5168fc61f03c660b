/*
 * Base class for interstitial callbacks. notifyAdLoaded and notifyAdFailed post runnables to a
 * Handler created with the listener, so the callbacks run on that Handler's looper thread. The
 * listener must therefore be constructed on a thread with a Looper. The runnables call through
 * delegate, which starts as this object.
 */
package cn.evranex.adsdk.interstitial;

import android.os.Handler;

import cn.evranex.adsdk.common.ErrorCode;

public abstract class InterstitialAdListener {

    /**
     * Set to true by AdLoadedRunnable and to false by InterstitialActivity.onCreate when the ad is
     * shown.
     */
    private boolean ready;
    /**
     * 异步执行code
     */
    private Handler handler = new Handler();
    InterstitialAdListener delegate = this;

    public void notifyAdLoaded() {
        handler.post(new AdLoadedRunnable(this));
    }

    public void notifyAdFailed(ErrorCode error) {
        handler.post(new AdFailedRunnable(this, error));
    }

    public void setReady(boolean r) {
        ready = r;
    }

    /**
     * 当插屏广告加载成功时回调，重写下面的方法
     */
    public abstract void onAdLoaded();

    /**
     * 当加载失败时回调，重写下面的方法
     *
     * @param error Error code that can be used to diagnose the problem.
     */
    public abstract void onAdFailed(ErrorCode error);

    /**
     * 当插屏广告展示成功时回调，重写下面的方法
     */
    public abstract void onAdShown();

    /**
     * 当插屏广告关闭时回调，重写下面的方法
     */
    public abstract void onAdClosed();

}
