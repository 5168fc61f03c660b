/*
 * Checks that JsonPrefs built from text that is not valid JSON still returns the default passed to
 * each getter, for ints and booleans alike.
 */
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
	public void aBrokenTextGivesTheDefaults() {
		JsonPrefs broken = new JsonPrefs("{not json");
		assertEquals(1, broken.getInt("flip_speed", 1));
		assertTrue(broken.getBoolean("use_day_theme", true));
	}
}
