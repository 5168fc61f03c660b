/*
 * Starts DownloadService for the shown entry's EPUB link when the download button is tapped, then
 * flips the button switcher.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zalmeno.ibook.download.DownloadService;

class DownloadClickListener implements View.OnClickListener {
	
	final BookDetailFragment owner;
	
	DownloadClickListener(BookDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (this.owner.entry == null)
			return;
		
		// States 2 and 3 mean the book is downloading or already owned, so no second request is
		// sent.
		if (owner.state == 3 || owner.state == 2)
			return;
		
		Link epubLink = this.owner.entry.getEpubLink();
	
		// Without an EPUB link or a title there is nothing to fetch or name.
		if (epubLink == null || this.owner.entry.title == null)
			return;
		
		Intent intent = new Intent(this.owner.activity, DownloadService.class);
		// entryId is the local identifier of the downloaded entry
		if (this.owner.entry.id == null)
			intent.putExtra("entryId", epubLink.href);
		else
			intent.putExtra("entryId", this.owner.entry.id);
		
		// url refers to the remote url where the book asset can be found
		intent.putExtra("url", epubLink.href); 
		intent.putExtra("title", this.owner.entry.title);
		
		this.owner.activity.startService(intent);
		
		// Flips to the other switcher child right away; onShow and the import-done broadcast rerun
		// updateState later.
		owner.switcher.showNext();
	}
	
}
