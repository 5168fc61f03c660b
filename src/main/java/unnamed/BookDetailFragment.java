/*
 * Shows one catalog entry in a WebView, with a two-child switcher for the download button. A
 * "feed" event either renders the given entry as HTML built on a raw template or, when the entry
 * is null, renders a fallback page around the given text. A "book" event only sets the title and
 * starts a FeedLoadTask for the given URL. updateState looks up the entry's key in the app's books
 * and download store, then picks state 1 (downloadable), 2 (downloading) or 3 (owned) and flips
 * the switcher to match. The import-done receiver is registered while the screen is shown and
 * reruns updateState; freeze drops the views, and unfreeze rebuilds them and replays the last
 * event.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.util.List;

public class BookDetailFragment extends BaseScreen {
	private String buttonLabel;
	private String feedType;
	private Object feedExtra;
	private Button backButton;
	private Button downloadButton;
	String feedTitle;
	private Object feedData;

	private TextView titleView;
	private String fallbackText;
	private WebView webView;
	Handler handler;
	ViewSwitcher switcher;
	FeedEntry entry;
	ScreenNavigator listener;
	BookApp bookApp;
	/**
	 * Stays -1 until updateState first runs; DownloadClickListener ignores taps while this is 2 or
	 * 3.
	 */
	int state = -1;
	/**
	 * One instance for the life of the fragment, so onHide unregisters the same object that onShow
	 * registered.
	 */
	private BroadcastReceiver importReceiver = new ImportDoneReceiver(this);

	public BookDetailFragment(Activity activity, ScreenNavigator listener) {
		super(activity);
		this.listener = listener;
	}

	/**
	 * This must run before any event is handled, because onEvent and the render methods write into
	 * these views; unfreeze calls it again.
	 */
	private void initViews() {
		rootView = inflateLayout(R.layout.book_details);
		webView = (WebView)rootView.findViewById(R.id.book_view);
		configureWebView(webView);
		backButton = (Button)rootView.findViewById(R.id.package_button);
		downloadButton = (Button)rootView.findViewById(R.id.right_btn);
		titleView = (TextView)rootView.findViewById(R.id.title_label);
		switcher = (ViewSwitcher)rootView.findViewById(R.id.button_switch);
		switcher.setVisibility(View.INVISIBLE);
		bindClicks();
	}

	@Override
	public void initViews(Bundle extras) {
		this.bookApp = (BookApp)activity.getApplication();
		// A Handler made with no arguments binds to the calling thread's looper;
		// ImportDoneReceiver posts ReloadRunnable to it, so updateState runs on this thread.
		this.handler = new Handler();
		initViews();
	}
	
	@Override
	public void onShow() {
		activity.registerReceiver(importReceiver,
				new IntentFilter("com.zalmeno.ibook.download.ImportDoneEvent"));
		// entry is null until a "feed" event brings a non-null entry, and it stays null for "book"
		// events.
		if (entry != null) {
			updateState();
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		// unregisterReceiver throws when the receiver is not registered, for example when onHide
		// runs without an onShow before it; the exception is only printed.
		try {
			activity.unregisterReceiver(importReceiver);
		} catch (Throwable e) {
			// No need for notification
			e.printStackTrace();
		}
	}

	final void updateState() {
		if (entry != null) {
			// An entry without an id is keyed by its EPUB link href, the same entryId that
			// DownloadClickListener sends; with neither, the method returns and the switcher stays
			// hidden.
			String entryId = entry.id;
			if (entryId == null) {
				Link epubLink = entry.getEpubLink();
				if (epubLink == null) {
					return;
				}
				entryId = epubLink.href;
			}
			switcher.setVisibility(View.VISIBLE);
			View currentView = switcher.getCurrentView();
			// state 3 and 2 keep the download button from starting another download
			if (bookApp.hasBook(entryId)) {
				state = 3;
				// showNext toggles between the two children, so each branch flips only when the
				// wrong child is in front; owned books show the child with id download_button, and
				// states 1 and 2 show the other child, which holds downloadButton.
				if (currentView.getId() != R.id.download_button) {
					switcher.showNext();
				}
			} else if (bookApp.getDownloadStore().contains("entryid", entryId)) {
				state = 2;
				if (currentView.getId() == R.id.download_button) {
					switcher.showNext();
				}
				downloadButton.setText(activity.getString(R.string.downloading));
				downloadButton.setTextColor(Color.BLACK);
				downloadButton.setBackgroundResource(R.drawable.btn_downloading);
			} else {
				state = 1;
				if (currentView.getId() == R.id.download_button) {
					switcher.showNext();
				}
				downloadButton.setText(activity.getString(R.string.download));
			}
		}
	}

	private void configureWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(false);
		// Scale 100 shows the page at 100%, and zoom is off, so renderEntry sizes text and the
		// cover by screen density.
		webView.setInitialScale(100);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new LinkWebViewClient(this));
		webView.setWebChromeClient(new AlertChromeClient(this));
	}

	private void bindClicks() {
		backButton.setOnClickListener(new DismissClickListener(this));
		downloadButton.setOnClickListener(new DownloadClickListener(this));
	}

	@Override
	public void onEvent(String eventName, Object data, Object extra)  {
		// The last event is stored so that unfreeze can replay it once the views are rebuilt.
		this.feedType = eventName;
		this.feedData = data;
		this.feedExtra = extra;
		if ("feed".equals(eventName)) {
			FeedEntry entry = (FeedEntry)data;
			String fallbackText = (String)extra;
			if (entry != null) {
				this.feedTitle = entry.title;
				updateTitle();
			} else {
				// A null entry keeps the caller's text for the fallback page; setEntry(null)
				// leaves this.entry as it was.
				this.fallbackText = fallbackText;
			}
			setEntry(entry);
		} else if ("book".equals(eventName)) {
			this.feedTitle = (String)data;
			updateTitle();
			// For a "book" event, extra is the entry URL that the caller has already resolved.
			loadContent((String)extra);
		}
	}

	private void loadContent(String url) {
		new FeedLoadTask(this, url).execute();
	}

	private void setEntry(FeedEntry entry) {
		if (entry == null) {
			showFallback();
		} else {
			this.entry = entry;
			renderEntry();
			updateState();
		}
	}

	private void updateTitle() {
		titleView.setText(feedTitle);
	}

	public void setButtonLabel(String label) {
		this.buttonLabel = label;
		backButton.setText(label);
	}

	private void showFallback() {
		// The fallback text is appended to the raw details template without escaping, followed by
		// the closing tags.
		String content = FileStorage.readRawResource(activity.getResources(), R.raw.details);
		StringBuilder builder = new StringBuilder(content)
		.append(fallbackText)
		.append("</div></body></html");
		webView.loadDataWithBaseURL("file:///android_asset", builder.toString(), "text/html", "UTF-8", null);
	}

	private void renderEntry() {
		String content = FileStorage.readRawResource(activity.getResources(), R.raw.book_detail);
		StringBuilder builder = new StringBuilder(content);
		// Sizes scale with density: at density 2.0 the body text is 28px and the cover max-width
		// is 320px.
		final float densityFactor = activity.getResources().getDisplayMetrics().density;
		builder.append("<body style=\"font-size:" + ((int)(14 * densityFactor)) + "px\">\n");
		builder.append("<div id=\"title\">");
		// escapeHtml returns null for a null title, and StringBuilder appends that as the text
		// "null".
		builder.append(escapeHtml(entry.title));
		builder.append("</div>");
		
		builder.append("<div id=\"author\">");
		if (entry.author == null)
			builder.append("unknown");
		else
			builder.append(escapeHtml(entry.author.name));
		builder.append("</div>");

		Link cover = entry.getCoverLink();
		if (cover != null) {
			builder.append("<div id=\"cover\">");
			builder.append("<img ");
			builder.append("style=\"max-width:");
			builder.append((int)(densityFactor * 160));
			builder.append("px\" ");
			builder.append("src=\"" + escapeHtml(cover.href) + "\"/>");
			builder.append("</div>");
		}

		builder.append("<div id=\"summary\">");
		// Summary and content are inserted one after the other as unescaped markup.
		if (entry.summary != null) 
			builder.append(entry.summary);
		if (entry.content != null) 
			builder.append(entry.content);
		builder.append("</div><div style=\"clear:both\"</div>");

		// hasLink stays true until the first Atom link with a title opens the list, so an entry
		// with no such links adds no list markup.
		boolean hasLink = true;
		for (Link link : (List<Link>) entry.getLinks()) {
			String ftype = link.type;
			if (link.title != null && ftype.startsWith("application/atom+xml")) {
				if (hasLink) {
					builder.append("<div id=\"links\"><ul>");
					hasLink = false;
				}
				builder.append("<li><a href=\"");
				builder.append(escapeHtml(link.href));
				builder.append("\">");
				builder.append(escapeHtml(link.title));
				builder.append("</a></li>");
			}
		}
		if (!hasLink) {
			builder.append("</ul>");
		}

		builder.append("</body></html");

		webView.loadDataWithBaseURL("file:///android_asset", builder.toString(), "text/html", "UTF-8", null);
	}

	private static String escapeHtml(String text) {
		// TextUtils.htmlEncode escapes characters such as <, >, & and quotes; a null input passes
		// through as null.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	@Override
	public void freeze() {
		// entry is cleared as well; unfreeze restores it by replaying the stored "feed" event.
		rootView = null;
		backButton = null;
		downloadButton = null;
		webView = null;
		switcher = null;
		entry = null;
		super.freeze();
	}

	@Override
	public void unfreeze() {
		// The views must exist before the label, the title and the replayed event write into them.
		initViews();
		setButtonLabel(buttonLabel);
		updateTitle();
		onEvent(feedType, feedData, feedExtra);
		super.unfreeze();
	}
}
