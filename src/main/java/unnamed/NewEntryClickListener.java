package unnamed;

import android.os.Bundle;
import android.view.View;

class NewEntryClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    NewEntryClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Passing true makes the editor load and save the day theme, not the night theme.
        ThemeEditPage page = new ThemeEditPage(this.owner.activity, this.owner.listener, true);
        page.initViews((Bundle)null);
        this.owner.listener.push(page);
    }
}
