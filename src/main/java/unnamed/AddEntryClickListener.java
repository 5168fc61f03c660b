package unnamed;

import android.os.Bundle;
import android.view.View;

class AddEntryClickListener implements View.OnClickListener {
    final SettingsPage owner;

    AddEntryClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Opens reader settings on the same host stack. Views are built and the action button
        // labeled before the push.
        ReaderSettingsFragment fragment = new ReaderSettingsFragment(this.owner.activity, this.owner.host);
        fragment.initViews((Bundle)null);
        fragment.showActionButton(this.owner.activity.getString(2131230752));
        this.owner.host.push(fragment);
    }
}
