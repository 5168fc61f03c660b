package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

/**
 * The Search tab: a search box over the app's search engine (SearchSettings.getSearchUrl), whose
 * results open like any catalog's.
 */
public class SearchBooksScreen extends FeedFragment {

	public SearchBooksScreen(Activity activity, ScreenNavigator navigator) {
		super(activity, navigator, ((BookApp) activity.getApplication()).getSearchSettings().getSearchUrl());
	}

	@Override
	public void initViews(Bundle extras) {
		super.initViews(extras);
		titleView.setText(R.string.title_search);
		// The tab's first screen has nothing to go back to.
		backButton.setVisibility(View.INVISIBLE);
	}
}
