/*
 * Click listener for SettingsPage that does nothing; bindClicks attaches it to the back button.
 */
package unnamed;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final SettingsPage owner;

    NoopClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
