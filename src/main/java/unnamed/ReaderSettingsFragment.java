/*
 * Settings screen for the reader's theme and font. initViews inflates the layout, finds the cells
 * and attaches click listeners. onShow loads the current theme into the preview and the cell
 * labels, and onHide saves it. The screen is either showing its table or showing a component view
 * that a cell listener put in the container through displayView. Back closes a component view
 * first. In table mode it saves, then finishes the activity when the screen is standalone or
 * returns false otherwise. showActionButton switches the screen into embedded mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeno.akit.ui.GroupedTableView;
import com.zalmeno.akit.ui.GroupedTableViewCell;
import com.zalmeno.akit.ui.SwitchView;
import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

public class ReaderSettingsFragment
extends BaseScreen
{

	/**
	 * The table mode shows the settings tables; the component mode shows a chosen view in the
	 * container.
	 */
	private static final int TABLE_VIEW_MODE_TABLE = 1;
	private static final int TABLE_VIEW_MODE_COMPONENT = 2;

	private Button primaryButton;
	private Button secondaryButton;
	LinearLayout containerLayout;
	private SwitchView switchView;
	GroupedTableViewCell dayThemeCell;
	GroupedTableViewCell nightThemeCell;
	GroupedTableViewCell fontFamilyCell;
	GroupedTableViewCell fontSizeCell;

	/**
	 * The sizes run from 14 to 46 in steps of 2, 17 entries, so index 6 is 26.
	 */
	int[] fontSizes = new int[]{14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46};
	Bitmap placeholderBitmap;
	ThemePreview previewHelper;
	/**
	 * Null until onShow loads the current theme.
	 */
	ReaderTheme settings;
	ThemeManager settingsStore;
	GlobalSettings preferences;
	private int viewMode = TABLE_VIEW_MODE_TABLE;
	ScreenNavigator listener;
	/**
	 * True until showActionButton turns it off. It decides whether back finishes the activity and
	 * whether the close button follows component views.
	 */
	boolean standalone;

	public ReaderSettingsFragment(Activity activity, ScreenNavigator listener) {
		super(activity);
		this.listener = listener;
		// Decoded once per screen.
		this.placeholderBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.book_details_empty);
		BookApp app = (BookApp) this.activity.getApplication();
		this.settingsStore = app.getThemeManager();
		this.preferences = app.getPreferences();
		this.standalone = true;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// Must run before showActionButton and onShow, which use the views found here.
		rootView = inflateLayout(R.layout.ibook_settings_reader_screen);
		this.containerLayout = (LinearLayout) rootView.findViewById(R.id.ibook_setting_reader_container);
		this.primaryButton = (Button) rootView.findViewById(R.id.ibook_settings_reader_button_back);
		this.secondaryButton = (Button) rootView.findViewById(R.id.ibook_settings_reader_button_close);
		Bitmap disclosureArrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.right_arrow);
		GroupedTableView readingFontTableView = (GroupedTableView) rootView.findViewById(R.id.ibook_settings_reader_table);
		readingFontTableView.setRightIcon(disclosureArrow);
		GroupedTableView textTableView = (GroupedTableView) rootView.findViewById(R.id.ibook_settings_text_table);
		textTableView.setRightIcon(disclosureArrow);
		
		
		WebView webView = (WebView) rootView.findViewById(R.id.ibook_settings_reader_webview);
		TextView heading = (TextView) rootView.findViewById(R.id.ibook_settings_reader_title);
		this.previewHelper = new ThemePreview(activity, this.preferences, webView, heading);
		this.switchView = (SwitchView) rootView.findViewById(R.id.ibook_settings_reader_switch);
		SwitchViewDrawables switchDrawables = new SwitchViewDrawables(activity);
		switchDrawables.applyStyle(this.switchView);
		this.dayThemeCell = (GroupedTableViewCell) rootView.findViewById(R.id.ibook_settings_reader_font_name);
		this.nightThemeCell = (GroupedTableViewCell) rootView.findViewById(R.id.ibook_settings_reader_encoding);
		this.fontFamilyCell = (GroupedTableViewCell) rootView.findViewById(R.id.ibook_settings_reader_language);
		this.fontSizeCell = (GroupedTableViewCell) rootView.findViewById(R.id.ibook_settings_reader_size);

		// Listeners are attached after all the views are found, because each listener gets this
		// screen.
		bindListeners();
	}

	/**
	 * In embedded mode the primary button shows the given label, and the close button stays hidden
	 * until a component view opens.
	 */
	public void showActionButton (String label) {
		this.standalone = false;
		this.primaryButton.setText(label);
		this.primaryButton.setVisibility(View.VISIBLE);
		this.secondaryButton.setVisibility(View.INVISIBLE);
	}

	private void setViewMode (int mode) {
		this.viewMode = mode;
	}

	private void bindListeners() {
		this.primaryButton.setOnClickListener(new ButtonBackListener(this));
		this.secondaryButton.setOnClickListener(new ButtonCloseListener(this));
		this.switchView.setOnCheckedChangeListener(new ToggleCheckListener(this));
		this.dayThemeCell.setOnClickListener(new DayThemeClickListener(this));
		this.nightThemeCell.setOnClickListener(new NightThemeClickListener(this));
		this.fontFamilyCell.setOnClickListener(new ChooseFontFamilyClickListener(this));
		this.fontSizeCell.setOnClickListener(new FontSizeClickListener(this));
	}

	/**
	 * Returns the index of the current theme's font size, or 6 (size 26) when that size is not
	 * listed. For example, 18 gives 2 and 15 gives 6. Needs settings loaded by onShow.
	 */
	final int findFontSizeIndex() {
		for (int i = 0; i < this.fontSizes.length; i++) {
			int size = this.fontSizes[i];
			if (size == this.settings.fontSize) {
				return i;
			}
		}
		return 6;
	}

	// lets the cell listeners show a view in the container
	static void displayView(ReaderSettingsFragment screen, View view) {
		screen.showView(view);
	}

	private void showView (View view) {
		// Switches to component mode so the next back press closes this view instead of leaving
		// the screen.
		setViewMode(TABLE_VIEW_MODE_COMPONENT);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The container holds only one component view at a time.
		this.containerLayout.removeAllViews();
		this.containerLayout.addView(view);
		this.containerLayout.setVisibility(View.VISIBLE);
		// In embedded mode the close button is visible only while a component view is open.
		if (!this.standalone) {
			this.secondaryButton.setVisibility(View.VISIBLE);
		}
	}

	private void hideView() {
		setViewMode(TABLE_VIEW_MODE_TABLE);
		this.containerLayout.setVisibility(View.INVISIBLE);
		this.containerLayout.removeAllViews();
		if (!this.standalone) {
			this.secondaryButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns true when the back press was handled here. False means embedded table mode, where
	 * the settings have been saved and the caller must navigate.
	 */
	public boolean handleBackPress() {
		if (this.viewMode == TABLE_VIEW_MODE_TABLE) {
			onHide();
			if (this.standalone) {
				Intent intent = new Intent();
				// A standalone screen reports RESULT_OK with an empty intent before finishing.
				this.activity.setResult(Activity.RESULT_OK, intent);
				this.activity.finish();
				return true;
			}
			return false;
		} else {
			hideView();
			return true;
		}
	}

	@Override
	public boolean onBackPressed() {
		return handleBackPress();
	}

	
	@Override
	public void onShow() {
		// Reloaded on every show, so the preview and labels reflect the stored theme.
		this.settings  = this.settingsStore.getCurrentTheme();
		if (this.previewHelper != null) {
			this.previewHelper.showPreview(this.settings);
		}
		this.switchView.setChecked(this.settings.dayThemeEnabled);
		String dayTheme = this.settingsStore.getDayThemeName();
		this.dayThemeCell.setRightText(dayTheme);
		String nightTheme = this.settingsStore.getNightThemeName();
		this.nightThemeCell.setRightText(nightTheme);
		String fontName = this.settingsStore.getFontFamily();
		this.fontFamilyCell.setRightText(fontName);
		
		// The label text comes from the store's font size, not from the loaded theme object.
		String fontSize = ""+ this.settingsStore.getFontSize();
		this.fontSizeCell.setRightText(fontSize);
	}
	
	@Override
	public void onHide() {
		// Saves the theme object loaded in onShow, including any changes the listeners made to it.
		this.settingsStore.saveDisplaySettings(this.settings);
	}
}
