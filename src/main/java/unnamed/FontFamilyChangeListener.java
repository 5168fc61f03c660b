/*
 * Reacts to a new font family picked from the choice list by pushing it to the settings page's
 * preview, its settings object and its font family cell.
 */
package unnamed;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class FontFamilyChangeListener implements SimpleChoiceListView.OnChangeListener {
    final ChooseFontFamilyClickListener owner;

    FontFamilyChangeListener(ChooseFontFamilyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object value) {
        // The preview, the stored setting and the cell text all receive the same chosen string.
        String fontFamily = value.toString();
        this.owner.owner.previewHelper.applyFontFamily(fontFamily);
        // Only the in-memory field is assigned here; nothing in this method writes it to storage.
        this.owner.owner.settings.fontFamily = fontFamily;
        this.owner.owner.fontFamilyCell.setRightText(fontFamily);
    }
}
