/*
 * Builds a ThemeEditPage with false as its third argument and calls initViews(null) so it has
 * views. It then pushes the page onto the fragment's listener.
 */
package unnamed;

import android.view.View;

class NightThemeClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    NightThemeClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ThemeEditPage page = new ThemeEditPage(this.owner.activity, this.owner.listener, false);
        page.initViews(null);
        this.owner.listener.push(page);
    }
}
