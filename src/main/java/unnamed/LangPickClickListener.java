package unnamed;

import android.view.View;

class LangPickClickListener implements View.OnClickListener {
    final SettingsPage owner;

    LangPickClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(2131099651);
        // Preselects the stored lang index. The default of 0 matches the one initViews uses for
        // the cell.
        int selected = this.owner.prefs.getInt("lang", 0);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(2131230769), null, entries, selected, new LangPickListener(this, entries));
    }
}
