/*
 * Opens reader settings from SettingsPage. It creates a ReaderSettingsFragment on the same
 * activity and navigator, builds its views, labels its action button settings_back, then pushes
 * it.
 */
package unnamed;

import android.view.View;

import com.zalmeno.ibook.R;

class ReaderSettingsClickListener implements View.OnClickListener {
    final SettingsPage owner;

    ReaderSettingsClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ReaderSettingsFragment fragment = new ReaderSettingsFragment(this.owner.activity, this.owner.host);
        fragment.initViews(null);
        fragment.showActionButton(this.owner.activity.getString(R.string.settings_back));
        this.owner.host.push(fragment);
    }
}
