package cn.evranex.apptrack;

public interface FirstUsageTracker$TrackerListener {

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
