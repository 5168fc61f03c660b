/*
 * Checks how BookApp chooses its locale from the stored lang preference and the device default,
 * and how numeric message codes map to string resources, using the test's application instance.
 */
package com.zalmeno.ibook;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookAppTest {
	private final BookApp app = (BookApp) RuntimeEnvironment.getApplication();
	/**
	 * Captured at construction and restored after each test, since these tests change the JVM-wide
	 * default locale.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void localeFollowsTheLangPreferenceOverTheDeviceLanguage() {
		// With no lang preference the device locale decides: zh-CN stays, zh-HK becomes zh-TW, and
		// anything else, here French, falls back to English.
		Locale.setDefault(new Locale("zh", "CN"));
		assertEquals(new Locale("zh", "CN"), app.getLocale());
		Locale.setDefault(new Locale("zh", "HK"));
		assertEquals(new Locale("zh", "TW"), app.getLocale());
		Locale.setDefault(Locale.FRANCE);
		assertEquals(new Locale("en"), app.getLocale());

		// A stored lang wins over the device: 2 gives zh-TW, 0 gives English even on a zh-CN
		// device, and 1 gives zh-CN.
		app.getPreferences().putInt("lang", 2);
		assertEquals(new Locale("zh", "TW"), app.getLocale());
		Locale.setDefault(new Locale("zh", "CN"));
		app.getPreferences().putInt("lang", 0);
		assertEquals(new Locale("en"), app.getLocale());
		app.getPreferences().putInt("lang", 1);
		assertEquals(new Locale("zh", "CN"), app.getLocale());
	}

	@Test
	public void messageCodesMapToTheirTextsAndOthersToTheGenericOne() {
		assertEquals(app.getString(R.string.error_network), app.getMessageForCode(101));
		assertEquals(app.getString(R.string.error_parse), app.getMessageForCode(102));
		assertEquals(app.getString(R.string.error_not_found), app.getMessageForCode(103));
		assertEquals(app.getString(R.string.error_server), app.getMessageForCode(104));
		// Codes just outside 101 to 104, here 100 and 105, get the generic text.
		assertEquals(app.getString(R.string.error_unknown), app.getMessageForCode(100));
		assertEquals(app.getString(R.string.error_unknown), app.getMessageForCode(105));
		assertNotEquals(app.getMessageForCode(101), app.getMessageForCode(102));
	}
}
