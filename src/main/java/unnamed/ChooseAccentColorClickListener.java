/*
 * Opens the theme editor's color list for the accent color. The choice goes to
 * AccentColorChangeListener.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ChooseAccentColorClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    ChooseAccentColorClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Accent color uses the same color-only list as text color, preselecting the current
        // accent.
        int selected = Utils.indexOfIgnoreCase(this.owner.colorKeys, this.owner.currentTheme.accentColor, 0);
        SimpleChoiceListView choiceView = new SimpleChoiceListView(this.owner.activity, this.owner.colorLabels, this.owner.colorKeys, selected, this.owner.background);
        choiceView.setValueViewProvider(new ColorValueProvider(this.owner));
        // The listener gets this click listener, through which it can reach the ThemeEditPage.
        choiceView.setOnChangeListener(new AccentColorChangeListener(this));
        ListView listView = choiceView.getListView();
        this.owner.showInPanel(listView);
    }
}
