/*
 * Overlay screen listing a book's table of contents. initViews inflates the layout, wires the
 * close button and list clicks, and builds a TocAdapter that reads book and currentChapter from
 * this screen, so the constructor must set them first. The item listener later reaches the adapter
 * through tocAdapter and the viewer through viewer.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.zalmeno.ibook.viewer.ViewerActivity;

public class TableOfContents extends BaseScreen {
  Book book;
  TocEntry currentChapter;
  ScreenNavigator navigator;
  ViewerActivity viewer;
  private ListView listView;
  TocAdapter tocAdapter;
  private Button closeButton;

  public TableOfContents(ViewerActivity viewer, ScreenNavigator navigator, Book book,
      TocEntry currentChapter) {
    super(viewer);
    this.viewer = viewer;
    this.navigator = navigator;
    this.book = book;
    this.currentChapter = currentChapter;
  }

  public void initViews(Bundle savedInstanceState) {
    rootView = inflateLayout(R.layout.toc_dialog);
    closeButton = ((Button) rootView.findViewById(R.id.toc_dialog_close));
    closeButton.setOnClickListener(new TocDialogButtonListener(this));

    listView = ((ListView) rootView.findViewById(R.id.toc_dialog_listview));
    tocAdapter = new TocAdapter(this, activity);
    listView.setAdapter(tocAdapter);
    listView.setOnItemClickListener(new TocItemClickListener(this));
  }

}
