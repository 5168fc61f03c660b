/*
 * Lists the entries of a catalog feed page by page, with an optional search bar. A "feed" event
 * loads a URL and a "search" event queries searchUrl, both through FeedLoadTask. appendPage takes
 * each loaded page or error: entries build up in items, and the CatalogAdapter is created on the
 * first successful page. Cover images load through an ImageTaskQueue that is created on demand and
 * shut down whenever the screen is hidden or frozen. freeze drops the views, the items and the
 * adapter; unfreeze rebuilds the views and replays the last event to load everything again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FeedFragment extends BaseScreen {
	ListView listView;
	Feed page;
	/**
	 * Holds the entries of every page loaded so far; FeedItemClickListener treats any position at
	 * or past its size as the load-more row.
	 */
	ArrayList items;
	BookApp app;
	BitmapBackedDrawable defaultIcon;
	ScreenNavigator host;
	CatalogAdapter adapter;
	Button backButton;
	ImageButton catalogSearchButton;
	private String buttonLabel;
	private String lastType;
	private Object lastData;
	private Object lastExtra;
	ImageCache coverCache;
	private ImageTaskQueue taskQueue;
	TextView titleView;
	Animation spinAnimation;
	/**
	 * True while a next-page request is running, so further taps on the load-more row are ignored.
	 */
	boolean loadingMore;
	String errorMessage;
	String parentTitle;
	/**
	 * The first onShow only schedules the keyboard; later shows restart the cover loads.
	 */
	private boolean firstResume = true;
	String feedUrlString;
	URL feedUrl;
	BitmapBackedDrawable altIcon;
	EditText searchInput;
	ImageButton clearButton;
	Button searchButton;
	/**
	 * A non-null searchUrl makes this a search screen: the search bar is shown and appendPage
	 * never reveals the catalog search button.
	 */
	private String searchUrl;
	private PlaceholderAdapter searchAdapter;

	public FeedFragment(Activity activity, ScreenNavigator listener) {
		this(activity, listener, null);
	}

	public FeedFragment(Activity activity, ScreenNavigator listener, String searchUrl) {
		super(activity);
		this.host = listener;
		this.searchUrl = searchUrl;
		app = (BookApp)activity.getApplication();
		coverCache = new ImageCache(activity);
		Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.book_default);
		defaultIcon = new BitmapBackedDrawable(bm);
		bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_icon);
		altIcon = new BitmapBackedDrawable(bm);
		items = new ArrayList();
	}

	/**
	 * synchronized so that concurrent callers share one queue; a new queue is made after onHide or
	 * freeze has shut the old one down.
	 */
	synchronized ImageTaskQueue ensureTaskQueue() {
		if (this.taskQueue == null) {
			this.taskQueue = new ImageTaskQueue();
		}
		return this.taskQueue;
	}

	protected void initViews() {
		rootView = inflateLayout(R.layout.card_list);
		this.backButton = (Button)rootView.findViewById(R.id.package_button);
		this.catalogSearchButton = (ImageButton)rootView.findViewById(R.id.right_btn);
		this.titleView = (TextView)rootView.findViewById(R.id.title_label);
		bindClicks();
		this.listView = (ListView) rootView.findViewById(R.id.book_list);
		// Without a searchUrl the search widgets stay null, which is why hideKeyboard and
		// scheduleKeyboard check searchInput.
		if (searchUrl != null) {
			rootView.findViewById(R.id.search_catalog_display).setVisibility(View.VISIBLE);
			this.searchInput = (EditText) rootView.findViewById(R.id.search_box);
			this.clearButton = (ImageButton) rootView.findViewById(R.id.clear_btn);
			this.searchButton = (Button) rootView.findViewById(R.id.search_button);
			bindSearchClicks();
		}
	}

	@Override
	public void initViews(Bundle extras) {
		initViews();
	}

	@Override
	public void onShow() {
		if (this.firstResume) {
			this.firstResume = false;
			scheduleKeyboard();
		} else {
			loadVisibleImages();
		}
	}

	private void scheduleKeyboard() {
		if (this.searchInput != null) {
			// ShowKeyboardTask runs 200 ms later on the view's message queue.
			this.searchInput.postDelayed(new ShowKeyboardTask(this), 200);
		}
	}

	private void loadVisibleImages() {
		if (this.listView == null)
			return;

		int count = this.listView.getChildCount();

		for (int i = 0; i < count; ++i) {
			View view = this.listView.getChildAt(i);
			// Only rows whose ItemHolder is still marked loading get a new cover task, because
			// onHide discarded the earlier queue.
			ItemHolder item = (ItemHolder)view.getTag();
			if (item != null && item.loading) {
				ImageLoadTask task = new ImageLoadTask(item.coverUrl, this.activity, this, this.listView, item.position);
				ensureTaskQueue().submit(task);
			}
		}
	}

	@Override
	public void onHide() {
		if (taskQueue != null) {
			taskQueue.shutdown();
			taskQueue = null;
		}
		if (this.searchInput != null) {
			this.searchInput.clearFocus();
		}
	}

	final void hideKeyboard() {
		if (this.searchInput != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onEvent(String eventName, Object data, Object extra)  {
		// Stored so that unfreeze can replay the event.
		this.lastType = eventName;
		this.lastData = data;
		this.lastExtra = extra;
		if ("feed".equals(eventName)) {
			this.parentTitle = (String)data;
			updateTitleView();
			loadFeed((String)extra);
		} else if ("search".equals(eventName)) {
			this.parentTitle = this.activity.getString(R.string.title_search);
			updateTitleView();
			String term = (String)data;
			// A "search" event needs searchInput, which exists only if searchUrl was set before
			// initViews ran.
			this.searchInput.setText(term);
			search(term);
		}
	}

	private void updateTitleView() {
		titleView.setText(parentTitle);
	}

	private void loadFeed(String url) {
		this.feedUrlString = url;
		// A malformed URL is only printed and leaves feedUrl at its previous value; the load still
		// starts from the string.
		try {
			this.feedUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The placeholder shows the loading text until appendPage swaps in the catalog adapter.
		PlaceholderAdapter holder = new PlaceholderAdapter(this, activity, activity.getString(R.string.title_loading));
		this.listView.setAdapter(holder);
		this.errorMessage = null;
		new FeedLoadTask(this, url).execute();
	}

	public void setSearchUrl(String url) {
		this.searchUrl = url;
	}

	private void search(String term) {
		// The search placeholder is created once and reused for every later search.
		if (this.searchAdapter == null) {
			this.searchAdapter = new PlaceholderAdapter(this, activity, activity.getString(R.string.title_loading));
		}
		this.listView.setAdapter(this.searchAdapter);
		this.errorMessage = null;
		// SearchClickListener clears items before this call, so the results replace the list
		// instead of extending it.
		new FeedLoadTask(this, "search", this.searchUrl, term).execute();
	}

	public void refreshAnimation() {
		if (this.spinAnimation != null) {
			// A duration of 1 ms makes the next-page spinner run out almost at once.
			this.spinAnimation.setDuration(1);
		}
	}

	public void appendPage(Feed page, String errorMessage) {
		// A null page means failure: the error message is kept and whichever adapter is current,
		// placeholder or catalog, is told to redraw.
		if (page == null) {
			this.errorMessage = errorMessage;
			refreshAnimation();
			this.loadingMore = false;
			((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
		} else {
			this.page = page;
			// Entries are appended, so a next page extends the list; the adapter is created on the
			// first success and replaces the placeholder.
			this.items.addAll(page.getEntries());
			this.loadingMore = false;
			refreshAnimation();
			if (this.adapter == null) {
				createAdapter();
			}
			if (this.adapter != this.listView.getAdapter())
				this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
			if (this.searchUrl == null) {
				// A catalog screen shows its search button only when the feed offers an OpenSearch
				// or Atom search link.
				if (page.openSearchLink != null || page.atomSearchLink != null) {
					this.catalogSearchButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void bindClicks() {
		backButton.setOnClickListener(new CloseClickListener(this));
		catalogSearchButton.setOnClickListener(new CatalogSearchClickListener(this));
	}

	protected void bindSearchClicks() {
		searchButton.setOnClickListener(new SearchClickListener(this));
		searchInput.setOnClickListener(new SearchEditClickListener(this));
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
	}

	private void createAdapter() {
		this.adapter = new CatalogAdapter(this, activity);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new FeedItemClickListener(this));
		// ScrapHeapListener is told each time a row view is recycled.
		this.listView.setRecyclerListener(new ScrapHeapListener(this));
	}

	public void setButtonLabel(String label) {
		this.buttonLabel = label;
		this.backButton.setText(label);
	}

	/**
	 * position records the row index that loadVisibleImages passes to the cover task.
	 */
	public ItemHolder newItemHolder(int i) {
		ItemHolder holder = new ItemHolder();
		holder.position = i;
		return holder;
	}

	@Override
	public void onPause() {
		if (coverCache != null) {
			coverCache.clear();
		}
	}

	public ImageCache getCoverCache() {
		return this.coverCache;
	}

	public BitmapBackedDrawable getDefaultIcon() {
		return defaultIcon;
	}

	@Override
	public void freeze() {
		// items gets a new list instead of being cleared, and adapter is dropped so that
		// appendPage recreates it after unfreeze replays the event.
		coverCache.clear();
		this.items = new ArrayList();
		if (this.taskQueue != null) {
			this.taskQueue.shutdown();
			this.taskQueue = null;
		}
		rootView = null;
		adapter = null;
		super.freeze();
	}

	@Override
	public void unfreeze() {
		initViews();
		updateTitleView();
		// buttonLabel is null if setButtonLabel was never called.
		if (this.buttonLabel != null)
			this.setButtonLabel(this.buttonLabel);
		this.onEvent(this.lastType, this.lastData, this.lastExtra);
		super.unfreeze();
	}

	@Override
	public void onDestroy() {
		// Destroy reuses freeze to release the cache, the queue and the views.
		this.freeze();
	}
}
