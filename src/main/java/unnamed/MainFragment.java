/*
 * Root tab screen: builds a ScreenNavigator, pushes a FeedFragment that loads the root catalog
 * index for the device language, and forwards show and hide to the navigator.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmeno.ibook.R;
import com.zalmeno.widget.TabBarActivity;

import java.util.Locale;

public class MainFragment extends BaseScreen {

	private ScreenNavigator contentHost;
	private FeedFragment feedFragment;

	public MainFragment(Activity activity) {
		super(activity);
	}

	@Override
	public void initViews(Bundle extras) {
		this.contentHost = new ScreenNavigator(activity);
		this.contentHost.initViews(null);
		rootView = contentHost.getView();
		feedFragment = new FeedFragment(activity, contentHost);
		this.feedFragment.initViews(null);
		String language = Locale.getDefault().getLanguage();
		// Only Chinese keeps its own code; every other language falls back to the English index.
		if (!"zh".equalsIgnoreCase(language)) {
			language = "en";
		}
		feedFragment.onEvent("feed", activity.getString(R.string.title_root),
				"http://files.bookshelf.example/a/sb/data/index-" + language + "-json.txt");
		contentHost.push(feedFragment);

	}

	@Override
	public boolean onBackPressed() {
		this.onPause();
		this.onDestroy();
		// When pop returns null the activity finishes with RESULT_CANCELED; either way the press
		// is consumed.
		if (contentHost.pop() == null) {
			Intent intent = new Intent();
			this.activity.setResult(Activity.RESULT_CANCELED, intent);
			this.activity.finish();
		}
		return true;
	}

	@Override
	public void onEvent(String eventName, Object data, Object extra) {
		if (eventName.equals(TabBarActivity.restartAction)) {
			// A restart event takes the navigator back to its first screen.
			contentHost.popToRoot();
		}
	}

	@Override
	public void onShow() {
		contentHost.onShow();
	}

	@Override
	public void onHide() {
		contentHost.onHide();
	}
}
