/*
 * Switch handler in ReaderSettingsFragment that records whether the day theme is enabled. It then
 * previews the text color and background of the day theme when checked, or of the night theme when
 * unchecked.
 */
package unnamed;

import com.zalmeno.akit.ui.SwitchView;

class ToggleCheckListener implements SwitchView.OnCheckedChangeListener {
    final ReaderSettingsFragment owner;

    ToggleCheckListener(ReaderSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(SwitchView view, boolean checked) {
        this.owner.settings.dayThemeEnabled = checked;
        ReaderTheme theme;
        if (checked) {
            theme = this.owner.settingsStore.getDayTheme();
        } else {
            theme = this.owner.settingsStore.getNightTheme();
        }

        // Only text color and background are previewed; other theme fields are left as they are.
        this.owner.previewHelper.applyTextColor(theme.textColor);
        this.owner.previewHelper.applyBackground(theme.background);
    }
}
