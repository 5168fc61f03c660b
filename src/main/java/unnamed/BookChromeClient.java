/*
 * Answers every JavaScript alert in the book view automatically instead of showing a dialog.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalmeno.ibook.viewer.BookView;

// 自动确认 js 的 alert
public final class BookChromeClient extends WebChromeClient {

    final BookView view;

    public BookChromeClient(BookView view) {
        super();
        this.view = view;
    }

    /**
     * Returning true after confirm tells WebView the alert is handled, so the script resumes.
     */
    public boolean onJsAlert(WebView webview, String s, String s1,
                             JsResult jsresult) {
        jsresult.confirm();
        return true;
    }
}
