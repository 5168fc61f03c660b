package com.zalmeno.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.zalmeno.ibook.R;
import com.zalmeno.ibook.util.VCActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabScratchTest {
	public static class Tabs extends TabBarActivity {
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			assertNotNull(bottomBar);
			addTab("A", R.drawable.tab_catalog, R.drawable.tab_catalog_selected, new Intent(this, VCActivity.class).putExtra("lt.ibook.extra.vc", "MyCatalogNav"));
			addTab("B", R.drawable.tab_search, R.drawable.tab_search_selected, new Intent(this, VCActivity.class).putExtra("lt.ibook.extra.vc", "NavScreen").putExtra("lt.ibook.extra.vc.arg1", "SearchBooks"));
			buildTabs();
		}
	}
	@Test public void tabs() {
		try { Object at = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		java.lang.reflect.Field f = at.getClass().getDeclaredField("mSystemContext"); f.setAccessible(true);
		f.set(at, ((android.content.ContextWrapper) org.robolectric.RuntimeEnvironment.getApplication()).getBaseContext());
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags"); Class<?> fl = Class.forName("com.android.sdksandbox.flags.Flags");
		java.lang.reflect.Field g = fl.getDeclaredField("FEATURE_FLAGS"); g.setAccessible(true);
		g.set(null, java.lang.reflect.Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[]{ff}, (px, m, a) -> false)); } catch (Exception e) { throw new RuntimeException(e); }
		Tabs t = Robolectric.buildActivity(Tabs.class).setup().get();
		ViewGroup bar = (ViewGroup) t.findViewById(R.id.tab_bar);
		assertEquals(2, bar.getChildCount());
		ViewGroup tc = (ViewGroup) t.findViewById(R.id.tab_content);
		System.out.println("TC " + tc.getChildCount() + " " + (tc.getChildCount()>0? tc.getChildAt(0) : null) + " act " + t.getLocalActivityManager().getActivity("0"));
		VCActivity a0 = (VCActivity) t.getLocalActivityManager().getActivity("0");
		System.out.println("A0 " + a0.getWindow().getDecorView() + " " + a0.findViewById(R.id.catalogpicker_list));
		assertNotNull(t.findViewById(R.id.catalogpicker_list));
		bar.getChildAt(1).performClick();
		assertNotNull(t.findViewById(R.id.search_box));
		bar.getChildAt(0).performClick();
		bar.getChildAt(0).performClick();
		VCActivity a = (VCActivity) t.getLocalActivityManager().getActivity("0");
		a.findViewById(R.id.catalogpicker_add).performClick();
		Intent started = shadowOf(t).getNextStartedActivityForResult().intent;
		System.out.println("STARTED " + started);
	}
}
