/*
 * Runs on the UI thread to put a downloaded cover, or the fallback icon when loading failed, into
 * the row that currently shows the requested position.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

final class ImageApplyTask
    implements Runnable
{

    private ItemHolder holder;
    private Drawable loadedImage;
    private BitmapBackedDrawable fallback;
    private ListView listView;

    public ImageApplyTask(ListView listView, ItemHolder h, Drawable drawable, BitmapBackedDrawable fallbackDrawable)
    {
        this.listView = listView;
        holder = h;
        loadedImage = drawable;
        fallback = fallbackDrawable;
    }

    public void run()
    {
        // findViewWithTag compares tags with equals, and ItemHolder.equals checks only position.
        // So the probe holder finds the row now showing that position, or nothing if it has
        // scrolled away.
        View view = listView.findViewWithTag(holder);
        if(view != null)
        {
            ItemHolder current = (ItemHolder)view.getTag();
            if(current != null)
            {
                ImageView image = current.cover;
                if(image != null)
                {
                    // When no image was loaded (null), the fallback icon is
                    // used.
                    if(loadedImage != null)
                        image.setImageDrawable(loadedImage);
                    else
                        image.setImageDrawable(fallback);
                    // Clears the pending flag that CatalogAdapter set when it queued the fetch.
                    current.loading = false;
                }
            }
        }
    }
}
