/*
 * Reacts to a pick in the background list: it applies the chosen key to the preview and the
 * current theme entry and refreshes the title and background cells, reached through its owner's
 * owner.
 */
package unnamed;

import com.zalmeno.akit.ui.SimpleChoiceListView;
import com.zalmeno.ibook.R;

class BackgroundChangeListener implements SimpleChoiceListView.OnChangeListener {
    final ChooseBackgroundClickListener owner;

    BackgroundChangeListener(ChooseBackgroundClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object value) {
        // The picked value's string form is the background key; a null value would throw here.
        String key = value.toString();
        this.owner.owner.preview.applyBackground(key);
        this.owner.owner.currentTheme.background = key;
        // A manual change marks the entry "custom", and the title cell shows the custom label
        // instead of a theme name.
        this.owner.owner.currentTheme.id = "custom";
        this.owner.owner.titleCell.setRightText(this.owner.owner.activity.getString(R.string.custom_theme));
        // The row shows the key's localized label rather than the raw key.
        String label = this.owner.owner.localizedName(key);
        this.owner.owner.backgroundCell.setRightText(label);
    }
}
