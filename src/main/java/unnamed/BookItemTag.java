/*
 * Holds a shelf cell's or list row's views, its book position and a refresh flag in public fields
 * for direct access.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tag of a shelf cell or list row: its views, the book's position and whether its cover still has
 * to be loaded.
 */
public class BookItemTag {
	public ImageView cover;
	public TextView title;
	public TextView author;
	public int position;
	public boolean needsRefresh;
}
