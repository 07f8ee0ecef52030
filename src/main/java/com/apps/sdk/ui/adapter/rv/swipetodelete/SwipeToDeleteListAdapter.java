package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.apps.sdk.interfaces.ILoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows can be swiped away. A swiped row is first marked "pending removal"
 * (its row shows its delete and cancel buttons); the delete button removes it and tells the
 * {@link ItemManipulationListener}, cancel brings it back. Also keeps the selected item.
 */
public abstract class SwipeToDeleteListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemInteractListener, SwipeToDeleteCallBack.OnSwipedListener {

    /**
     * Told when a row is deleted or tapped.
     */
    public interface ItemManipulationListener<T> {
        void onItemDeleted(T item);

        void onItemClicked(T item);
    }

    protected Context context;
    protected ItemManipulationListener<T> itemClickListener;
    /**
     * Items swiped but not yet deleted or restored; checked with contains, so by item equality.
     */
    protected List<T> itemsPendingRemoval = new ArrayList<>();
    protected T selectedItem;
    /**
     * When false, setSelectedItem is ignored and no item stays selected.
     */
    private boolean keepSelectionAllowed = true;

    public SwipeToDeleteListAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return the shown items, in list order
     */
    protected abstract List<T> getItems();

    public abstract void setData(List<T> items);

    /**
     * @return 0: a swiped row waits as pending removal for its delete or cancel button; 1: a swiped
     * row is deleted at once
     */
    protected abstract int getInteractionType();

    public void setItemClickListener(ItemManipulationListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing here.
     */
    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
    }

    /**
     * Adds swiping to the list, unless {@link #isNeedToSetSwipeListener()} says no.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Sets itself as the adapter only if it is not already, so an attached adapter is not
        // reset.
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
        if (isNeedToSetSwipeListener()) {
            SwipeToDeleteCallBack callBack = new SwipeToDeleteCallBack(context);
            callBack.setOnSwipedListener(this);
            new ItemTouchHelper(callBack).attachToRecyclerView(recyclerView);
        }
    }

    public boolean isNeedToSetSwipeListener() {
        return true;
    }

    /**
     * @return the position in {@link #getItems()} of a holder's row
     */
    protected int getAdapterRealPosition(RecyclerView.ViewHolder viewHolder) {
        // By default the holder's adapter position is used. NO_POSITION means the holder is no
        // longer bound to a row.
        return viewHolder.getAdapterPosition();
    }

    public void pendingRemoval(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= getItems().size()) {
            return;
        }
        T item = getItems().get(position);
        // An item is listed once, even when it is swiped twice.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
        }
    }

    public boolean isPendingRemoval(int position) {
        if (position < 0 || position >= getItems().size()) {
            return false;
        }
        return itemsPendingRemoval.contains(getItems().get(position));
    }

    /**
     * Brings all pending rows back.
     */
    public void clearPendingRemoval() {
        if (!itemsPendingRemoval.isEmpty()) {
            itemsPendingRemoval.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = getAdapterRealPosition(holder);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Type 1 marks the item pending and deletes it at once, and delete clears the mark along
        // with the item.
        if (getInteractionType() == 1) {
            pendingRemoval(position);
            delete(holder);
        } else {
            // rebinding puts the swiped row back, showing its delete and cancel buttons
            notifyItemChanged(holder.getAdapterPosition());
            // Marked just after the notify. The rebind runs later, so it already sees the row as
            // pending.
            pendingRemoval(position);
        }
    }

    @Override
    public void delete(RecyclerView.ViewHolder holder) {
        int position = getAdapterRealPosition(holder);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Removes from the list getItems returns, which has to be the adapter's own modifiable
        // list.
        T item = getItems().remove(position);
        // The pending mark is removed by item equality.
        itemsPendingRemoval.remove(item);
        // Notified at the holder's adapter position, which can differ from the list position a
        // subclass maps to.
        notifyItemRemoved(holder.getAdapterPosition());
        if (itemClickListener != null) {
            // The listener is told after the row is already out of the list.
            itemClickListener.onItemDeleted(item);
        }
    }

    @Override
    public void cancelDelete(RecyclerView.ViewHolder holder) {
        int position = getAdapterRealPosition(holder);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        itemsPendingRemoval.remove(getItems().get(position));
        notifyItemChanged(holder.getAdapterPosition());
    }

    @Override
    public void itemClicked(RecyclerView.ViewHolder holder) {
        int position = getAdapterRealPosition(holder);
        if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
            itemClickListener.onItemClicked(getItems().get(position));
        }
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Marks the item as selected; ignored when keeping a selection is not allowed.
     */
    public void setSelectedItem(T selectedItem) {
        if (!keepSelectionAllowed) {
            return;
        }
        T oldItem = this.selectedItem;
        this.selectedItem = selectedItem;
        // Positions are found by equality. An item not in the list gives -1 and gets no redraw.
        int oldPosition = oldItem == null ? -1 : getItems().indexOf(oldItem);
        int newPosition = selectedItem == null ? -1 : getItems().indexOf(selectedItem);
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        // Selecting the same item again redraws its row only once.
        if (newPosition >= 0 && newPosition != oldPosition) {
            notifyItemChanged(newPosition);
        }
    }

    public void setKeepSelectionAllowed(boolean keepSelectionAllowed) {
        this.keepSelectionAllowed = keepSelectionAllowed;
        if (!keepSelectionAllowed) {
            // Only the field is cleared, and no row is notified.
            selectedItem = null;
        }
    }
}
