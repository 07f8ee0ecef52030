// Stand-in for the kankan wheel library (not served): what a WheelView shows, item by item.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view for the item at index; cachedView is an earlier view of this adapter to reuse, or
     * null.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
