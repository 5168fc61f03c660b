/*
 * On confirmation, starts DownloadService with the entry id and title, then shows a short toast
 * naming the title. The activity is fetched through CloudBooksJsObj.getActivity each time it is
 * needed.
 */
package unnamed;

import com.zalmeno.ibook.R;

import android.content.Intent;
import android.widget.Toast;

import com.zalmeno.ibook.download.DownloadService;
import com.zalmeno.ibook.viewer.CloudBooksJsObj;

public class DownloadConfirmCallback extends DialogCallback {
  final CloudBooksJsObj jsObject;
  private final String entryId;
  private final String title;

  public DownloadConfirmCallback(CloudBooksJsObj jsObject, String entryId, String title) {
    this.jsObject = jsObject;
    this.entryId = entryId;
    this.title = title;
  }

  public void onConfirm() {
    Intent intent = new Intent(CloudBooksJsObj.getActivity(this.jsObject), DownloadService.class);
    intent.putExtra("entryId", entryId);
    intent.putExtra("title", title);
    // The url extra carries the entry id too, so the service receives the same value under two
    // keys.
    intent.putExtra("url", entryId);
    CloudBooksJsObj.getActivity(this.jsObject).startService(intent);
    Toast
        .makeText(
            CloudBooksJsObj.getActivity(this.jsObject),
            CloudBooksJsObj.getActivity(this.jsObject).getString(R.string.ttx_download_started) + ": " + title
                + "...", Toast.LENGTH_SHORT).show();
  }
}
