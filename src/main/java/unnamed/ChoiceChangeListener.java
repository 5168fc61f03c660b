package unnamed;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ChoiceChangeListener implements SimpleChoiceListView.OnChangeListener {
    final ChoiceListClickListener owner;

    ChoiceChangeListener(ChoiceListClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object value) {
        // The preview, the stored setting and the cell text all receive the same chosen string.
        String encoding = value.toString();
        this.owner.owner.previewHelper.applyFontFamily(encoding);
        this.owner.owner.settings.fontFamily = encoding;
        this.owner.owner.languageCell.setRightText(encoding);
    }
}
