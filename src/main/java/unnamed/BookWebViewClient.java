/*
 * Routes link taps from the book WebView. Once a page finishes loading, it runs the layout script
 * that BookView builds for the view's current size and fragment.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmeno.ibook.viewer.BookView;

// 处理链接
// 以及在页面加载完成后执行布局脚本
public final class BookWebViewClient extends WebViewClient {

    final BookView view;

    public BookWebViewClient(BookView view) {
        super();
        this.view = view;
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Links under this content prefix open inside the viewer through openLink; any other URL
        // is shown in a confirm dialog whose listener holds the URL.
        if (url.startsWith("content://com.zalmeno")) {
            view.activity.openLink(url);
        } else {
            DialogHelper.showConfirmDialog(view.activity,
                view.activity.getString(R.string.rt),
                view.activity.getString(R.string.rt_link) + url,
                new ExternalLinkListener(this, url));
        }
        // Returning true in both branches stops WebView from navigating on its own.
        return true;
    }

    public void onLoadResource(WebView webview, String url) {
        super.onLoadResource(webview, url);
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
    }

    public void onPageFinished(WebView webview, String url) {
        StringBuilder jscode = new StringBuilder();
        int width = view.getWidth();
        int height = view.getHeight();
        // Width and height are read after the load, so the script matches the view's current size.
        BookView.appendLayoutScript(view, jscode, width, height, view.fragmentId);
        webview.loadUrl(jscode.toString());
    }
}
