package unnamed;

import android.os.Bundle;
import android.view.View;

class EditEntryClickListener implements View.OnClickListener {
    final ReaderSettingsFragment owner;

    EditEntryClickListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Passing false makes the editor load and save the night theme, not the day theme.
        ThemeEditPage page = new ThemeEditPage(this.owner.activity, this.owner.listener, false);
        page.initViews((Bundle)null);
        this.owner.listener.push(page);
    }
}
