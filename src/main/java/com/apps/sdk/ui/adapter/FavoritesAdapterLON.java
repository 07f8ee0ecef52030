/*
 * UFI favorites adapter with a LON swipe callback that draws a remove button under a swiped row.
 * attachToRecyclerView wires the callback into an ItemTouchHelper and then sets this adapter on
 * the RecyclerView. The button asks the user manager to remove the friend at that row, reports the
 * list size through FavoritesAdapterCallback and notifies the removal.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteCallbackLON;

import java.util.List;

public class FavoritesAdapterLON extends FavoritesAdapterUFI {

    private FavoritesAdapterCallback listener;

    public FavoritesAdapterLON(Context context, FavoritesAdapterCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        SwipeToDeleteCallbackLON swipeToDeleteCallbackLON =
                new SwipeToDeleteCallbackLON(application, recyclerView) {
                    @Override
                    public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                        underlayButtons.add(new UnderlayButton(
                                new UnderlayButtonClickListener() {
                                    @Override
                                    public void onClick(int pos) {
                                        // The FavoritesAdapterLON.this qualifier makes these calls
                                        // use the adapter's own fields and methods rather than any
                                        // member of the anonymous callback with the same name. pos
                                        // is used directly as an index into userList.
                                        FavoritesAdapterLON.this.application.getUserManager().removeFriend(FavoritesAdapterLON.this.userList.get(pos));
                                        // The count passed on is userList.size() as read after
                                        // removeFriend returns.
                                        FavoritesAdapterLON.this.listener.onDeleteClick(FavoritesAdapterLON.this.userList.size());
                                        FavoritesAdapterLON.this.notifyItemRemoved(pos);
                                    }
                                }
                        ));
                    }
                };
        swipeToDeleteCallbackLON.setBackgroundId(R.drawable.bg_remove_favorites);
        swipeToDeleteCallbackLON.setRemoveIconId(application.getUiConstructor().getRemoveConversationIconId());

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallbackLON);
        itemTouchhelper.attachToRecyclerView(recyclerView);
        // Sets this adapter on the RecyclerView itself, so callers of this method do not call
        // setAdapter separately.
        recyclerView.setAdapter(this);
    }

    /**
     * Implemented by the owner to learn of deletions made through the underlay button.
     */
    public interface FavoritesAdapterCallback {
        void onDeleteClick(int count);
    }
}
