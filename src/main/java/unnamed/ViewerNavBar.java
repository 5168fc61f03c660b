/*
 * Runs the overlay bar shown over the reader: buttons, a seek bar and labels for the current file
 * and page. init must come before initViews, since initViews reads the book, file index and page
 * values that init stores. Clicks and seek releases set pendingAction and go through
 * dispatchAction, which hides the overlay and sends the action to ViewerActivity. The 0 to 200
 * seek bar gives the current file about half its range and splits the rest evenly among the other
 * files, so dragging can move to another file or to a page inside this one.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class ViewerNavBar extends BaseScreen {

    private Book book;

    ImageButton tocButton;
    ImageButton newBookmarkButton;
    ImageButton bookmarkListButton;
    ImageButton prevButton;
    ImageButton nextButton;
    ImageButton themeFlipButton;
    ImageButton settingButton;
    Button shelfButton;

    /**
     * Action name set by NavButtonListener or SeekListener just before dispatchAction reads it;
     * null means nothing is sent.
     */
    String pendingAction;

    private int pageIndex;
    private int pageCount;
    private int fileIndex;
    private int fileCount;
    /**
     * File and page the seek bar currently points at. They start equal to the open position and
     * are sent with a "seek" action.
     */
    private int selectedFile;
    private int selectedPage;
    // seek bar setting
    private int seekMin; //含（首位）这个区间
    private int seekMax; //含（末位）这个区间
    // 每个文件占用的进度单位
    private float seekScale;

    private View toolbarView;

    ViewerActivity viewer;

    public ViewerNavBar(ViewerActivity activity) {
        super(activity);
        viewer = activity;
    }

    public void init(Book book, int fileIndex, int pageCount, int pageIndex) {
        this.book = book;
        this.fileCount = this.book.getCount();
        this.fileIndex = fileIndex;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }

    public void initViews(Bundle savedState) {
        rootView = inflateLayout(R.layout.viewer_navbar);
        toolbarView = rootView.findViewById(R.id.toolbar);
        tocButton = (ImageButton) rootView.findViewById(R.id.nav_toc);
        tocButton.setOnClickListener(clickListener);
        CoverImageUtils.setTintedImage(activity, tocButton, R.drawable.vc_nav_toc);

        newBookmarkButton = (ImageButton) rootView.findViewById(R.id.new_bookmark);
        newBookmarkButton.setOnClickListener(clickListener);
        bookmarkListButton = (ImageButton) rootView.findViewById(R.id.bookmark_list);
        bookmarkListButton.setOnClickListener(clickListener);

        themeFlipButton = (ImageButton) rootView.findViewById(R.id.toggle_day_night);
        themeFlipButton.setOnClickListener(clickListener);
        CoverImageUtils.setTintedImage(activity, themeFlipButton, R.drawable.vc_toggle_day_night);

        // setting button
        settingButton = (ImageButton) rootView.findViewById(R.id.nav_setting);
        settingButton.setOnClickListener(clickListener);
        CoverImageUtils.setTintedImage(activity, settingButton, R.drawable.vc_nav_setting);

        shelfButton = (Button) rootView.findViewById(R.id.nav_shelf);
        shelfButton.setOnClickListener(clickListener);

        prevButton = (ImageButton) rootView.findViewById(R.id.nav_prev);
        // Prev and next are disabled rather than wired at the first and last file.
        if (fileIndex > 0) {
            prevButton.setOnClickListener(clickListener);
        } else {
        	prevButton.setEnabled(false);
        }

        nextButton = (ImageButton) rootView.findViewById(R.id.nav_next);
        if (fileIndex < fileCount - 1) {
            nextButton.setOnClickListener(clickListener);
        } else {
            nextButton.setEnabled(false);
        }

        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        // Fixed 200-unit scale that computeSeekRange and onSeek both assume.
        seekBar.setMax(200);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));

        fileTitleView = (TextView) rootView.findViewById(R.id.file_title);
        pageInfoView = (TextView) rootView.findViewById(R.id.page_info);

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(book.getTitle());

        // 初始化为当前页所在的文件
        selectedFile = fileIndex;
        selectedPage = pageIndex;

        computeSeekRange();

        updateSeekBar();
        updateLabels();
        // The toolbar shares the button listener, so a tap on it dispatches with pendingAction
        // unchanged.
        toolbarView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new NavButtonListener(this);

    final void dispatchAction() {
        viewer.hideOverlay();
        // Only seek carries a target; other actions send just the action name.
        if (pendingAction != null) {
            Intent intent = new Intent();
            intent.setAction(pendingAction);
            // 跳转到指定的页面
            if ("seek".equals(pendingAction)) {
                intent.putExtra("file.idx", selectedFile);
                intent.putExtra("page.idx", selectedPage);
            }
            viewer.handleAction(intent);
        }
    }

	/**
	 * Maps pageIndex into seekMin..seekMax; e.g. range 51 to 150 with 10 pages and pageIndex 4
	 * gives 51 + 4*100/10 = 91, capped at seekMax.
	 */
	private void updateSeekBar() {
		// update seek bar progress value
        int progress = Math.min(seekMax, seekMin + pageIndex
			* (seekMax - seekMin + 1) / pageCount);
        seekBar.setProgress(progress);
	}

	final void onSeek(int progress) {
        if (fileCount <= 1) {
            selectedFile = fileIndex;
            // With a single file, progress scales over 200 units, e.g. 100 with 10 pages gives
            // page 5; results are kept within 1..pageCount.
            selectedPage = progress * pageCount / 200;
            if (selectedPage < 1) {
            	selectedPage = 1;
            }
            if (selectedPage > pageCount) {
            	selectedPage = pageCount;
            }
        } else {
            // With five files at index 2 (range 51 to 150, scale 25), progress 30 selects file 1,
            // and progress 175 selects file 2 + ceil(25/25) = 3.
            if (progress < seekMin) {
                // determine selected file
                selectedFile =
                    (int) Math.floor(progress / seekScale);
            } else if (progress > seekMax) {
                // determine selected file
                selectedFile = (int) (fileIndex + Math.ceil((progress - seekMax)
                    / seekScale));
            } else {
                // Inside the current file's band, progress 100 with 10 pages gives (100 - 51 +
                // 1)*10/100 = page 5.
                selectedFile = fileIndex;
                // determine current page
                selectedPage = (progress - seekMin + 1)
                    * pageCount / (seekMax - seekMin + 1);
                if (selectedPage < 1) {
                    selectedPage = 1;
                }
                if (selectedPage > pageCount) {
                    selectedPage = pageCount;
                }
            }
		}
        updateLabels();
	}

    private void updateLabels() {
        // update title and text
        String title = book.getTitleAt(selectedFile);
        fileTitleView.setText(title);
        // Page text is shown only for the open file; for another file only its title is shown.
        if (selectedFile == fileIndex) {
            StringBuilder buff = new StringBuilder(32);
            buff.append(activity.getString(R.string.page))
                .append(": ")
                .append(selectedPage)
                .append("/").append(pageCount);
            pageInfoView.setText(buff.toString());
        } else {
            pageInfoView.setText("");
        }
    }

    private void computeSeekRange() {
        // compute seek ranges
        if (fileCount <= 1) {
            // if book has only one file,
            //   use whole range to present pages
            seekMin = 1;
            seekMax = 200;
        } else if (fileCount > 1) {
            // if book has more than one file,
            //   the current file takes half of the range, the other files share the rest
            seekScale = 100.0f / (fileCount - 1);
            // Example with five files and fileIndex 2: scale is 100/4 = 25, seekMin is floor(51) =
            // 51 and seekMax is ceil(200 - 2*25) = 150, so this file gets 100 units and each other
            // file gets 25.
            seekMin = (int) Math.floor(fileIndex * seekScale + 1);
            seekMax = (int) Math.ceil(200.0f
                - (fileCount - fileIndex - 1) * seekScale);
        }
    }

    private SeekBar seekBar;
    private TextView fileTitleView;
    private TextView pageInfoView;

    private TextView titleView;
}
