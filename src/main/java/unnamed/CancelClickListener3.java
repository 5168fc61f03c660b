package unnamed;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {

    final AddBookmarkScreen owner;

    CancelClickListener3(AddBookmarkScreen scr) {
        super();
        owner = scr;
    }

    public void onClick(View view) {
        owner.finishActivity(true);
    }
}
