/*
 * Opens the settings screens in VCActivity the way the shelf and the viewer do, clicks their
 * cells, and checks both the views and what is stored afterwards. pick opens a cell's choice
 * dialog and clicks one of its items. tapRow clicks a row of the list that a container holds as
 * its first child. cellText and cellRight read the TextViews inside a cell. Results are read back
 * through GlobalSettings, ThemeManager and the app's store, so saved values are checked the way
 * other code reads them.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens as the shelf (NavScreen "MasterSetting") and the viewer (SettingsLauncher) open them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();

	private static View find(Activity a, int id) {
		return ScreenViews.find(a, id);
	}

	private static void pick(Activity a, int cellId, int item) {
		find(a, cellId).performClick();
		// Uses the latest dialog Robolectric recorded, so the cell click must open one first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void tapRow(Activity a, int containerId, int row) {
		ListView list = (ListView) ((ViewGroup) find(a, containerId)).getChildAt(0);
		// No row view is passed, so the list's item-click listener gets null for it.
		list.performItemClick(null, row, row);
	}

	@Test
	public void globalChoicesAreSavedOnDoneAndReadBackByTheirUsers() {
		Activity a = ScreenViews.open("NavScreen", "MasterSetting").get();
		// Picks language 1, flip effect 2, speed 0 and shelf style 1, and turns the header on.
		// Done saves them all.
		pick(a, R.id.lang_cell, 1);
		pick(a, R.id.flip_cell, 2);
		pick(a, R.id.speed_cell, 0);
		pick(a, R.id.shelf_style_cell, 1);
		find(a, R.id.header_switch).performClick();
		// Speed item 0 reads Fast in the cell before anything is saved.
		assertEquals("Fast", cellRight(a, R.id.speed_cell));
		find(a, R.id.done_button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		GlobalSettings stored = new GlobalSettings(app);
		assertEquals(1, stored.getInt("lang", 0));
		assertEquals(2, stored.getInt("flip_effect", 0));
		assertEquals(0, stored.getInt("flip_speed", 1));
		assertEquals(1, stored.getInt("shelf_style", 0));
		assertTrue(stored.getBoolean("show_header", false));
		// Language value 1 sets the app's locale to zh_CN.
		assertEquals(new Locale("zh", "CN"), app.getLocale());
	}

	@Test
	public void languageChoiceChangesTheShownStrings() {
		// Indexed by language value. The loop runs from 2 down to 0 and reopens the screen after
		// each stored value, so the test ends with language 0.
		String[] expected = { "Language", "语言", "語言" };
		for (int lang = 2; lang >= 0; lang--) {
			app.getPreferences().putInt("lang", lang);
			Activity a = ScreenViews.open("NavScreen", "MasterSetting").get();
			assertEquals(expected[lang], cellText(a, R.id.lang_cell, 0));
			// Both non-zero languages show the same Done text.
			assertEquals(lang == 0 ? "Done" : "完成", ((TextView) find(a, R.id.done_button)).getText().toString());
		}
	}

	static String cellText(Activity a, int id, int child) {
		return ((TextView) ((ViewGroup) find(a, id)).getChildAt(child)).getText().toString();
	}

	static String cellRight(Activity a, int id) {
		// The text on the right is a cell's third child.
		return cellText(a, id, 2);
	}

	@Test
	public void viewerSettingsSwitchFontAndSizeReachThemeManager() {
		ThemeManager themes = app.getThemeManager();
		// Starts from the day theme; the switch click turns it to night.
		assertTrue(themes.isDayThemeEnabled());
		ActivityController<VCActivity> c = ScreenViews.open("BookViewSetting", null);
		Activity a = c.get();
		find(a, R.id.ibook_settings_reader_switch).performClick();
		find(a, R.id.ibook_settings_reader_language).performClick();
		// Row 2 of the font list is Monospace.
		tapRow(a, R.id.ibook_setting_reader_container, 2);
		assertEquals("Monospace", cellRight(a, R.id.ibook_settings_reader_language));
		// Back first closes the open list, then leaves with RESULT_OK
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		assertEquals(View.INVISIBLE, find(a, R.id.ibook_setting_reader_container).getVisibility());
		find(a, R.id.ibook_settings_reader_size).performClick();
		SeekBar bar = (SeekBar) find(a, R.id.font_size_seek);
		// Progress 0 gives font size 14, which both the cell and the preview page show.
		bar.setProgress(0);
		assertEquals("14", cellRight(a, R.id.ibook_settings_reader_size));
		// The preview WebView's last loaded HTML carries the chosen size, the font family and the
		// night background colour.
		String page = shadowOf((WebView) find(a, R.id.ibook_settings_reader_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("font-size:14px") && page.contains("font-family:Monospace")
				&& page.contains("background-color:#000000"));
		// Clicked twice. After the second click the activity is finishing with RESULT_OK, and
		// ThemeManager holds the night theme, Monospace and size 14.
		find(a, R.id.ibook_settings_reader_button_close).performClick();
		find(a, R.id.ibook_settings_reader_button_close).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertFalse(themes.isDayThemeEnabled());
		assertEquals("Monospace", themes.getFontFamily());
		assertEquals(14, themes.getFontSize());
		assertEquals("#f4f4f4", themes.getCurrentTheme().textColor);
	}

	@Test
	public void themeEditFromShelfSettingsIsSavedToViewerSettings() throws Exception {
		Activity a = ScreenViews.open("NavScreen", "MasterSetting").get();
		find(a, R.id.title_cell).performClick();
		// Opened from the shelf, the viewer settings show a back button labelled with the screen
		// it returns to.
		Button back = (Button) find(a, R.id.ibook_settings_reader_button_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("Settings", back.getText().toString());
		find(a, R.id.ibook_settings_reader_encoding).performClick();
		// night theme editor: background list = textures then colours; row 1 is "White" #ffffff
		find(a, R.id.background_cell).performClick();
		tapRow(a, R.id.choice_panel, 1);
		// Editing the theme changes its name in the title cell to Custom.
		assertEquals("Custom", cellRight(a, R.id.title_cell));
		find(a, R.id.done_button).performClick(); // closes the list
		find(a, R.id.done_button).performClick(); // leaves the editor
		assertEquals("Custom", cellRight(a, R.id.ibook_settings_reader_encoding));
		back.performClick();
		find(a, R.id.done_button).performClick();
		assertTrue(a.isFinishing());

		// The store file records the night theme as custom. A new ThemeManager reads the white
		// background back, and the day theme stays basic.
		String json = app.getStore().readFile("viewer_setting.json");
		assertTrue(json, json.contains("\"night_theme\":\"custom\""));
		ReaderTheme night = new ThemeManager(app).getNightTheme();
		assertEquals("#ffffff", night.background);
		assertEquals("basic", new ThemeManager(app).getDayTheme().id);
		// The paper texture asset must load, since textures come first in the background list.
		assertNotNull(ThemeManager.loadAssetBitmap(app, "textures/paper.png"));
	}

	@Test
	public void aSavedThemeNoLongerListedGivesWayToTheDefault() throws Exception {
		// Stores wood for both themes. As wood is not listed, ThemeManager falls back to basic for
		// day and basic_dark for night.
		app.getStore().writeFile("viewer_setting.json", "{\"day_theme\":\"wood\",\"night_theme\":\"wood\"}");
		ThemeManager themes = new ThemeManager(app);
		assertEquals("basic", themes.getDayTheme().id);
		assertEquals("basic_dark", themes.getNightTheme().id);
	}
}
