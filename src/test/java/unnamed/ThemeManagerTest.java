package unnamed;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();

	@Test
	public void dayAndNightThemesSwitchFromTheBundledThemes() {
		ThemeManager themes = app.getShelfManager();
		assertTrue(Arrays.asList(themes.getThemeIds()).containsAll(Arrays.asList("basic", "basic_dark")));
		BookEntry day = themes.getCurrentTheme();
		assertEquals("basic", day.id);
		assertTrue(day.dayThemeEnabled);
		assertNotNull(day.name);
		assertNotNull(day.textColor);
		assertEquals(18, day.fontSize);

		themes.setDayThemeEnabled(false);
		BookEntry night = themes.getCurrentTheme();
		assertEquals("basic_dark", night.id);
		assertFalse(night.dayThemeEnabled);
		assertNotEquals(day.background, night.background);
	}

	@Test
	public void aCustomThemeAndDisplaySettingsSurviveSaveAndReload() {
		ThemeManager themes = app.getShelfManager();
		BookEntry custom = themes.getDayTheme().copy();
		custom.id = "custom";
		custom.background = "textures/paper.png";
		custom.textColor = "#333333";
		custom.accentColor = "#653E1D";
		themes.saveThemeChoice(custom, true);
		BookEntry display = themes.getCurrentTheme();
		display.fontFamily = "Serif";
		display.fontSize = 30;
		display.dayThemeEnabled = true;
		themes.saveDisplaySettings(display);
		themes.saveThemeChoice(themes.getThemeById("basic_dark"), false);
		themes.save();

		ThemeManager reloaded = new ThemeManager(app);
		BookEntry day = reloaded.getCurrentTheme();
		assertEquals("custom", day.id);
		assertEquals(app.getString(R.string.custom_theme), day.name);
		assertEquals("textures/paper.png", day.background);
		assertEquals("#333333", day.textColor);
		assertEquals("#653E1D", day.accentColor);
		assertEquals("Serif", day.fontFamily);
		assertEquals(30, day.fontSize);
		assertNotNull(ThemeManager.loadAssetBitmap(app, day.background));
		assertEquals("basic_dark", reloaded.getNightTheme().id);
	}
}
