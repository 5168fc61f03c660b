/*
 * Turns a click on a ViewerNavBar button into an action name stored in pendingAction, then has the
 * bar pass that action to the viewer.
 */
package unnamed;

import android.view.View;

class NavButtonListener implements View.OnClickListener {

    final ViewerNavBar owner;

    NavButtonListener(ViewerNavBar viewernavbar) {
        owner = viewernavbar;
    }

    /**
     * Buttons are matched by identity. A view matching none of them, such as the toolbar, leaves
     * pendingAction at its previous value before dispatch.
     */
    public void onClick(View view) {
        if (view == owner.tocButton) {
            // view toc
            owner.pendingAction = "toc";
        } else if (view == owner.newBookmarkButton) {
            owner.pendingAction = "new-bm";
        } else if (view == owner.bookmarkListButton) {
            owner.pendingAction = "bm-list";
        } else if (view == owner.prevButton) {
        	owner.pendingAction = "prev";
        } else if (view == owner.nextButton) {
        	owner.pendingAction = "next";
        } else if (view == owner.shelfButton) {
            owner.pendingAction = "shelf";
        } else if (view == owner.themeFlipButton) {
            owner.pendingAction = "theme-flip";
        } else if (view == owner.settingButton) {
            owner.pendingAction = "setting";
        }
        // dispatch pending action to activity
        owner.dispatchAction();
    }
}
