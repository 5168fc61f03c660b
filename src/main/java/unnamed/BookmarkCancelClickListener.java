/*
 * Cancel button of AddBookmarkScreen: it closes the screen through finishActivity(true) and stores
 * nothing.
 */
package unnamed;

import android.view.View;

class BookmarkCancelClickListener implements View.OnClickListener {

    final AddBookmarkScreen owner;

    BookmarkCancelClickListener(AddBookmarkScreen scr) {
        super();
        owner = scr;
    }

    public void onClick(View view) {
        owner.finishActivity(true);
    }
}
