/*
 * Wraps a sectioned list of notifications so a row can be swiped away, removed at once, and
 * restored from a snackbar's undo action until the snackbar closes. attachToRecyclerView wires an
 * ItemTouchHelper whose callback reports swipes back to onItemSwiped, which marks the item pending
 * and calls delete. delete removes the item from notificationItems, shows the snackbar and
 * recalculates sections. The shared itemsPendingRemoval list decides the outcome: undo takes the
 * item out of it and reinserts the row, while a dismissal with the item still pending hands it to
 * the listener's onItemDeleted. A decoration fills the gap left by a removed row while the item
 * animator runs.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.adapter.ActivitiesListAdapterLON;
import com.apps.sdk.ui.adapter.rv.swipetodelete.ItemInteractListener;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteCallBack;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteCallBackActivities;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionedSwipeableRecyclerViewAdapter extends SectionedGridRecyclerViewAdapter implements SwipeToDeleteCallBack.OnSwipedListener, ItemInteractListener {

    /**
     * Taken from the base adapter's getItems and always indexed with positions mapped through
     * sectionedPositionToPosition, since adapter positions include section headers.
     */
    protected List<NotificationData> notificationItems;
    protected SwipeToDeleteListAdapter.ItemManipulationListener itemClickListener;
    /**
     * Items swiped away whose snackbar has not closed yet; membership is tested with contains, so
     * it relies on NotificationData equality.
     */
    protected List itemsPendingRemoval = new ArrayList();
    private Context context;
    /**
     * Paints the swipe background in the space a removed row leaves while the neighbouring rows
     * animate into place.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        Drawable background;
        boolean initiated;

        // Called lazily from onDraw rather than at construction, because this field initializer
        // runs before the constructor assigns context.
        private void init() {
            background = ContextCompat.getDrawable(context, R.drawable.bg_remove_conversation_button);
            initiated = true;
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (!initiated) {
                init();
            }
            // Only during item animations; otherwise just the default decoration drawing happens.
            if (parent.getItemAnimator().isRunning()) {
                int width = parent.getWidth();
                View lastViewComingDown = null;
                View firstViewComingUp = null;

                // this is a hack to determine the size of the area to draw background color
                // we look from top to bottom for the first two items that are animating away
                // and use their boundaries as the boundaries of our background color box first view animates down, second animates up
                int left = 0;
                int right = width;
                int top = 0;
                int bottom = 0;

                int childCount = parent.getLayoutManager().getChildCount();

                // lastViewComingDown ends as the last child with a negative translation,
                // firstViewComingUp as the first child with a positive one.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getLayoutManager().getChildAt(i);
                    // A negative translation means the view is drawn above its final spot and is
                    // moving down toward it.
                    if (child.getTranslationY() < 0) {
                        // view is coming down
                        lastViewComingDown = child;
                    } else if (child.getTranslationY() > 0) {
                        // view is comming up
                        if (firstViewComingUp == null) {
                            firstViewComingUp = child;
                        }
                    }
                }

                // Example: a row coming down with bottom 300 and translationY -100 gives top 200;
                // a row coming up with top 300 and translationY 100 gives bottom 400, so the
                // full-width box spans 200 to 400.
                if (lastViewComingDown != null && firstViewComingUp != null) {
                    // views are coming down AND going up to fill the void
                    top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                    bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                } else if (lastViewComingDown != null) {
                    // views are going down to fill the void
                    top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                    bottom = lastViewComingDown.getBottom();
                } else if (firstViewComingUp != null) {
                    // views are coming up to fill the void
                    top = firstViewComingUp.getTop();
                    bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                }

                // If no child is translated, top and bottom both stay 0 and the drawn box is
                // empty.
                background.setBounds(left, top, right, bottom);
                background.draw(c);
            }
            super.onDraw(c, parent, state);

        }
    };


    public SectionedSwipeableRecyclerViewAdapter(Context context, int sectionHeaderResourceId,
                                                 int sectionTextResourceId, RecyclerView recyclerView, ActivitiesListAdapterLON baseAdapter) {
        super(context, sectionHeaderResourceId, sectionTextResourceId, recyclerView, baseAdapter);
        this.notificationItems = baseAdapter.getItems();
        this.context = context;
    }

    /**
     * Must be called to enable swiping; it also adds the gap decoration to the same RecyclerView.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        SwipeToDeleteCallBackActivities swipeToDeleteCallback = new SwipeToDeleteCallBackActivities(context);
        swipeToDeleteCallback.setOnSwipedListener(this);
        swipeToDeleteCallback.setBackgroundId(getSwipeBackgroundId());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Subclasses can override this to change the swipe background drawable.
     */
    protected int getSwipeBackgroundId() {
        return R.drawable.bg_remove_conversation_button;
    }

    /**
     * The sectioned position is mapped to a notificationItems index first; an item that is already
     * pending is not added a second time.
     */
    public void pendingRemoval(int position) {
        NotificationData item = notificationItems.get(sectionedPositionToPosition(position));
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
        }
    }

    public void setItemClickListener(SwipeToDeleteListAdapter.ItemManipulationListener<NotificationData> listener) {
        this.itemClickListener = listener;
    }

    public boolean isPendingRemoval(int position) {
        NotificationData item = notificationItems.get(sectionedPositionToPosition(position));
        return itemsPendingRemoval.contains(item);
    }

    /**
     * itemPosition is the index the item had in notificationItems before removal, used to put it
     * back on undo.
     */
    private void initSnackbar(final RecyclerView.ViewHolder holder, final NotificationData item, final int itemPosition) {
        final Snackbar snackbar = Snackbar.make(holder.itemView, getMessageId(), Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reinserts only when the item is absent, so it cannot appear twice;
                // notifyDataSetChanged and recalculateSections refresh every row because section
                // headers may shift.
                if (!notificationItems.contains(item)) {
                    itemsPendingRemoval.remove(item);
                    notificationItems.add(itemPosition, item);
                    notifyDataSetChanged();
                    recalculateSections();
                }
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Undo removes the item from the pending list, so only a snackbar closed without
                // undo reports the deletion to the listener set by setItemClickListener.
                if (itemsPendingRemoval.contains(item)) {
                    itemClickListener.onItemDeleted(item);
                    itemsPendingRemoval.remove(item);
                }
            }
        });
        snackbar.setActionTextColor(context.getResources().getColor(R.color.Communication_Snakbar_Action));
        View snackbarView = snackbar.getView();
        // The snackbar's message view is looked up by the support design library id so its text
        // can be recoloured.
        TextView tv = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(context.getResources().getColor(R.color.textColorPrimaryInverse));
        snackbar.show();
    }

    @Override
    public void delete(final RecyclerView.ViewHolder holder) {
        // The holder's position is converted by the base adapter, then mapped to a
        // notificationItems index for both the lookup and the removal.
        final int position = ((ActivitiesListAdapterLON) baseAdapter).getAdapterRealPosition(holder);
        final NotificationData item = notificationItems.get(sectionedPositionToPosition(position));

        notificationItems.remove(sectionedPositionToPosition(position));
        notifyItemRemoved(holder.getAdapterPosition());
        // The restore index is computed before recalculateSections, so it uses the same mapping as
        // the removal above.
        initSnackbar(holder, item, sectionedPositionToPosition(position));
        recalculateSections();

    }

    @Override
    public void cancelDelete(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        // The swiped row is redrawn, then pendingRemoval records the item before delete removes
        // it, so the snackbar's dismissal later finds the item pending.
        int position = ((ActivitiesListAdapterLON) baseAdapter).getAdapterRealPosition(holder);
        notifyItemChanged(holder.getAdapterPosition());
        this.pendingRemoval(position);
        delete(holder);
    }

    @Override
    public void itemClicked(RecyclerView.ViewHolder vh) {

    }

    /**
     * Subclasses can override this to change the snackbar message.
     */
    protected int getMessageId() {
        return R.string.message_archived;
    }

    /**
     * Maps a sectioned position to the notification behind that row.
     */
    public NotificationData getItem(int position) {
        return notificationItems.get(sectionedPositionToPosition(position));
    }

    public interface ItemManipulationListener<T> {
        void onItemDeleted(T item);

        void onItemClicked(T item);
    }

}
