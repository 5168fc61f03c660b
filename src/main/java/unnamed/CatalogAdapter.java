/*
 * Supplies the rows of a list from the owner fragment's state: each entry becomes a book row or a
 * navigation row depending on isDownloadable, and while the page reports more pages one extra
 * trailing row shows a fixed text or the last load error. Views are recycled with an ItemHolder
 * stored as the view tag. Thumbnails come either inline from a data: URL, decoded on the spot, or
 * from an http URL. For an http URL, a hit in owner.coverCache is shown at once, while a miss
 * queues an ImageLoadTask keyed by the row position and leaves the placeholder icon until that
 * task's result is applied.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeno.ibook.R;

class CatalogAdapter
extends BaseAdapter {
    /**
     * Page, items, errorMessage, icons, cover cache and task queue are all read from the owner on
     * every call, so the adapter keeps no data of its own.
     */
    final FeedFragment owner;
    private LayoutInflater inflater;

    public CatalogAdapter(FeedFragment owner, Context context) {
        super();
        this.owner = owner;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * No page yet gives zero rows even when items is not empty. When more pages exist one trailing
     * row is added, so 20 items give 21 rows.
     */
    public int getCount() {
        int value;
        if(owner.page == null)
            value = 0;
        else
        if(owner.page.hasMorePages())
            value = 1 + owner.items.size();
        else
            value = owner.items.size();
        return value;
    }

    /**
     * Positions at or past items.size() are the trailing row and map to null.
     */
    public Object getItem(int position) {
        Object result;
        if(position < owner.items.size())
            result = owner.items.get(position);
        else
            result = null;
        return result;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Types are 0 for a downloadable book row, 1 for a navigation row and 2 for the trailing row.
     * They must stay below getViewTypeCount and match the layouts getView inflates, so a recycled
     * view always has the layout its type expects.
     */
    public int getItemViewType(int position) {
        int val;
        if(position < owner.items.size()) {
            if(((FeedEntry)getItem(position)).isDownloadable())
                val = 0;
            else
                val = 1;
        } else {
            val = 2;
        }
        return val;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret;
        // The same items.size() test as getItemViewType, so this branch and the trailing type
        // agree.
        if(position >= owner.items.size()) {
            View convView = convertView;
            if(convView == null)
                convView = inflater.inflate(R.layout.catalog_more_item, parent, false);
            TextView textView = (TextView)convView.findViewById(R.id.text);
            ImageView imageView = (ImageView)convView.findViewById(R.id.make_default_btn);
            // Clears and hides the icon so the trailing row shows only its text on the grey
            // background.
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            convView.setBackgroundColor(Color.argb(255, 180, 180, 180));
            textView.setTextColor(Color.BLACK);
            // Shows the error message of a failed load, otherwise a fixed string.
            if(owner.errorMessage == null)
                textView.setText(owner.activity.getString(R.string.more_entries));
            else
                textView.setText(owner.errorMessage);
            ret = convView;
        } else {
            // The cast is safe only below items.size(), which the enclosing branch guarantees.
            final FeedEntry item = (FeedEntry)getItem(position);
            if(item.isDownloadable()) {
                View convView = convertView;
                ItemHolder holder = null;
                // Child views are looked up once when the layout is inflated and kept in the
                // holder, so a recycled view reuses them without further findViewById calls.
                if(convView == null) {
                    convView = inflater.inflate(R.layout.catalog_book_item, parent, false);
                    holder = new ItemHolder();
                    holder.cover = (ImageView)convView.findViewById(R.id.cover);
                    holder.title = (TextView)convView.findViewById(R.id.title);
                    holder.subtitle = (TextView)convView.findViewById(R.id.subtitle);
                    convView.setTag(holder);
                } else {
                    holder = (ItemHolder)convView.getTag();
                }
                // A recycled holder keeps the previous row's state. Position, loading flag, URL,
                // cover and author are reset before binding, so nothing of the previous entry
                // shows and later image callbacks match this row.
                holder.position = position;
                holder.loading = false;
                holder.coverUrl = null;
                holder.title.setText(item.title);
                holder.cover.setImageDrawable(owner.defaultIcon);
                if(item.author != null)
                    holder.subtitle.setText(item.author.name);
                else
                    holder.subtitle.setText("");
                // Only hrefs starting with "data:" or "http" produce an image. Any other href, or
                // no thumbnail, keeps the default icon.
                Link thumb = item.getThumbnailLink();
                if(thumb != null && thumb.href != null)
                    if(thumb.href.startsWith("data:")) {
                        // The payload is the text after the first comma, so
                        // "data:image/png;base64,AAAA" yields "AAAA". With no comma, indexOf gives
                        // -1 and the placeholder stays.
                        int offset = thumb.href.indexOf(",");
                        if(offset > 0) {
                            String dataUrl = thumb.href;
                            String base64 = dataUrl.substring(1 + offset);
                            // Decoding runs inside getView on the UI thread, each time the row is
                            // bound.
                            byte data[] = (new Base64Decoder()).decode(base64.getBytes());
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // Images up to 32 pixels wide are shown unscaled, so a 24-pixel icon
                            // stays 24 pixels. Wider ones are fitted inside the view. Data that does
                            // not decode leaves the placeholder.
                            if(bitmap != null) {
                                if(bitmap.getWidth() <= 32)
                                    holder.cover.setScaleType(android.widget.ImageView.ScaleType.CENTER);
                                else
                                    holder.cover.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
                                holder.cover.setImageBitmap(bitmap);
                            }
                        }
                    } else
                    if(thumb.href.startsWith("http")) {
                        // The cache is keyed by the full href, the same string handed to the load
                        // task.
                        BitmapBackedDrawable image = owner.coverCache.get(thumb.href);
                        if(image != null) {
                            holder.cover.setImageDrawable(image);
                        } else {
                            holder.cover.setImageDrawable(owner.defaultIcon);
                            // The loading flag and coverUrl mark this row as waiting for a fetch
                            // of this URL.
                            holder.loading = true;
                            holder.coverUrl = thumb.href;
                            // The position doubles as the task id. The finished task builds a
                            // holder from it, and ImageApplyTask finds the row by tag equality,
                            // which ItemHolder.equals bases on position alone. The image therefore
                            // lands on whichever row shows that position when it arrives.
                            ImageLoadTask loader = new ImageLoadTask(thumb.href, owner.activity, owner, owner.listView, position);
                            owner.ensureTaskQueue().submit(loader);
                        }
                    }
                ret = convView;
            } else {
                View convView = convertView;
                ItemHolder holder = null;
                if(convView == null) {
                    convView = inflater.inflate(R.layout.catalog_nav_item, parent, false);
                    holder = new ItemHolder();
                    holder.cover = (ImageView)convView.findViewById(R.id.cover);
                    holder.title = (TextView)convView.findViewById(R.id.title);
                    holder.subtitle = (TextView)convView.findViewById(R.id.content);
                    convView.setTag(holder);
                } else {
                    holder = (ItemHolder)convView.getTag();
                }
                // Resets the recycled holder just as the book branch does, so stale state from the
                // previous row can't leak into this one.
                holder.loading = false;
                holder.coverUrl = null;
                holder.position = position;
                holder.title.setText(item.title);
                holder.subtitle.setText(item.content);
                holder.cover.setImageDrawable(owner.altIcon);
                Link thumb = item.getThumbnailLink();
                if(thumb != null && thumb.href != null)
                    if(thumb.href.startsWith("data:")) {
                        int offset = thumb.href.indexOf(",");
                        if(offset > 0) {
                            String dataUrl = thumb.href;
                            String base64 = dataUrl.substring(1 + offset);
                            byte data[] = (new Base64Decoder()).decode(base64.getBytes());
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            if(bitmap != null) {
                                if(bitmap.getWidth() <= 32)
                                    holder.cover.setScaleType(android.widget.ImageView.ScaleType.CENTER);
                                else
                                    holder.cover.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
                                holder.cover.setImageBitmap(bitmap);
                            }
                        }
                    } else
                    if(thumb.href.startsWith("http")) {
                        BitmapBackedDrawable image = owner.coverCache.get(thumb.href);
                        if(image != null) {
                            holder.cover.setImageDrawable(image);
                        } else {
                            // While loading, altIcon is shown. ImageApplyTask later sets the
                            // loaded image, or owner.getDefaultIcon() when nothing was loaded.
                            holder.cover.setImageDrawable(owner.altIcon);
                            holder.loading = true;
                            holder.coverUrl = thumb.href;
                            ImageLoadTask loader = new ImageLoadTask(thumb.href, owner.activity, owner, owner.listView, position);
                            owner.ensureTaskQueue().submit(loader);
                        }
                    }
                ret = convView;
            }
        }
        return ret;
    }
}
