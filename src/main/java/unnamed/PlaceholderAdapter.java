/*
 * Fills a list with a single status row built from the owner's errorMessage. It reuses the
 * catalog_more_item layout that CatalogAdapter uses for its trailing row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeno.ibook.R;

/**
 * Always exactly one row: emptyText with a spinning icon when errorMessage is null, otherwise the
 * error message with the icon hidden.
 */
class PlaceholderAdapter
extends BaseAdapter {
    final FeedFragment owner;
    private LayoutInflater inflater;
    /**
     * The text shown while the owner has no error message.
     */
    String emptyText;

    public PlaceholderAdapter(FeedFragment owner, Context context, String text) {
        super();
        this.owner = owner;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyText = text;
    }

    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        // The boxed position, since the single row has no backing data.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View convView = convertView;
        if(convView == null)
            convView = inflater.inflate(R.layout.catalog_more_item, parent, false);
        TextView textView = (TextView)convView.findViewById(R.id.text);
        ImageView imageView = (ImageView)convView.findViewById(R.id.make_default_btn);
        if(owner.errorMessage == null) {
            textView.setText(emptyText);
            imageView.setImageResource(R.drawable.loading_spin_black);
            imageView.setVisibility(View.VISIBLE);
            // A new animation is created and stored on the owner each time the row is bound,
            // replacing the previous reference.
            owner.spinAnimation = AnimationFactory.create();
            imageView.startAnimation(owner.spinAnimation);
        } else {
            textView.setText(owner.errorMessage);
            // Clears and hides the icon so the row shows only the message.
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
        }
        return convView;
    }
}
