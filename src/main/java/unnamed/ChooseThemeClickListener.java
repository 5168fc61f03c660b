/*
 * Opens the list of saved themes in the theme editor's panel. The chosen theme id goes to
 * ThemeChangeListener.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ChooseThemeClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    ChooseThemeClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Both arrays are fetched fresh on every click, so themes added since the last click
        // appear.
        String[] labels = this.owner.dataSource.getThemeLabels();
        String[] ids = this.owner.dataSource.getThemeIds();
        // Labels and ids come from the data source in parallel. The row whose id matches the
        // current theme starts selected, and ThemeValueProvider draws each theme as a sample.
        int selected = Utils.indexOfIgnoreCase(ids, this.owner.currentTheme.id, 0);
        SimpleChoiceListView choiceView = new SimpleChoiceListView(this.owner.activity, labels, ids, selected, this.owner.background);
        choiceView.setValueViewProvider(new ThemeValueProvider(this.owner));
        // The change listener gets this click listener, through which it can reach the page.
        choiceView.setOnChangeListener(new ThemeChangeListener(this));
        ListView listView = choiceView.getListView();
        this.owner.showInPanel(listView);
    }
}
