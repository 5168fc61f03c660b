/*
 * Builds the add-bookmark screen from the extras that startAddBookmark packs into an intent for
 * VCActivity. initViews reads those extras, pre-fills the note with a chapter-and-page title,
 * shows a one-line summary and raises the soft keyboard. The cancel and save listeners receive
 * this screen and can end it through finishActivity, which sets the result code, toggles the
 * keyboard once more and closes the activity.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmeno.ibook.BookApp;
import com.zalmeno.ibook.util.VCActivity;

import java.text.MessageFormat;

public class AddBookmarkScreen extends BaseScreen {

    BookApp app;
    EditText noteEdit;
    private TextView summaryView;
    int bookId;
    private Button cancelButton;
    private Button saveButton;

    public AddBookmarkScreen(Activity activity) {
        super(activity);
    }

    public void initViews(Bundle savedState) {
        app = (BookApp) activity.getApplication();
        rootView = inflateLayout(R.layout.add_bookmark);
        noteEdit = (EditText) rootView.findViewById(R.id.bm_note);

        Intent intent = activity.getIntent();
        // Extra keys here must match those written by startAddBookmark; a missing id yields -1,
        // and that value is passed straight to getBook.
        bookId = intent.getIntExtra("lt.ibook.id", -1);
        String bookTitle = app.getEpubImporter().getBook(bookId).getTitle();
        String chapName = intent.getStringExtra("lt.ibook.chapName");
        int pageNum = intent.getIntExtra("lt.ibook.pageNum", 0);
        int pageCount = intent.getIntExtra("lt.ibook.pageCount", 0);
        intent.getFloatExtra("lt.ibook.position", 0);

        // build default title
        String noteText = chapName + " - "
                + activity.getString(R.string.page) + " "
                + pageNum + "/" + pageCount;
        // Example: chapter "Intro", page 3 of 10 gives "Intro - " plus the page string plus "
        // 3/10", which the user may edit.
        noteEdit.setText(noteText);

        summaryView = (TextView) rootView.findViewById(R.id.bm_summary);
        // The format string's {0}, {1} and {2} receive the book title, the chapter name and the
        // same "3/10" style page text.
        Object[] messageArgs = {bookTitle, chapName, pageNum + "/" + pageCount};
        MessageFormat format = new MessageFormat(activity.getString(R.string.bm_summary_format));
        String summary = format.format(messageArgs);
        summaryView.setText(summary);

        // Shows the keyboard for the note field; SHOW_FORCED keeps it up, which is why
        // finishActivity toggles it again before closing. This is skipped when the service is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(noteEdit, 0);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        cancelButton = (Button) rootView.findViewById(R.id.cancel);
        saveButton = (Button) rootView.findViewById(R.id.save);

        setupListeners();
    }

    void finishActivity(boolean cancel) {
        // An empty intent is returned as data in both cases, so only the result code distinguishes
        // the two outcomes.
        Intent data = new Intent();
        if (cancel) {
            activity.setResult(Activity.RESULT_CANCELED, data);
        } else {
            activity.setResult(Activity.RESULT_OK, data);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        activity.finish();
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new BookmarkCancelClickListener(this));
        saveButton.setOnClickListener(new BookmarkSaveClickListener(this));
    }

    /**
     * VCActivity selects this screen through the "AddBookmark" value of the vc extra, and each
     * argument travels as its own extra.
     */
    public static void startAddBookmark(Context ctx, int bookId, String chapName,
                                        int pageNum, int pageCount, int fileIdx, float position) {
        Intent intent = new Intent(ctx, VCActivity.class);
        intent.putExtra("lt.ibook.extra.vc", "AddBookmark");
        intent.putExtra("lt.ibook.id", bookId);
        intent.putExtra("lt.ibook.chapName", chapName);
        intent.putExtra("lt.ibook.pageNum", pageNum);
        intent.putExtra("lt.ibook.pageCount", pageCount);
        intent.putExtra("lt.ibook.fileIndex", fileIdx);
        intent.putExtra("lt.ibook.position", position);
        ctx.startActivity(intent);
    }
}
