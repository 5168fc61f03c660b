package unnamed;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ThemeChangeListener implements SimpleChoiceListView.OnChangeListener {
    final ChooseThemeClickListener owner;

    ThemeChangeListener(ChooseThemeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object value) {
        String themeId = value.toString();
        // Picking a theme replaces currentTheme with the data source's object, dropping earlier
        // edits. The preview and all four cells are then refreshed to match it.
        this.owner.owner.currentTheme = this.owner.owner.dataSource.getThemeById(themeId);
        this.owner.owner.preview.applyTheme(this.owner.owner.currentTheme);
        this.owner.owner.titleCell.setRightText(this.owner.owner.currentTheme.name);
        String backgroundName = this.owner.owner.localizedName(this.owner.owner.currentTheme.background);
        this.owner.owner.backgroundCell.setRightText(backgroundName);
        String textColorName = this.owner.owner.localizedName(this.owner.owner.currentTheme.textColor);
        this.owner.owner.textColorCell.setRightText(textColorName);
        String accentColorName = this.owner.owner.localizedName(this.owner.owner.currentTheme.accentColor);
        this.owner.owner.accentColorCell.setRightText(accentColorName);
    }
}
