/*
 * Keeps the preview's current theme values and rebuilds the whole sample page from them after
 * every change. showPreview sets all values at once, and each apply method changes one. Every path
 * ends in render, which writes inline CSS into a new HTML document and restyles the header. Values
 * persist between calls, so a single change keeps the others.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalmeno.ibook.R;

/**
 * The live preview of the settings screens: a sample page in a WebView drawn with a theme's
 * background ("#rrggbb" or a texture asset), text colour, font family and size, and a sample header
 * in the accent colour, shown when the "show_header" setting is on.
 */
public class ThemePreview {
	private final Activity activity;
	private final GlobalSettings prefs;
	private final WebView webView;
	private final TextView header;
	private String background;
	private String textColor;
	private String accentColor;
	private String fontFamily;
	private int fontSize;

	public ThemePreview(Activity activity, GlobalSettings prefs, WebView webView, TextView header) {
		this.activity = activity;
		this.prefs = prefs;
		this.webView = webView;
		this.header = header;
	}

	public ThemePreview(Activity activity, GlobalSettings prefs, WebView webView, TextView header,
			ReaderTheme initial) {
		this(activity, prefs, webView, header);
		showPreview(initial);
	}

	/** Takes every part of the theme and redraws. */
	public void showPreview(ReaderTheme theme) {
		background = theme.background;
		textColor = theme.textColor;
		accentColor = theme.accentColor;
		// A null family or a size of 0 or less in the theme keeps the earlier value, so a theme
		// without font settings leaves the current font in place.
		if (theme.fontFamily != null) {
			fontFamily = theme.fontFamily;
		}
		if (theme.fontSize > 0) {
			fontSize = theme.fontSize;
		}
		render();
	}

	/**
	 * Has the same effect as showPreview.
	 */
	public void applyTheme(ReaderTheme theme) {
		showPreview(theme);
	}

	public void applyBackground(String key) {
		background = key;
		render();
	}

	public void applyTextColor(String color) {
		textColor = color;
		render();
	}

	public void applyAccentColor(String color) {
		accentColor = color;
		render();
	}

	public void applyFontSize(int size) {
		fontSize = size;
		render();
	}

	/** Sets the font family (a CSS name). */
	public void applyFontFamily(String family) {
		fontFamily = family;
		render();
	}

	private void render() {
		// A null field or a size of 0 leaves its property out. For example, background "#fff8e0",
		// text "#333" and size 18 give
		// "margin:0;padding:8px;background-color:#fff8e0;color:#333;font-size:18px;".
		StringBuilder css = new StringBuilder("margin:0;padding:8px;");
		if (background != null) {
			if (background.startsWith("#")) {
				css.append("background-color:").append(background).append(';');
			} else {
				// A texture key becomes a URL relative to the asset base passed to
				// loadDataWithBaseURL below.
				css.append("background-image:url('").append(background).append("');");
			}
		}
		if (textColor != null) {
			css.append("color:").append(textColor).append(';');
		}
		if (fontFamily != null) {
			css.append("font-family:").append(fontFamily).append(';');
		}
		if (fontSize > 0) {
			css.append("font-size:").append(fontSize).append("px;");
		}
		String html = "<html><body style=\"" + css + "\"><p>"
				+ activity.getString(R.string.settings_preview_text) + "</p></body></html>";
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		if (header != null) {
			if (accentColor != null) {
				header.setTextColor(CoverImageUtils.parseColor(accentColor));
			}
			// The setting is read again on every render, so a change to show_header appears at the
			// next redraw.
			header.setVisibility(prefs.getBoolean("show_header", false) ? View.VISIBLE : View.GONE);
		}
	}
}
