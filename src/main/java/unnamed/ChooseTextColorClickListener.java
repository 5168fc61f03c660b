/*
 * Opens the theme editor's color list for the text color. The choice goes to
 * TextColorChangeListener.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ChooseTextColorClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    ChooseTextColorClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Text color is picked from the color keys only, never textures. ColorValueProvider draws
        // each row as a swatch.
        int selected = Utils.indexOfIgnoreCase(this.owner.colorKeys, this.owner.currentTheme.textColor, 0);
        SimpleChoiceListView choiceView = new SimpleChoiceListView(this.owner.activity, this.owner.colorLabels, this.owner.colorKeys, selected, this.owner.background);
        choiceView.setValueViewProvider(new ColorValueProvider(this.owner));
        // The change listener gets this click listener, through which it can reach the page.
        choiceView.setOnChangeListener(new TextColorChangeListener(this));
        ListView listView = choiceView.getListView();
        this.owner.showInPanel(listView);
    }
}
