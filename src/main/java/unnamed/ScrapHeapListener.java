/*
 * When the list recycles a row view, asks the owner's image queue to requeue the position that row
 * showed. Views without a holder tag are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

class ScrapHeapListener
implements AbsListView.RecyclerListener {
    final FeedFragment owner;

    ScrapHeapListener(FeedFragment owner) {
        this.owner = owner;
    }

    public void onMovedToScrapHeap(View view) {
        ItemHolder holder = (ItemHolder)view.getTag();
        if(holder != null)
            owner.ensureTaskQueue().requeue(holder.position);
    }
}
