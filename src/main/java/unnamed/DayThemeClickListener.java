/*
 * Day theme button of the reader settings: it opens the theme editor for the day theme.
 */
package unnamed;

import android.view.View;

class DayThemeClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    DayThemeClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Passing true makes the editor load and save the day theme, not the night theme.
        ThemeEditPage page = new ThemeEditPage(this.owner.activity, this.owner.listener, true);
        // Views are built before the push, so the page is complete when it is shown.
        page.initViews(null);
        this.owner.listener.push(page);
    }
}
