/*
 * Save button of AddBookmarkScreen: reads the place from the launching intent and stores a
 * bookmark named by the note.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class BookmarkSaveClickListener implements View.OnClickListener {

    final AddBookmarkScreen owner;

    BookmarkSaveClickListener(AddBookmarkScreen bookmarkscreen1) {
        super();
        owner = bookmarkscreen1;
    }

    public void onClick(View view) {
        Intent intent = owner.activity.getIntent();
        // Missing extras default to file 0 and position 0.
        int fileIdx = intent.getIntExtra("lt.ibook.fileIndex", 0);
        float position = intent.getFloatExtra("lt.ibook.position", 0);
        String note = owner.noteEdit.getText().toString();
        // A blank or whitespace-only note is handled like Cancel: finishActivity(true) runs and no
        // row is written.
        if (note == null || note.trim().length() == 0) {
            owner.finishActivity(true);
        } else {
            Bookmark bookmark = new Bookmark(owner.bookId, fileIdx, position, note);
            bookmark.save(owner.app.getDatabase());
            owner.finishActivity(false);
        }
    }
}
