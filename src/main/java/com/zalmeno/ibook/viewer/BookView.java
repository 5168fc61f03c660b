/*
 * Shows one book chapter in a WebView laid out as horizontal pages, turning pages on edge taps.
 * After setupWebView installs the clients and the "bookview" and "CloudBooks" JavaScript bridges,
 * loadPage stores the fragment id and position and loads the URL; the script from
 * buildLayoutScript then styles the body into columns, counts pages and reports back through
 * BookViewJsObj.pageCount to the activity's applyPagePosition. applyStyle restyles the body later
 * without reloading, and scrollToPage animates the horizontal scroll through the Scroller that
 * computeScroll drives.
 */
package com.zalmeno.ibook.viewer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Scroller;

import com.zalmeno.ibook.util.IKeepIt;

import unnamed.BookChromeClient;
import unnamed.BookWebViewClient;
import unnamed.ReaderTheme;

public class BookView extends WebView {

	/**
	 * Given in dp and turned into pixels in the constructor, e.g. 7 at density 2 becomes 14.
	 */
	int hPadding = 7;
	int vPadding = 5;
	ReaderTheme style;
	float density;
	public ViewerActivity activity;
	Scroller scroller;
	public String fragmentId;
	int edgeWidth;
	float pagePosition;

	@SuppressLint("SetJavaScriptEnabled")
	public BookView(ViewerActivity context, ReaderTheme style) {
		super(context);
		this.style = style;
		this.activity = context;
		density = activity.getResources().getDisplayMetrics().density;
		hPadding = (int) (density * hPadding);
		vPadding = (int) (density * vPadding);
		// Taps within 40% of the display width from either side turn pages; on a 1080-pixel
		// display that is 432 pixels.
		edgeWidth = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.4);
		scroller = new Scroller(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupWebView() {
		WebSettings s = getSettings();
		s.setSavePassword(false);
		s.setSaveFormData(false);
		s.setJavaScriptEnabled(true);
		s.setLoadsImagesAutomatically(true);
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setSupportZoom(false);

		setVerticalScrollBarEnabled(false);

		setHorizontalScrollBarEnabled(false);

		setInitialScale(100);
		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(new BookWebViewClient(this));
		setWebChromeClient(new BookChromeClient(this));
		// These names are the JavaScript globals that the injected scripts and loaded pages call.
		this.addJavascriptInterface(new BookViewJsObj(this), "bookview");
		this.addJavascriptInterface(new CloudBooksJsObj(this.activity), "CloudBooks");
	}

	public void loadPage(String url, String fragmentId, float pagePosition) {
		this.fragmentId = fragmentId;
		this.pagePosition = pagePosition;
		loadUrl(url);
	}

	private boolean isStyleChanged(ReaderTheme l, ReaderTheme r) {
		return !l.textColor.equals(r.textColor) || 
				!l.fontFamily.equals(r.fontFamily) ||
				l.fontSize != r.fontSize;
	}

	private boolean isFontChanged(ReaderTheme l, ReaderTheme r) {
		return !l.fontFamily.equals(r.fontFamily) ||
				l.fontSize != r.fontSize;
	}

	public boolean applyStyle(ReaderTheme entry, float pos) {
		boolean layoutChanged = false;

		// Acts only when colour, font family or font size differ; otherwise no script runs and
		// false is returned.
		if (isStyleChanged(entry, style)) {
			this.pagePosition = pos;
			// Only font changes alter the text flow, so only they trigger a page recount; a colour
			// change keeps the page count.
			layoutChanged = isFontChanged(entry, style);
			StringBuilder sb = new StringBuilder();
			sb.append("javascript:(function() {\n");
			sb.append("var b = document.body;\n");
			sb.append("var s = b.style;\n");
			if (entry.textColor != style.textColor) {
				sb.append("s.color = '" + entry.textColor + "';\n");
			}
			if (entry.fontFamily != style.fontFamily) {
				sb.append("s.fontFamily='" + entry.fontFamily + "';");
			}
			if (entry.fontSize != style.fontSize) {
				// Sizes are scaled by density, e.g. size 16 at density 2 gives '32px'.
				sb.append("s.fontSize='" + (entry.fontSize * density) + "px';");
			}

			if (layoutChanged) {
				// Page count is the body's scroll width over the view width, rounded up, e.g.
				// 2500/1080 gives 3; the -1 tells pageCount to use the position saved above.
				sb.append("var sw = " + getWidth() + ";\n");
				sb.append("var scrollWidth = b.scrollWidth;\n");
				sb.append("var pgct= 1;\n");
				sb.append("if(scrollWidth > sw) {\n");
				sb.append("  pgct= Math.ceil(scrollWidth / sw);\n");
				sb.append("}\n");
				sb.append("bookview.pageCount(pgct, -1);");
			}

			sb.append("\n").append("})()");

			// Stored only after the script is built, because the comparisons above need the old
			// theme.
			style = entry;
			loadUrl(sb.toString());
		}

		return layoutChanged;
	}
	
	public static class BookViewJsObj implements IKeepIt {

		final BookView view;

		public BookViewJsObj(BookView view) {
			this.view = view;
		}

		public void pageCount(int count, float pos) {
			// A negative pos means the script found no anchor, so the position stored by loadPage
			// or applyStyle is used.
			if (pos < 0f) {
				pos = view.pagePosition;
			}
			view.activity.applyPagePosition(count, pos);
		}
	}

	public static void appendLayoutScript(BookView view, StringBuilder sb, int w, int h,
			String fid) {
		view.buildLayoutScript(sb, w, h, fid);
	}

	private void buildLayoutScript(StringBuilder sb, int w, int h, String fid) {
		sb.append("javascript:(function() {");
		sb.append("\n");

		sb.append("var b = document.body;\n");
		sb.append("\n");

		sb.append("var sw = " + w + ";");
		sb.append("\n");// pixels

		sb.append("var sh = " + h + ";");
		sb.append("\n");

		sb.append("var hPadding = 5; var vPadding = 5;");
		sb.append("\n");

		sb.append("var realSW = sw - 2*hPadding;");
		// The fragment id that follows is embedded in single quotes with backslashes and quotes
		// escaped; null becomes an empty id, which skips the anchor search.
		sb.append("var realSH = sh - 2*vPadding;");

		// 文章内锚点，即上次阅读的位置
		sb.append("var fid = '" + (fid == null ? "" : fid.replace("\\", "\\\\").replace("'", "\\'")) + "';");

		sb.append("\n");

		sb.append("var s = b.style;");
		sb.append("\n");

		sb.append("s.color = '" + style.textColor + "';\n");
		sb.append("s.lineHeight='120%';\n");
		sb.append("s.margin = 0;");
		sb.append("\n");

		sb.append("s.paddingLeft = hPadding + 'px';");
		sb.append("\n");
		sb.append("s.paddingRight = hPadding + 'px';");
		sb.append("\n");
		sb.append("s.paddingTop = vPadding + 'px';");
		sb.append("\n");
		sb.append("s.paddingBottom = vPadding + 'px';");
		sb.append("\n");

		sb.append("s.wordWrap = 'break-word';");
		sb.append("\n");

		sb.append("s.fontSize = '" + (style.fontSize * density) + "px';");
		sb.append("\n");
		sb.append("s.fontFamily = '" + style.fontFamily + "';");
		sb.append("\n");

		// The body is split into columns one page wide with a gap of twice the padding, so each
		// column becomes a page placed side by side.
		sb.append("s.WebkitColumnWidth = sw-hPadding*2 + 'px';");
		sb.append("\n");
		sb.append("s.WebkitColumnGap = hPadding *2 + 'px';");
		sb.append("\n");

		sb.append("alert('JS alert:' + b.offsetHeight + ', ' + (sh-2*vPadding));");
		// The body gets two columns of width when content is taller than one page, else one.
		sb.append("if(b.offsetHeight > sh-2*vPadding) {");
		sb.append("\n");
		sb.append("  s.width = 2*sw-2*hPadding + 'px';");
		sb.append("\n");
		sb.append("} else {");
		sb.append("\n");
		sb.append("  s.width = (sw-2*hPadding)+'px';");
		sb.append("\n");
		sb.append("}");
		sb.append("\n");
		
		sb.append("alert('JS alert: body width=' + s.width);");
		sb.append("\n");
		
		sb.append("s.height = sh-2*vPadding+'px';");
		sb.append("\n");

		// limit image size
		sb.append("var imgs = document.getElementsByTagName('img');");
		sb.append("\n");
		sb.append("var img;");
		// Images are capped to one page and kept out of column breaks so a single image never
		// spans two pages.
		sb.append("for(var i = 0; img = imgs[i]; i++) {");
		sb.append("\t\timg.style.maxWidth = (sw-2*hPadding)+'px';");
		sb.append("\t\timg.style.maxHeight = sh-2*vPadding+'px';");
		sb.append("\t\timg.style.WebkitColumnBreakInside = 'avoid-column';");
		sb.append("}");

		sb.append("var scrollWidth = b.scrollWidth;");
		sb.append("\n");

		sb.append("var pgct= 1;");
		sb.append("\n");

		sb.append("if(scrollWidth > sw) {");
		sb.append("\n");

		sb.append("  pgct= Math.ceil(scrollWidth / sw);");
		sb.append("\n");

		sb.append("}");
		sb.append("\n");

		// 如果本次已知上次阅读位置位于文章内的某一段落
		sb.append("var pos = -1;");
		sb.append("if (fid != '') { ");
		sb.append("\n");
		sb.append("  var elem = document.getElementById(fid);");
		sb.append("\n");
		sb.append("  if (elem) {");
		sb.append("    var y = 0;");
		sb.append("    do {");
		sb.append("       y += elem.offsetTop;");
		sb.append("    } while (elem = elem.offsetParent);");
		// The anchor's page comes from its summed offsetTop over the usable height less half a
		// line, e.g. y 3000, realSH 790 and font 32px give ceil(3000/774)=4, then pos (4-1)/pgct.
		sb.append("var pn = Math.ceil(y/ (realSH - " + style.fontSize * density + "/2));");
		sb.append("alert('y for fragment' + y + ', pn=' + pn);");
		sb.append("pos = (pn-1) / pgct;");
		sb.append("  }");
		sb.append("}");

		sb.append("bookview.pageCount(pgct, pos);");
		sb.append("\n");

		sb.append("})()");
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}


	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int action = event.getAction();

		// Only the release of a touch acts: a tap on a link goes to WebView, others turn the page
		// by side, and a tap in the middle does nothing.
		if (action == MotionEvent.ACTION_UP) {
			if (isLinkTap(event)) {
				handled = super.onTouchEvent(event);
			} else {
				if (isLeftEdge(event)) {
					this.activity.previousPageAction();
				} else if (isRightEdge(event)) {
					this.activity.nextPageAction();
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Move events are swallowed, so dragging never scrolls the pages.
			return true;
		} else {
			handled = super.onTouchEvent(event);
		}
		
		return handled;
	}

	private boolean isLinkTap(MotionEvent event) {
		HitTestResult r = getHitTestResult();
		if (r != null) {
			int type = r.getType();
			if (type == HitTestResult.ANCHOR_TYPE
					|| type == HitTestResult.IMAGE_ANCHOR_TYPE
					|| type == HitTestResult.SRC_ANCHOR_TYPE
					|| type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				return true;
			}
		}
		return false;
	}

	private boolean isLeftEdge(MotionEvent e) {
		int x = (int) e.getX();
		return (x < edgeWidth) ? true : false;
	}

	private boolean isRightEdge(MotionEvent e) {
		int x = (int) e.getX();
		int x2 = getWidth();
		return (x > (x2 - edgeWidth)) ? true : false;
	}

	public boolean performLongClick() {
		return true;
	}

	public void scrollToPage(int page, int duration) {
		// A running animation is stopped so the new scroll starts from the current position.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int x1 = getScrollX();
		// Pages are one view width apart, e.g. page 3 at width 1080 starts at x 2160.
		int x2 = (page - 1) * getWidth();
		scroller.startScroll(x1, 0, x2 - x1, 0, duration);
		computeScroll();
	}

	/**
	 * Each call advances the Scroller and requests another redraw, which calls back here until the
	 * animation ends.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
