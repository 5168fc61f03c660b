/*
 * Wraps a ScreenNavigator inside one screen so a separate activity can host a small stack of
 * pages. startNavScreen launches VCActivity with the name of the page to open. initViews builds
 * the navigator, picks the first page by that name and pushes it. Back presses and show/hide
 * events go to whatever page is on top of the stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalmeno.ibook.util.VCActivity;

public class NavScreen extends BaseScreen {
    private String screenName;
    private ScreenNavigator controller;
    private BaseScreen screen;

    public NavScreen(Activity activity, String screenName) {
        super(activity);
        this.screenName = screenName;
    }

    @Override
    public void initViews(Bundle bundle) {
        controller = new ScreenNavigator(activity);
        controller.initViews(null);
        rootView = controller.getRootView();
        // create page
        if ("MasterSetting".equals(screenName)) {
            screen = new SettingsPage(activity, controller);
        } else if ("SearchBooks".equals(screenName)) {
            screen = new SearchBooksScreen(activity, controller);
        } else if ("FileChooser".equals(screenName)) {
            screen = new FileChooserScreen(activity, controller);
        }
        if (screen != null) {
            screen.initViews(null);
            controller.push(screen);
        }
    }

    @Override
    public boolean onBackPressed() {
        BaseScreen top = controller.getTop();
        // The top page handles back first; only if it returns false does the navigator get the
        // event.
        if (top.onBackPressed()) {
            return true;
        }
        return controller.onBackPressed();
    }

    public static void startNavScreen(Activity host, String screenName, int requestCode) {
        Intent intent = new Intent(host, VCActivity.class);
        intent.putExtra("lt.ibook.extra.vc", "NavScreen");
        intent.putExtra("lt.ibook.extra.vc.arg1", screenName);
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onShow() {
        BaseScreen top = controller.getTop();
        if (top != null) {
            top.onShow();
        }
    }

    @Override
    public void onHide() {
        BaseScreen top = controller.getTop();
        if (top != null) {
            top.onHide();
        }
    }
}
