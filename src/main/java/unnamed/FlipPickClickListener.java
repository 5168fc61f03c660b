package unnamed;

import android.view.View;

class FlipPickClickListener implements View.OnClickListener {
    final SettingsPage owner;

    FlipPickClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(2131099652);
        // Preselects the stored flip_effect index. The default of 0 matches the one initViews uses
        // for the cell.
        int selected = this.owner.prefs.getInt("flip_effect", 0);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(2131230770), null, entries, selected, new FlipPickListener(this, entries));
    }
}
