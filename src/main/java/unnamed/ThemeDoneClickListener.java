/*
 * Forwards a tap to the owning ThemeEditPage's close(), holding only that page as its state.
 */
package unnamed;

import android.view.View;

class ThemeDoneClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    ThemeDoneClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Same as the back key: hides an open panel, otherwise pops the page.
        this.owner.close();
    }
}
