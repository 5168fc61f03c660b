/*
 * Downloads a URL to a named file on a background thread through FileDownloader. FileDownloader
 * also receives the status bar texts for the start, progress and end of the download.
 */
package cn.evranex.adsdk.interstitial;

import unnamed.FileDownloader;

class DownloadRunnable implements Runnable {

    final InterstitialActivity activity;
    private final String url;
    private final String savePath;

    DownloadRunnable(InterstitialActivity activity, String saveAsFileName, String url) {
        this.activity = activity;
        this.url = url;
        this.savePath = saveAsFileName;
    }

    @Override
    public void run() {
        FileDownloader downloader = null;
        try {
            String sdCardPath = activity.getSdCardPath();
            // The download is skipped entirely when no external storage is mounted; the path is
            // only checked and is not passed on.
            if (sdCardPath != null) {
                downloader = new FileDownloader(
                        activity.appContext, // 执行下载之上的 Context
                        this.savePath + "\t开始下载",// 下载之时，在状态栏显示的初始或默认文字
                        this.savePath + "\t正在下载",// 下载中，在状态栏显示的文字
                        "已经下载了\t");// 下载完毕，在状态栏显示的文字

                // 设置存放下载下来的文件的名字
                downloader.setFileName(savePath);

                // 下载资源的http地址
                downloader.download(url);

                Thread.sleep(200L);
            }
        } catch (Exception e) {
            // Any failure is only printed, and the activity receives no signal of it.
            e.printStackTrace();
        }
    }
}
