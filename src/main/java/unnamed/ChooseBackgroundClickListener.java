/*
 * Opens the theme editor's background list, which offers both textures and colors. The chosen key
 * goes to BackgroundChangeListener.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.zalmeno.akit.ui.SimpleChoiceListView;

class ChooseBackgroundClickListener implements View.OnClickListener {
    final ThemeEditPage owner;

    ChooseBackgroundClickListener(ThemeEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Background choices list textures first, then colors. Labels and keys are joined in the
        // same order, so 3 textures and 5 colors give 8 rows with colors at 3 to 7.
        String[] labels = new String[this.owner.textureLabels.length + this.owner.colorLabels.length];
        String[] keys = new String[this.owner.textureKeys.length + this.owner.colorKeys.length];
        Utils.joinArrays(labels, this.owner.textureLabels, this.owner.colorLabels);
        Utils.joinArrays(keys, this.owner.textureKeys, this.owner.colorKeys);
        // Matching against the joined keys lets either a texture or a color start selected; the
        // index counts textures first.
        int selected = Utils.indexOfIgnoreCase(keys, this.owner.currentTheme.background, 0);
        SimpleChoiceListView choiceView = new SimpleChoiceListView(this.owner.activity, labels, keys, selected, this.owner.background);
        choiceView.setValueViewProvider(new ColorValueProvider(this.owner));
        // The change listener gets this click listener, through which it can reach the page's
        // arrays and theme.
        choiceView.setOnChangeListener(new BackgroundChangeListener(this));
        ListView listView = choiceView.getListView();
        this.owner.showInPanel(listView);
    }
}
