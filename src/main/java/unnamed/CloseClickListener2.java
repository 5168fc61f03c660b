package unnamed;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final EntryEditPage owner;

    CloseClickListener2(EntryEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Same as the back key: hides an open panel, otherwise pops the page.
        this.owner.close();
    }
}
