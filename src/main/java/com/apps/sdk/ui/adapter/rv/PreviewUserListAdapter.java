/*
 * Shows a short preview row of up to seven chat users for one room, with the seventh drawn by a
 * counter view. Each bind passes the room id and user to the view and, depending on
 * typeOfAnimation, runs one of two slide animations centered on the view at position 3.
 * lastPosition keeps a position from animating twice, since only positions above the last animated
 * one move, so callers reset it with setLastPosition before replaying. setTypeOfAnimation and
 * setRoomId affect only later binds.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.apps.sdk.ui.widget.communication.ChatUserListItemPreviewCounterGEO;
import com.apps.sdk.ui.widget.communication.ChatUserListItemPreviewGeo;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PreviewUserListAdapter extends RecyclerView.Adapter {

    /**
     * Animation modes for setTypeOfAnimation; any other value clears the view's animation on bind.
     */
    public final static int FADE_IN_ANIMATION = -2;
    public final static int FADE_OUT_ANIMATION = -1;
    public final static int WITHOUT_ANIMATION = 0;
    public final static int VISIBLE_ITEM_SIZE = 7;
    /**
     * Slot that both slide animations are centered on.
     */
    private final int POSITION_OF_TARGET_VIEW = 3;

    private final int DURATION_FADE_IN = 1000;
    private final int DURATION_FADE_OUT = 300;
    /**
     * Vertical offset in pixels; the fade-in animation uses half of it.
     */
    private final int FADE_OFFSET = -400;

    private final int TYPE_USER = 1;
    private final int TYPE_COUNTER = 2;
    /**
     * Index of the last visible row, drawn as the counter view only when there are at least seven
     * users.
     */
    private final int COUNTER_POSITION = 6;

    /**
     * Highest position animated so far; -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private int typeOfAnimation = WITHOUT_ANIMATION;

    private String roomId;
    private List<Profile> userList;
    private Context context;

    public PreviewUserListAdapter(Context context, List<Profile> userList, String roomId) {
        this.userList = userList;
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatUserListItemPreviewGeo chatUserListItemPreview;
        if (viewType == TYPE_USER) {
            chatUserListItemPreview = getChatUserListItem();
        } else {
            // The counter view is a subclass of the user preview view, so both go through the same
            // holder and bind code.
            chatUserListItemPreview = getChatCounterListItem();
        }
        chatUserListItemPreview.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new UserItemViewHolder(chatUserListItemPreview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Profile user = userList.get(position);
        ChatUserListItemPreviewGeo viewItem = ((ChatUserListItemPreviewGeo) holder.itemView);
        // Width goes back to wrap content on each bind, replacing the match-parent width set at
        // creation.
        viewItem.getLayoutParams().width = WRAP_CONTENT;
        viewItem.bindChat(roomId, user);
        if (typeOfAnimation == FADE_IN_ANIMATION) {
            setFadeInAnimation(viewItem, position);
        } else if (typeOfAnimation == FADE_OUT_ANIMATION) {
            setFadeOutAnimation(viewItem, position);
        } else {
            // Clearing stops any animation left on a recycled view.
            viewItem.clearAnimation();
        }
    }

    /**
     * Slides the view from the target slot into its own slot while it drops 400 px into place over
     * 300 ms. With width 100, position 1 starts 200 px right and position 5 starts 200 px left,
     * both 400 px above.
     */
    public void setFadeOutAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            TranslateAnimation animation;
            if (position < POSITION_OF_TARGET_VIEW) {
                animation = new TranslateAnimation(viewToAnimate.getWidth() * (POSITION_OF_TARGET_VIEW - position), 0, FADE_OFFSET, 0);
            } else if (position > POSITION_OF_TARGET_VIEW) {
                animation = new TranslateAnimation(-viewToAnimate.getWidth() * (position - POSITION_OF_TARGET_VIEW), 0, FADE_OFFSET, 0);
            } else {
                animation = new TranslateAnimation(0, 0, FADE_OFFSET, 0);
            }
            animation.setDuration(DURATION_FADE_OUT);
            viewToAnimate.setAnimation(animation);
            animation.setFillAfter(true);
            lastPosition = position;
        }
    }

    /**
     * Reverse motion: slides the view from its own slot toward the target slot and 200 px up over
     * one second, and fill-after keeps it there. With width 100, position 5 ends 200 px left and
     * position 1 ends 200 px right; position 3 only rises.
     */
    public void setFadeInAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            TranslateAnimation animation;
            if (position > POSITION_OF_TARGET_VIEW) {
                animation = new TranslateAnimation(0, viewToAnimate.getWidth() * (POSITION_OF_TARGET_VIEW - position), 0, FADE_OFFSET / 2);
            } else if (position < POSITION_OF_TARGET_VIEW) {
                animation = new TranslateAnimation(0, -viewToAnimate.getWidth() * (position - POSITION_OF_TARGET_VIEW), 0, FADE_OFFSET / 2);
            } else {
                animation = new TranslateAnimation(0, 0, 0, FADE_OFFSET / 2);
            }
            animation.setDuration(DURATION_FADE_IN);
            animation.setFillAfter(true);
            viewToAnimate.setAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Setting -1 lets every position animate again on the next binds.
     */
    public void setLastPosition(int position) {
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        // Caps rows at VISIBLE_ITEM_SIZE; 10 users give 7 rows.
        return userList.size() > VISIBLE_ITEM_SIZE ? VISIBLE_ITEM_SIZE : userList.size();
    }

    public void setTypeOfAnimation(int typeOfAnimation) {
        this.typeOfAnimation = typeOfAnimation;
    }

    public ChatUserListItemPreviewGeo getChatUserListItem() {
        return new ChatUserListItemPreviewGeo(context);
    }

    public ChatUserListItemPreviewGeo getChatCounterListItem() {
        return new ChatUserListItemPreviewCounterGEO(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (COUNTER_POSITION == position) {
            return TYPE_COUNTER;
        } else {
            return TYPE_USER;
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public static class UserItemViewHolder extends RecyclerView.ViewHolder {
        public UserItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }
}
