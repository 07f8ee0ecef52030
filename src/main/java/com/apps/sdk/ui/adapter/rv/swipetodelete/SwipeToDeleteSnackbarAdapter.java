package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

/**
 * Swipe-to-delete adapter that takes a deleted row out at once and shows a snackbar with an undo
 * action; the listener hears of the deletion only when the snackbar goes without undo.
 */
public abstract class SwipeToDeleteSnackbarAdapter<T> extends SwipeToDeleteListAdapter<T> {

    private Snackbar snackbar;

    public SwipeToDeleteSnackbarAdapter(Context context) {
        super(context);
    }

    /**
     * Closes the undo snackbar if one shows; its deletion is then reported as final.
     */
    public void dimissSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * @return text of the snackbar shown after a deletion
     */
    protected int getMessageId() {
        return R.string.message_archived;
    }

    @Override
    public void delete(RecyclerView.ViewHolder holder) {
        final int position = getAdapterRealPosition(holder);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The row leaves the list before the snackbar shows. The pending set holds each item once,
        // so the listener can hear of its deletion at most once.
        final T item = getItems().remove(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
        }
        notifyItemRemoved(holder.getAdapterPosition());
        showSnackbar(holder.itemView, item, position);
    }

    private void showSnackbar(View anchor, final T item, final int position) {
        final Snackbar snackbar = Snackbar.make(anchor, getMessageId(), Snackbar.LENGTH_LONG);
        // Only the newest snackbar is kept, so dimissSnackBar closes the one of the latest
        // deletion.
        this.snackbar = snackbar;
        snackbar.setAction(R.string.undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap must not put the item back twice
                if (itemsPendingRemoval.remove(item) && !getItems().contains(item)) {
                    // Rows deleted meanwhile can make the list shorter than the old position, so
                    // the index is capped: an item from position 5 in a list now 3 long goes back
                    // at 3.
                    int restorePosition = Math.min(position, getItems().size());
                    getItems().add(restorePosition, item);
                    notifyItemInserted(restorePosition);
                }
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar shown, int event) {
                super.onDismissed(shown, event);
                // A newer snackbar from a later deletion may already be stored; only this one's
                // own reference is cleared.
                if (SwipeToDeleteSnackbarAdapter.this.snackbar == shown) {
                    SwipeToDeleteSnackbarAdapter.this.snackbar = null;
                }
                // After undo the item is no longer pending, so this dismissal reports nothing.
                if (itemsPendingRemoval.remove(item) && itemClickListener != null) {
                    itemClickListener.onItemDeleted(item);
                }
            }
        });
        snackbar.setActionTextColor(context.getResources().getColor(R.color.Communication_Snakbar_Action));
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(context.getResources().getColor(R.color.textColorPrimaryInverse));
        snackbar.show();
    }
}
