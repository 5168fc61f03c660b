/*
 * Tests ScreenNavigator's push, pop and popToRoot. Rec screens append their lifecycle calls to a
 * shared log. Each test compares that log, the top screen, the visibility of views and their
 * parents. Every navigator is set as the activity's content, so its root view is attached as it
 * would be in the app.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigator's stack rules, with screens that record their lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> log = new ArrayList<String>();

	/**
	 * freeze drops the root view and unfreeze rebuilds it. The log therefore shows whether the
	 * navigator unfroze a screen before showing it.
	 */
	class Rec extends BaseScreen {
		final String name;
		Rec(String name) { super(ScreenNavigatorTest.this.activity); this.name = name; }
		public void initViews(Bundle b) { rootView = new FrameLayout(activity); }
		public void onShow() { log.add(name + ".show"); }
		public void onHide() { log.add(name + ".hide"); }
		public void onPause() { log.add(name + ".pause"); }
		public void onDestroy() { log.add(name + ".destroy"); }
		public void freeze() { super.freeze(); rootView = null; }
		public void unfreeze() { super.unfreeze(); initViews(null); log.add(name + ".unfreeze"); }
	}

	/**
	 * Builds the views before the push, so getRootView is not null when the screen is pushed.
	 */
	private Rec screen(String name) {
		Rec r = new Rec(name);
		r.initViews(null);
		return r;
	}

	private ScreenNavigator nav() {
		ScreenNavigator nav = new ScreenNavigator(activity);
		nav.initViews(null);
		activity.setContentView(nav.getRootView());
		return nav;
	}

	@Test
	public void pushHidesTheCoveredScreenAndPopShowsItAgainButKeepsTheRoot() {
		ScreenNavigator nav = nav();
		Rec root = screen("root");
		Rec page = screen("page");
		nav.push(root);
		nav.push(page);
		assertSame(page, nav.getTop());
		assertEquals(View.INVISIBLE, root.getRootView().getVisibility());
		assertSame(page, nav.pop());
		// Pushing page hides root by making it INVISIBLE, not by removing it. pop hides, pauses
		// and destroys page, detaches its view, then shows root again.
		assertEquals("[root.show, root.hide, page.show, page.hide, page.pause, page.destroy, root.show]",
				log.toString());
		assertNull(page.getRootView().getParent());
		assertEquals(View.VISIBLE, root.getRootView().getVisibility());

		log.clear();
		// Popping the last screen returns null and changes nothing: root stays on top and
		// attached, with no lifecycle calls.
		assertNull(nav.pop());
		assertSame(root, nav.getTop());
		assertSame(nav.getRootView(), root.getRootView().getParent());
		assertTrue(log.isEmpty());
	}

	@Test
	public void popToRootShowsTheRootOnceAndUnfreezesItFirst() {
		ScreenNavigator nav = nav();
		Rec root = screen("root");
		nav.push(root);
		nav.push(screen("a"));
		nav.push(screen("b"));
		root.freeze();
		log.clear();
		nav.popToRoot();
		// b, on top, is hidden before it is torn down. a, already hidden, is only paused and
		// destroyed. The frozen root is unfrozen before its single show, leaving one child in the
		// navigator.
		assertEquals("[b.hide, b.pause, b.destroy, a.pause, a.destroy, root.unfreeze, root.show]", log.toString());
		assertSame(nav.getRootView(), root.getRootView().getParent());
		assertEquals(1, ((FrameLayout) nav.getRootView()).getChildCount());
	}
}
