package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclix.android.sdk.MobclixAdViewListener;

class AdWebViewClient extends WebViewClient {
	final AdViewHolder holder;
	AdWebViewClient (AdViewHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String[] tmp = url.split("mobclix://");
        if (tmp.length > 1) {
        	String cmd = tmp[1];
            holder.flipper.thread = new Thread(new UrlOpener(holder.flipper, url));
            holder.flipper.thread.start();
            for (MobclixAdViewListener lstnr : holder.flipper.mobclixAdView.n) {
	            	if (lstnr != null) {
	            		lstnr.a(holder.flipper.mobclixAdView, cmd);
	            	}
            }
            return true;
        }
		// Same handling for the percent-encoded form, as it appears when the marker sits inside an
		// encoded query value.
		tmp = url.split("mobclix%3A%2F%2F");
		if (tmp.length > 1) {
			String cmd = tmp[1];
			holder.flipper.thread = new Thread(new UrlOpener(holder.flipper, url));
			holder.flipper.thread.start();
			for (MobclixAdViewListener lstnr : holder.flipper.mobclixAdView.n) {
				if (lstnr != null) {
					lstnr.a(holder.flipper.mobclixAdView, cmd);
				}
			}
			return true;
		}
		else {
            for (MobclixAdViewListener lstnr : holder.flipper.mobclixAdView.n) {
            	if (lstnr != null) {
            		lstnr.a(holder.flipper.mobclixAdView);
            	}
            }
			// Open this URL in the browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			holder.getContext().startActivity(intent);
		    CookieSyncManager.getInstance().sync();
            
			return true;
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		CookieSyncManager.getInstance().sync();
        holder.getAdView().handler.sendEmptyMessage(0);
	}
}
