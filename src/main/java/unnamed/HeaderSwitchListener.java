/*
 * Stores the header switch's new state as the show_header boolean in the settings page's prefs
 * each time it flips.
 */
package unnamed;

import com.zalmeno.akit.ui.SwitchView;

class HeaderSwitchListener implements SwitchView.OnCheckedChangeListener {
    final SettingsPage owner;

    HeaderSwitchListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(SwitchView view, boolean checked) {
        this.owner.prefs.putBoolean("show_header", checked);
    }
}
