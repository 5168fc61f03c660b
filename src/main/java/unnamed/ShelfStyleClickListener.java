package unnamed;

import android.view.View;

import com.zalmeno.ibook.R;

class ShelfStyleClickListener implements View.OnClickListener {
    final SettingsPage owner;

    ShelfStyleClickListener(SettingsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String[] entries = this.owner.activity.getResources().getStringArray(R.array.shelf_styles);
        int selected = this.owner.prefs.getInt("shelf_style", 0);
        DialogHelper.showChoiceDialog(this.owner.activity, this.owner.activity.getString(R.string.shelf_style), null, entries, selected, new ShelfStyleListener(this, entries));
    }
}
