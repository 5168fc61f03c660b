/*
 * Reacts to a pick in the accent colour list: it applies the chosen key to the live preview and
 * the current theme entry and refreshes the title and accent colour cells. The state it changes is
 * reached through its owner's owner, the object holding preview, theme and cells.
 */
package unnamed;

import com.zalmeno.akit.ui.SimpleChoiceListView;
import com.zalmeno.ibook.R;

class AccentColorChangeListener implements SimpleChoiceListView.OnChangeListener {
    final ChooseAccentColorClickListener owner;

    AccentColorChangeListener(ChooseAccentColorClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object value) {
        // The picked value's string form is the colour key used everywhere below; a null value
        // would throw here.
        String key = value.toString();
        // Only accentColor changes. As with the other pickers, the id becomes "custom" and the
        // title and row text update.
        this.owner.owner.preview.applyAccentColor(key);
        this.owner.owner.currentTheme.accentColor = key;
        this.owner.owner.currentTheme.id = "custom";
        this.owner.owner.titleCell.setRightText(this.owner.owner.activity.getString(R.string.custom_theme));
        // The row shows the localized label for the key rather than the raw key.
        String label = this.owner.owner.localizedName(key);
        this.owner.owner.accentColorCell.setRightText(label);
    }
}
