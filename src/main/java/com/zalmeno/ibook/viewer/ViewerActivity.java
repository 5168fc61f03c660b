/*
 * Hosts the book reader screen. It resolves a book id from the launching intent, parses the EPUB
 * container, package and NCX files, and shows one chapter at a time in a freshly built BookView.
 * Pages are horizontal slices of that view, one page width apart. pageIndex (counted from 1),
 * pageCount and fileIndex hold the current position. Each turn either animates a curl built from
 * screen captures, hands an animated scroll to the view, or scrolls at once, depending on
 * flipEffect. Overlay screens, the menu and back keys, and theme changes all pass through this
 * activity, and onStop stores the reading position as a last-position bookmark.
 */
package com.zalmeno.ibook.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.AdLoaderTask;
import unnamed.ScreenNavigator;
import unnamed.BaseScreen;
import unnamed.EpubBook;
import unnamed.TocEntry;
import unnamed.EpubContainerParser;
import unnamed.NcxParser;
import unnamed.OpfParser;
import unnamed.SettingsLauncher;
import unnamed.Bookmark;
import unnamed.Book;
import unnamed.FileStorage;
import unnamed.GlobalSettings;
import unnamed.CoverImageUtils;
import unnamed.ThemeManager;
import unnamed.AddBookmarkScreen;
import unnamed.ViewerNavBar;
import unnamed.BookmarkListScreen;
import unnamed.ReaderTheme;
import unnamed.TableOfContents;
import unnamed.ViewerMessageHandler;
import unnamed.OpenTocClickListener;
import unnamed.ViewerScreen;
import unnamed.ViewerGestureListener;
import unnamed.ActivityTracker;

public class ViewerActivity extends Activity{
	
	/**
	 * Duration handed to every page turn; onCreate overwrites it from the stored speed preference
	 * via readFlipSpeed.
	 */
	private int flipDuration = 300;
	/**
	 * Chooses how a page turn is drawn: 0 builds a curl animation from screen captures, 1 hands an
	 * animated move to bookView.scrollToPage, and any other value scrolls at once with no
	 * animation.
	 */
	private int flipEffect = 0;
	
	/**
	 * When true, the loading placeholder shows the book cover (or a stock icon); when false, it
	 * shows a capture of the page currently on screen.
	 */
	public boolean showCover = true;
	
	/**
	 * Ignored while a curl animation is running, so the seek bar never opens over a half-turned
	 * page. It is filled with the current chapter and page counts before it is shown.
	 */
	public void openPageSeek(){
		if(!turning){
			ViewerNavBar navBar = new ViewerNavBar(this);
			
			navBar.init(book, fileIndex, pageCount, pageIndex);
			navBar.initViews(null);
			showOverlay(navBar);
		}
	}

	ImageButton menuButton;
	
	TextView titleView;
	TextView pageCounter;
	TextView chapterLabel;
	
	View topBar;
	public View bottomBar;
	
	/* Layout containers */
	
	LinearLayout bannerContainer;
	/**
	 * Holds the views added by showOverlay. These are separate from screens pushed onto
	 * viewerFrame, and handleBack checks this container first.
	 */
	ViewGroup overlayContainer;
	/**
	 * Navigation stack of screens; the reader screen is pushed first in onCreate, and table of
	 * contents and bookmark screens are pushed on top of it.
	 */
	ScreenNavigator viewerFrame;
	public ViewGroup rootView;
	ViewGroup toolbarContainer;
	View toolbar;
	ViewGroup footerLayout;
	
	/**
	 * True while a view added by showOverlay is showing, so the back key removes it rather than
	 * popping viewerFrame.
	 */
	boolean overlayShown = false;
	/**
	 * Gates dispatchTouchEvent; it is cleared while any overlay or pushed screen is shown so page
	 * gestures do not reach the hidden reader.
	 */
	boolean touchEnabled = true;
	
	LinearLayout bookContainer;
	public LinearLayout pageTurnContainer;
	public ViewGroup background;

	FrameLayout overlayFrame;
	LinearLayout footerContent;
	
	Book book;
	TocEntry chapter;
	/**
	 * Index of the open chapter in the book's reading order, starting at 0.
	 */
	int fileIndex;
	/**
	 * Current page within the chapter, counted from 1 up to pageCount.
	 */
	int pageIndex;
	int pageCount;
	/**
	 * Last-position bookmark loaded in openBook; saveReadingPosition creates it if none exists and
	 * otherwise updates it in place.
	 */
	Bookmark lastPosition;
	/**
	 * Content URI prefix for the book's cache folder; chapter paths are appended to it for
	 * loading, and openLink strips it to recover a path.
	 */
	private String baseUri;
	private ProgressDialog progressDialog;
	
	/**
	 * Static accessor pair that lets helper classes reach the loading dialog so they can dismiss
	 * or replace it.
	 */
	public static ProgressDialog getProgressDialog(ViewerActivity v)
	{
		return v.progressDialog;
	}
	
	public static void setProgressDialog(ViewerActivity v, ProgressDialog progDialog)
	{
		v.progressDialog = progDialog;
	}
	
	/**
	 * Receives message 103, which applyPagePosition posts once a chapter's page count is known.
	 */
	public Handler handler = new ViewerMessageHandler(this);
	
	BookView bookView;
	public boolean showHeader;
	
	BookApp app;
	FileStorage bookStorage;
	ThemeManager themeManager;
	private ReaderTheme settings;
	GlobalSettings prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		app = (BookApp) getApplication();
		bookStorage = app.getStore();
		themeManager = app.getThemeManager();
		prefs = app.getPreferences();
		
		// Turn settings are read before any view exists, so the first chapter already uses the
		// chosen effect and speed.
		flipEffect = prefs.getInt("flip_effect", 0);
		flipDuration = readFlipSpeed();
		
		showHeader = prefs.getBoolean("show_header", false);
		
		FileStorage.setAppLocale(this, app.getLocale());
	
		// The title feature must be requested before setContentView below, or the window rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		gestureHandler = new ViewerGestureListener(this);

		viewerFrame = new ScreenNavigator(this);
		viewerFrame.initViews(null);
		View rootFrame = viewerFrame.getRootView();
		rootFrame.setKeepScreenOn(true);
		setContentView(rootFrame);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (ViewGroup) inflater.inflate(R.layout.viewer_screen, null, false);
		ViewerScreen view = new ViewerScreen(this, this, rootView);
		view.initViews(null);
		// The reader layout becomes the bottom screen of viewerFrame; overlays pushed later sit
		// above it, and popping back to it is what handleBack expects.
		viewerFrame.push(view);
		
		toolbarContainer = (ViewGroup) rootView.findViewById(R.id.viewer_toolbar_container);
		overlayContainer = (ViewGroup) rootView.findViewById(R.id.viewer_overlay_container);
		toolbar = rootView.findViewById(R.id.viewer_toolbar);
		footerLayout = (RelativeLayout) rootView.findViewById(R.id.viewer_footer_layout);
		
		// footerLayout must already be looked up, since the banner container is added to it.
		startStarBooksLoad();
		
		bookContainer = (LinearLayout) rootView.findViewById(R.id.viewer_book_container);
		pageTurnContainer = (LinearLayout) rootView.findViewById(R.id.viewer_page_turn_container);

		pageTurnContainer.setClipChildren(true);
		background = (ViewGroup) rootView.findViewById(R.id.viewer_background);
		overlayFrame = (FrameLayout) rootView.findViewById(R.id.viewer_overlay);
		footerContent = (LinearLayout) rootView.findViewById(R.id.viewer_footer_content);
		titleView = (TextView) rootView.findViewById(R.id.viewer_book_title);
		chapterLabel = (TextView) rootView.findViewById(R.id.viewer_chapter_title);
		pageCounter = (TextView) rootView.findViewById(R.id.viewer_page_count);
		topBar = rootView.findViewById(R.id.viewer_header_block);
		bottomBar = rootView.findViewById(R.id.viewer_footer_block);
		menuButton = (ImageButton) rootView.findViewById(R.id.viewer_open_settings);
		
		bindMenuButton();
		
		// The current theme is kept as settings so applySettings can later compare a new theme
		// against it and redo only what changed.
		settings = themeManager.getCurrentTheme();
		
		updateChromeVisibility();
		applyStyle(settings);
		
		// The id comes from the extra set by launch; when absent, the last URI path segment is
		// tried. For a URI ending in "/42" the id is 42, and a segment that does not parse leaves
		// it at -1.
		int bookId = getIntent().getIntExtra("lt.ibook.extra.book_id", -1);
		if (bookId == -1) {
			// the book id may also come as the last path segment of the data uri
			Uri uri =getIntent().getData();
			if (uri != null) {
				List<String> segments = uri.getPathSegments();
				if (segments.size() > 0) {
					String str = segments.get(segments.size() - 1);
					try {
						bookId = Integer.parseInt(str);
					} catch (Throwable ex) {
					}
				}
			}
		}

		// When no book matches the id (including -1), nothing is opened and the screen stays
		// empty.
		final Book b = app.getEpubImporter().getBook(bookId);

		if (b != null) {
			this.openBook(b);
		}
	}
	
	/**
	 * The menu button only gets a listener when the header bar is shown, since the button lives in
	 * that bar.
	 */
	private void bindMenuButton(){
		if (this.showHeader){
			menuButton.setOnClickListener(new OpenTocClickListener(this));
		}
	}
	
	private void updateChromeVisibility() {
		if (this.showHeader) {
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	
	AdLoaderTask starTask;
	
	/**
	 * Adds a vertical container 48 dp tall (density times 48 pixels) across the footer and starts
	 * a loader task that fills it. onPause, onResume and onStop forward the lifecycle to that
	 * task.
	 */
	private void startStarBooksLoad() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (48 * dm.density)
				);
		
		bannerContainer = new LinearLayout(this);
		bannerContainer.setOrientation(LinearLayout.VERTICAL);
		footerLayout.addView(bannerContainer,lp);
		
		
		starTask = new AdLoaderTask(this, bannerContainer, app.getSearchSettings().getConfig(), "starbooks");
		starTask.execute();
	}
	
	/**
	 * Builds a new BookView with the current theme, gives it weight 1 so it fills bookContainer,
	 * and adds it there.
	 */
	private BookView createBookView()
	{
		BookView bookView = new BookView(this, settings);
		bookView.setupWebView();
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1); 
		
		bookView.setLayoutParams(lp);
		bookContainer.addView(bookView);
		
		return bookView;
	}
	
	/**
	 * Each chapter load drops the old view and builds a new one, so no state from the previous
	 * chapter's page survives.
	 */
	private void replaceBookView() {
		if (bookView != null) {
			bookContainer.removeView(bookView);
		}
		bookView = createBookView();
	}
	 
	/**
	 * Pushed onto viewerFrame with touch disabled; detachOverlay or the back key restores touch.
	 */
	public void openTableOfContents()
	{
		TableOfContents ui = new TableOfContents(this, this.viewerFrame, book, chapter);
		ui.initViews(null);
		attachOverlay(ui);
	}

	/**
	 * Zero means not measured yet. The first positive width read from bookContainer is kept and
	 * used for every later page offset.
	 */
	int cachedWidth;
	
	int getPageWidth() {
		if (cachedWidth < 1) {
			cachedWidth = bookContainer.getWidth();
		}
		return cachedWidth;
	}

	
	/**
	 * On the first page this steps to the previous chapter, which opens at fraction 1 and so lands
	 * on its last page. Nothing happens while a curl is running.
	 */
	public void previousPageAction()
	{
		if (!turning) {
			if (pageIndex == 1) {
				previousChapter();
			}
			else {
				retreatPage();
			}
		}
	}
	
	/**
	 * Uses >= so that a pageIndex past pageCount still moves on to the next chapter instead of
	 * scrolling into empty space.
	 */
	public void nextPageAction()
	{
		if (!turning) {
			if (pageIndex >= pageCount) {
				nextChapter();
			}
			else {
				advancePage();
			}
		}
	}
	
	public void previousChapter()
	{
		if (fileIndex > 0) {
			fileIndex--;
			// A fraction of 1 puts pageFromFraction at pageCount once layout reports the page
			// count, so backing into a chapter shows its end.
			openChapterAtFraction(fileIndex   , 1);
		}
		else {
			Toast.makeText(this, getString(R.string.first_chapter), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void nextChapter()
	{
		if (isLastChapter()) {
			Toast.makeText(this, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
		}
		else {
			fileIndex++;
			openChapterAtFraction(fileIndex, 0);
		}
	}
		
	/**
	 * Also true for a book with a single file, so nextChapter only shows the last-chapter message.
	 */
	boolean isLastChapter()
	{
		return fileIndex >= (book.getCount() - 1);
	}
	
	/**
	 * Indexes outside 0 to getCount()-1 are ignored silently.
	 */
	public void openChapter(int num){
			if(num>=0 && num<book.getCount()){
				this.fileIndex = num;
				openChapterAtFraction(this.fileIndex, 0);
			}
	}
	
	/**
	 * Dispatches on flipEffect; every branch increases pageIndex by one.
	 */
	private synchronized void advancePage() {
		if (flipEffect == 0) {
			beginForwardFlip();
		}
		else if (flipEffect == 1){
			flipForwardByTurn();
		}
		else {
			scrollForward();
		}
	}
	
	/**
	 * An instant move of one page width, with only the counter text updated.
	 */
	private void scrollForward(){
		bookView.scrollBy(getPageWidth(), 0);
		pageIndex++;
		updatePageLabel();
	}
	
	private void flipForwardByTurn() {
		pageIndex++;
		updatePageLabel();
		bookView.scrollToPage(pageIndex, flipDuration);
	}
	
	boolean flipping;
	
	/**
	 * Builds a forward curl. bm1 is the page being left and bm2 the page being revealed. After a
	 * backward turn (turnState 1), both images are reused. After a forward turn (turnState 2), the
	 * previous bm2 is now the current page. Any image not cached is captured, bm1 before the
	 * scroll and bm2 after it.
	 */
	private synchronized void beginForwardFlip() {		
		flipping = true;
		
		Bitmap bm1 = null;
		Bitmap bm2 = null;

		if (turnState == 1) {
			bm1 = firstBitmap;
			bm2 = secondBitmap;
		}
		else if (turnState == 2) {
			bm1 = secondBitmap;
		}
		
		if (bm1 == null) {
			bm1 = captureScreen();
		}
		
		this.pageTurn = new SinglePageTurn(this, bm1, bm2, flipDuration);
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1); 
		
		pageTurn.setLayoutParams(lp);		
		pageTurnContainer.addView(pageTurn);
		bookView.scrollBy(getPageWidth(), 0);

		pageIndex++;
		// updatePageInfo goes through scrollToPage, which clears the cached bitmaps and turnState.
		// That is why they are stored again only after this call.
		updatePageInfo();

		if (bm2 == null) {
			bm2 = captureScreen();
			pageTurn.setPage2(bm2);
		}
		
		firstBitmap = bm1;
		secondBitmap = bm2;
		
		// State 2 records that firstBitmap holds the previous page and secondBitmap holds the
		// current one, ready for the next turn in either direction.
		turnState = 2;
		turning = true;
		// turning stays true from here, which blocks further page actions while the curl plays.
		pageTurn.startAnimation();
	}
	
	private synchronized void retreatPage() {
		if (flipEffect == 0) {
			beginBackwardFlip();
		}
		else if (flipEffect == 1) {
			flipBackwardByTurn();
		}
		else {
			scrollBackward();
		}
	}
	
	private void scrollBackward(){
		bookView.scrollBy(-getPageWidth(), 0);
		pageIndex--;
		updatePageLabel();
	}
	
	private void flipBackwardByTurn() {
		pageIndex--;
		updatePageLabel();
		bookView.scrollToPage(pageIndex , flipDuration);
	}
	

	/**
	 * Mirror of beginForwardFlip: bm2 is the page being left and bm1 the earlier page being
	 * revealed. After a backward turn, firstBitmap is the current page. After a forward turn, both
	 * cached images are reused. A missing bm1 can only be captured after scrolling back, so it is
	 * set on the turn with setPage1.
	 */
	private synchronized void beginBackwardFlip() {		
		flipping = false;
		
		Bitmap bm1 = null;
		Bitmap bm2 = null;
		
		if (turnState == 1) {
			bm2 = firstBitmap;
		}
		else if (turnState == 2) {
			bm1 = firstBitmap;
			bm2 = secondBitmap;
		}
		
		if (bm2 == null) {
			bm2 = captureScreen();
		}
		
		pageTurn = new SinglePageTurn(this, null, bm2, flipDuration);
		pageTurn.setCurlUp(false);
		
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1); 
		
		pageTurn.setLayoutParams(lp);		
		pageTurnContainer.addView(pageTurn);
		bookView.scrollBy(-getPageWidth(), 0);

		pageIndex--;
		updatePageInfo();

		if (bm1 == null) {
			bm1 = captureScreen();
		}
		
		pageTurn.setPage1(bm1);

		firstBitmap = bm1;
		secondBitmap = bm2;
		
		// State 1 records that firstBitmap holds the current page and secondBitmap the page after
		// it.
		turnState = 1;
		turning = true;
		pageTurn.startAnimation();
	}
	
	public SinglePageTurn pageTurn;
	
	Bitmap firstBitmap;
	Bitmap secondBitmap;
	
	/**
	 * 0 means no cached page images, 1 means the last turn was backward, and 2 means it was
	 * forward; scrollToPage resets it to 0.
	 */
	int turnState = 0;
	
	public boolean turning = false;
	
	/**
	 * Renders the background view, which contains the page, into a new bitmap of the same size, so
	 * the image matches what is on screen at that moment.
	 */
	private Bitmap captureScreen() {
		int width = background.getWidth();
		int height = background.getHeight();
		Bitmap.Config cf;
		ReaderTheme theme = themeManager.getCurrentTheme();
		// color backgrounds need alpha, image backgrounds do not
		if(theme.background.startsWith("#")){
			cf =Bitmap.Config.ARGB_8888;
		}
		else {
			cf = Bitmap.Config.RGB_565;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, cf);
		Canvas c = new Canvas(bitmap);	
		
		background.draw(c);
		
		return bitmap;
	}
	
	/**
	 * Starts the viewer with the book id in the same extra that onCreate reads first.
	 */
	public static void launch(Context context, int bookId) {
		Intent b = new Intent(context, ViewerActivity.class);
		b.putExtra("lt.ibook.extra.book_id", bookId);
		context.startActivity(b);
	}
	
	private ViewerGestureListener gestureHandler;

	public void openBook(Book book) {
		lastPosition = Bookmark.findLastPos(app.getDatabase(), book.getBookId());
		openBookAt(book, lastPosition);
	}

	/**
	 * If parsing fails, the user sees a message and the activity ends with RESULT_CANCELED.
	 * Otherwise the book is set, the title is shown, and the chapter opens at the bookmark's file
	 * and fraction, or at chapter 0 and fraction 0 when there is no bookmark.
	 */
	public void openBookAt(final Book book, Bookmark position) {
		
		try {
			parseBookContainer(book);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, getString(R.string.cannot_open_book), Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return;
		}

		setBook(book);
		
		this.updateTitle();
		
		float fraction = 0;
		if (position == null) {
			fileIndex = 0;
		}
		else {
			fileIndex = position.fileIndex;
			fraction = position.position;
		}
		this.openChapterAtFraction(fileIndex, fraction);
	}
	
	private void setBook(Book book) {
		this.book = book;
		this.baseUri =  "content://com.zalmeno.ibook/c/" + book.getCacheDir() + "/";
	}
	
	/**
	 * Reads container.xml to find the package file, parses that file relative to the book's cache
	 * folder, and attaches the result to the book. The NCX path is then taken from the book
	 * itself, so setInfo must run first. A book without an NCX path keeps whatever table of
	 * contents the package gave it. Any parse or IO error propagates to openBookAt.
	 */
	private void parseBookContainer(Book book) throws IOException, ParserConfigurationException, SAXException {
		File cacheDir = bookStorage.getCacheDir();
		String bookCacheDir = book.getCacheDir();
		File EpubDir = new File(cacheDir, bookCacheDir);
		File epubContainerFile = new File(EpubDir, "META-INF/container.xml");
		epubContainerFile.exists();
		EpubContainerParser containerParser = new EpubContainerParser(epubContainerFile);
		containerParser.parse();

		String packagePath = containerParser.getRootPath();
		OpfParser opfParser = new OpfParser(EpubDir, packagePath);
		opfParser.parse();

		EpubBook epubBook = opfParser.getPackage();
		book.setInfo(epubBook);

		String tocPath = book.getNcxPath();
		if (tocPath != null) {
			File ncxFile = new File(EpubDir, tocPath);
			NcxParser parser = new NcxParser(ncxFile);
			parser.parse();
			epubBook.setToc(parser.getNavMap());
		}
	}
	
	/**
	 * An empty anchor means no jump target, so the fraction alone places the page.
	 */
	public void openChapterAtFraction(int fileIndex, float fraction) {
		openChapterAnchor(fileIndex, "", fraction);
	}
	
	/**
	 * fileIndex is assigned after loading starts because updateChapterLabel reads the field.
	 * chapter is refreshed so the table of contents can mark the open entry.
	 */
	public void openChapterAnchor(int fileIndex, String anchor, float position) {
		String path = book.getPathAt(fileIndex);
		this.showPageWith(this.baseUri + path, anchor, position);
		
		this.fileIndex = fileIndex;
		updateChapterLabel();
		this.chapter = book.getNodeAt(fileIndex);
	}
	
	/**
	 * Links outside baseUri and paths the book does not contain are ignored. The path is matched
	 * against getPathAt, which includes the OPF folder. A '#' at index 0 is
	 * not split off.
	 */
	public void openLink(String link) {
		if (link.startsWith(baseUri)) {
			// For baseUri + "OEBPS/ch2.html#sec1" the path is "OEBPS/ch2.html" and the anchor
			// "sec1". The search runs from the last chapter down and stops at the first match.
			String path = link.substring(baseUri.length());
			int index = path.indexOf('#');
			String anchor = null;
			if (index > 0) {
				anchor = path.substring(index + 1);
				path = path.substring(0, index);
			}
			int fileIndex = book.getCount() - 1;
			while (fileIndex >= 0 && !book.getPathAt(fileIndex).equals(path)) {
				fileIndex--;
			}
			if (fileIndex >= 0) {
				openChapterAnchor(fileIndex, anchor, 0);
			}
		}
	}
	
	/**
	 * Dismisses any earlier dialog so only one is open, puts a placeholder in pageTurnContainer,
	 * and loads the chapter into a new BookView. An exception from loadPage is only printed.
	 * pageIndex is reset to 1 until applyPagePosition reports the real position.
	 */
	private void showPageWith(String path, String anchor, float position) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_book), true);
		
		// placeholder shown while the chapter is loading
		ImageView img = new ImageView(this);
		img.setBackgroundColor(Color.argb(255, 238, 238, 238));
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1); 
		img.setLayoutParams(lp);
		if(this.showCover){
			img.setPadding(10,20,10,20);
			Bitmap bitmap = CoverImageUtils.getCoverBitmap(app, book);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			}else {
				img.setImageResource(R.drawable.iconbook);
			}
		}
		else {
			img.setImageBitmap(captureScreen());
		}
		pageTurnContainer.addView(img);
		this.replaceBookView();
		try {
			bookView.loadPage(path, anchor, position);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		pageIndex = 1;
	}
	
	/**
	 * Called once the chapter's page count is known. It turns the saved fraction into a page and
	 * posts message 103 to the handler 300 ms later.
	 */
	void applyPagePosition(int pageCount, float position) {
		this.pageCount = pageCount;
		this.pageIndex = pageFromFraction(position);
		Message m = new Message();
		m.what = 103;
		this.handler.sendMessageDelayed(m, 300);
	}
	
	private int pageFromFraction(float fraction) {
		// The extra 1/(8·pageCount) undoes pageProgress exactly. With pageCount 10, page 4 saves
		// (4-1)/10 = 0.3, and 3.0 + 0.0125 rounds up to 4, whereas plain ceil(3.0) would give 3.
		// Fraction 0 gives page 1, and fraction 1 is capped at pageCount. pageCount is expected to
		// be at least 1.
		int index = (int) Math.ceil((pageCount * fraction) + (1.0 / (pageCount * 8)));
		index = Math.max(1, index);
		if (index > pageCount) {
			index = pageCount;
		}
		return index;
	}
	
	/**
	 * Fraction of the chapter before the page starts: page 1 of 10 is 0.0 and page 10 is 0.9, so
	 * the stored value never reaches 1.
	 */
	private float pageProgress(int pageIndex) {
		return (float) (pageIndex - 1) / pageCount;
	}
		
	public static void refreshPageDisplay(ViewerActivity view) {
		view.updatePageInfo();
	}
	
	/**
	 * Unlike updatePageLabel, this also moves the view to the page and discards the cached turn
	 * images.
	 */
	private void updatePageInfo() {
		if(this.showHeader){
		pageCounter.setText(pageIndex + "/" + pageCount);
		}
		scrollToPage(pageIndex);
	}
	
	private void updatePageLabel() {
		if (this.showHeader){	pageCounter.setText(pageIndex + "/" + pageCount); }
	}
	
	private void updateTitle() {
		if(this.showHeader){	titleView.setText(book.getTitle());}
	}
	
	private void updateChapterLabel() {
		if (this.showHeader){
		String chapter = book.getTitleAt(fileIndex);
		if (chapter != null) {
			chapterLabel.setText(chapter);
		}
		}
	}
	
	public void goToPage(int pageIndex){
		this.pageIndex = pageIndex;
		this.scrollToPage(this.pageIndex);
		if (this.showHeader){
		this.pageCounter.setText(pageIndex + "/" + pageCount);
		}
	}
	
	/**
	 * Page n starts at (n-1) page widths. With width 480, page 3 scrolls to x = 960. The cached
	 * curl images no longer match the screen after a jump, so they are dropped.
	 */
	private void scrollToPage(int pageNumber) {		
		int currentX = (pageNumber - 1) * getPageWidth();
		bookView.scrollTo(currentX, 0);
		firstBitmap = null;
		secondBitmap = null;
		turnState = 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches in the bottom area skip gesture handling so footer controls keep working.
		// Gestures the listener does not consume fall through to normal dispatch.
		if (touchEnabled && !gestureHandler.isInBottomArea(ev)) {
			if (gestureHandler.handleTouch(ev)) {
				return true;
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) 
			return;
		switch (requestCode) {	
		// 103 is the request code openSettings passes when it starts the settings screen.
		case 103:
			refreshTheme();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a progress dialog while the new theme is applied. The dialog is closed here only when
	 * applySettings reports that no relayout is pending.
	 */
	public void refreshTheme(){
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		
		this.progressDialog = ProgressDialog.show(this, "", getString(R.string.update_theme), true);
		
		ReaderTheme theme = themeManager.getCurrentTheme();
		
		firstBitmap = null;
		secondBitmap = null;
		
		boolean relayout = applySettings(theme);
		
		if (!relayout) {
			progressDialog.dismiss();
		}
	}
	
	public void openFromIntent(Intent data) {
		Bundle extras = data.getExtras();
		extras.getString("id");
		String path = extras.getString("path");
		String anchor = extras.getString("fid");
		
		// A path not found in the book (index below 0) leaves the current page unchanged.
		int index = book.indexOfPath(path);
		if (index >= 0) {
			openChapterAnchor(index, anchor, 0);
		}
	}
	
	/**
	 * Within the same chapter, the page is computed and scrolled to directly. Otherwise the
	 * chapter is reloaded and the fraction is applied after layout.
	 */
	public void restorePosition(Bookmark bookmark) {
		if (fileIndex == bookmark.fileIndex) {
			pageIndex = pageFromFraction(bookmark.position);
			updatePageInfo();
		}
		else {
			openChapterAtFraction(bookmark.fileIndex, bookmark.position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		ActivityTracker.onActivityPaused(this);
		this.starTask.onPause();
		
		// Clearing the flag keeps page actions from staying blocked if the activity leaves the
		// screen in the middle of a turn.
		this.turning = false;
		
		this.app.getThemeManager().save();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onActivityResumed(this);
		this.starTask.onResume();
	}
	
	/**
	 * The position is saved only once a book has been set, since both save steps read book.
	 */
	public void onStop() {
		super.onStop();
		
		this.starTask.onDestroy();
		if (book != null) {
			this.saveReadingPosition();
			this.saveBookPosition();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}	
	}
	
	/**
	 * Menu and back are always reported as handled, so the system never acts on them itself.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rv = true;
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPageSeek();
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		else {
			rv = super.onKeyDown(keyCode, event);
		}
		
		return rv;
	}
	
	public void handleAction(Intent data)
	{
		String action = data.getAction();
		if ("toc".equals(action)) {
			openTableOfContents();
		}
		else if ("new-bm".equals(action)) {
			addBookmark();
		}
		else if ("bm-list".equals(action)) {
			openBookmarkList();
		}
		else if ("shelf".equals(action)) {
			this.setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			return;
		}
		else if ("prev".equals(action)) {
			this.previousChapter();
		}
		else if ("next".equals(action)) {
			this.nextChapter();
		}
		else if ("seek".equals(action)) {
			// When the extras are missing, the current chapter and page are used as defaults. A
			// different chapter opens at its start; the same chapter jumps to the requested page.
			int oldFidx = this.fileIndex;
			int fileIndexNew = data.getIntExtra("file.idx", oldFidx);
			int pageIndexNew = data.getIntExtra("page.idx", this.pageIndex);
			
			if(fileIndexNew != oldFidx){
				this.openChapter(fileIndexNew);
			}
			else {
				this.goToPage(pageIndexNew);
			}
		}
		else if ("theme-flip".equals(action)){
				toggleTheme();
		}
		else if ("setting".equals(action)){
			openSettings();
		}
	}
	
	private void openSettings(){
		SettingsLauncher.open(this, 103);
	}
	
	private void addBookmark() {
		String title = book.getTitleAt(fileIndex);
		if (title == null) {
			title = "";
		}
		// Passes both the page numbers and their fraction; the fraction is what restorePosition
		// later turns back into a page.
		AddBookmarkScreen.startAddBookmark(this, book.getBookId(), title, pageIndex, pageCount, fileIndex, pageProgress(pageIndex));
	}
	
	private void openBookmarkList(){
		BookmarkListScreen b = new BookmarkListScreen(this, viewerFrame, book);
		b.initViews(null);
		attachOverlay(b);
	}
	
	/**
	 * Switches between the day and night theme and applies the result. Unlike refreshTheme, it
	 * shows no progress dialog.
	 */
	private void toggleTheme(){
		boolean flip = !themeManager.isDayThemeEnabled();
		themeManager.setDayThemeEnabled(flip);
		ReaderTheme theme = themeManager.getCurrentTheme();

		firstBitmap = null;
		secondBitmap = null;
		
		applySettings(theme);
	}
	
	/**
	 * Only a changed background or text color is redrawn. The reading fraction is taken before
	 * restyling so the view can keep its place. The return value is bookView.applyStyle's result,
	 * which refreshTheme reads as whether a relayout is pending.
	 */
	public boolean applySettings(ReaderTheme theme) {
		if (!settings.background.equals(theme.background)) {
			applyBackground(theme.background);
		}
		
		if (!settings.textColor.equals(theme.textColor)) {
			applyTextColor(theme.textColor);
		}
		
		float position = pageProgress(pageIndex);
		boolean applyCss = bookView.applyStyle(theme, position);
		
		settings = theme;
		
		return applyCss;
	}
	

	
	/**
	 * Applies a theme fully, without comparing it to the previous one; onCreate uses it for the
	 * first theme.
	 */
	public void applyStyle(ReaderTheme theme){
		applyBackground(theme.background);
		applyTextColor(theme.textColor);
	}
	
	/**
	 * A value starting with '#' is parsed as a color. Any other value names an asset image, which
	 * is tiled in both directions across the background.
	 */
	private void applyBackground(String bg) {
		if (bg.startsWith("#")) {
			int color = CoverImageUtils.parseColor(bg);
			background.setBackgroundColor(color);
		}
		else{
			Bitmap bm = ThemeManager.loadAssetBitmap(this, bg);
			BitmapDrawable bd = new BitmapDrawable(bm);
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			background.setBackgroundDrawable(bd);
		}
	}
	
	/**
	 * Header text and the settings icon are recolored only when the header is shown, since those
	 * views are otherwise hidden.
	 */
	private void applyTextColor(String color) {
		if (!this.showHeader){
		}
		else{
			int tc = CoverImageUtils.parseColor(color);
			titleView.setTextColor(tc);
			chapterLabel.setTextColor(tc);
			pageCounter.setTextColor(tc);
		
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.iconsetting);
			bm = CoverImageUtils.tintBitmap(bm, tc);
			menuButton.setImageBitmap(bm);
		}
	}

	/**
	 * The first save creates a bookmark flagged as last position. Later saves write only when the
	 * chapter or fraction changed, for example when moving from page 4 (0.3) to page 5 (0.4) of
	 * 10.
	 */
	private void saveReadingPosition() {
		if (lastPosition == null) {
			lastPosition = new Bookmark(book.getBookId(), fileIndex, pageProgress(pageIndex), "lastpos");
			lastPosition.setLastPos(true);
			lastPosition.save(this.app.getDatabase());
		}
		else {
			float p = pageProgress(pageIndex);
			if ((lastPosition.fileIndex != fileIndex) || (lastPosition.position != p)) {
				this.lastPosition.fileIndex = this.fileIndex;
				this.lastPosition.position = p;
				this.lastPosition.save(this.app.getDatabase());
			}
		}
	}
	
	private void saveBookPosition() {
		book.touchOpened(app.getDatabase());
	}
	
	/**
	 * Maps the stored speed setting 0, 1 or 2 to durations 100, 300 or 500; any other value falls
	 * back to 300.
	 */
	private int readFlipSpeed() {
		int speed = prefs.getInt("flip_speed",1);
		switch(speed){
		case 0:
			flipDuration = 100;
			break;
		case 1:
			flipDuration = 300;
			break;
		case 2:
			flipDuration = 500;
			break;
		default: 
			flipDuration = 300;
		}
		return flipDuration;
	}
	

	/**
	 * Views added here live in overlayContainer rather than in the viewerFrame stack, and back
	 * removes all of them at once through hideOverlay.
	 */
	private synchronized void showOverlay(BaseScreen overlay){
		View v = overlay.getRootView();
		overlayContainer.addView(v);
		this.overlayShown = true;
		this.touchEnabled = false;
	}

	public synchronized void hideOverlay(){
		overlayContainer.removeAllViews();
		this.overlayShown = false;
		this.touchEnabled = true;
	}
	
	synchronized void attachOverlay(BaseScreen overlay) {
		this.viewerFrame.push(overlay);
		this.touchEnabled = false;
	}

	/**
	 * Closing a pushed screen goes through the navigator's own back handling and then restores
	 * touch.
	 */
	public synchronized void detachOverlay(BaseScreen ui) {
		this.viewerFrame.onBackPressed();
		this.touchEnabled = true;
	}
	
	private synchronized void handleBack() {
		if (this.overlayShown == true) {
			this.hideOverlay();
		}
		else {
			// When pop has nothing left to remove, the viewer itself closes with RESULT_CANCELED.
			if (this.viewerFrame.pop() == null) {
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
			} else {
				this.touchEnabled = true;
			}
		}
	}
}
