package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonPrefsTest {
	@Test
	public void valuesSurviveTheJsonTextAndABrokenTextGivesTheDefaults() {
		JsonPrefs prefs = new JsonPrefs(null);
		prefs.putString("lang", "zh");
		prefs.putInt("flip_speed", 2);
		prefs.putBoolean("use_day_theme", false);
		JsonPrefs again = new JsonPrefs(prefs.toJsonString());
		assertEquals("zh", again.getString("lang", "en"));
		assertEquals(2, again.getInt("flip_speed", 1));
		assertEquals(false, again.getBoolean("use_day_theme", true));

		JsonPrefs broken = new JsonPrefs("{not json");
		assertEquals(1, broken.getInt("flip_speed", 1));
		assertTrue(broken.getBoolean("use_day_theme", true));
	}
}
