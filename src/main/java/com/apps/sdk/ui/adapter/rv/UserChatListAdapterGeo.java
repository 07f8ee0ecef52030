/*
 * Lays out chat-room users as pages of nine cells in a 3x3 grid, padding with empty stub cells so
 * the item count is a multiple of nine whenever any user exists. Users before the last page bind
 * in list order. Users of the last page are placed in the column-wise order of
 * orderLastPagePositions and bound in reverse list order, and unfilled cells become stubs.
 * getItemViewType and getPositionForLastPage share this mapping, and onBindViewHolder uses both.
 * Cells of the first page can slide in or out, and lastPosition lets each position animate only
 * once until setLastPosition resets it.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.apps.sdk.ui.widget.communication.ChatUserListItem;
import com.apps.sdk.ui.widget.communication.ChatUserListItemGeo;

import java.util.Arrays;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class UserChatListAdapterGeo extends UserChatListAdapter {

    /**
     * Nine cells per page, matching the cells of a third of the parent's width and height set in
     * onCreateViewHolder.
     */
    public static final int ITEMS_PER_PAGE = 9;
    /**
     * Values for setTypeOfAnimation; any other value, including WITHOUT_ANIMATION, leaves bound
     * cells unanimated.
     */
    public static final int FADE_OUT_ANIMATION = -1;
    public static final int FADE_IN_ANIMATION = -2;
    public static final int WITHOUT_ANIMATION = 0;
    /**
     * Pixel offsets and millisecond durations for the two TranslateAnimations.
     */
    private final int FADE_OUT_OFFSET = 1000;
    private final int FADE_IN_OFFSET = 500;
    private final int DURATION_FADE_OUT = 500;
    private final int DURATION_FADE_IN = 500;
    /**
     * View types from getItemViewType: a user in list order, an empty stub cell, or a last-page
     * user whose list index is remapped by getPositionForLastPage.
     */
    private final int USER_VIEW_TYPE = 0;
    private final int STUB_VIEW_TYPE = 1;
    private final int MOVED_USER_VIEW_TYPE = 2;

    private int typeOfAnimation = WITHOUT_ANIMATION;
    /**
     * Highest position animated so far; positions at or below it are not animated again, and -1
     * lets every position animate.
     */
    private int lastPosition = -1;
    // Fill order of the last page: column by column in the 3x3 grid
    private Integer[] arrayLastPagePosition = {0, 3, 6, 1, 4, 7, 2, 5, 8};
    /**
     * Wraps the array as a list so that indexOf and subList can map grid cells to last-page users.
     */
    private List<Integer> orderLastPagePositions = Arrays.asList(arrayLastPagePosition);
    private int itemWidth;

    public UserChatListAdapterGeo(Context context, List<Profile> usersToDisplay) {
        super(context, usersToDisplay);
        // A third of the screen width in pixels, used as the horizontal shift of the slide
        // animations.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    protected ChatUserListItem getChatUserListItem() {
        return new ChatUserListItemGeo(application);
    }

    public void setTypeOfAnimation(int typeOfAnimation) {
        this.typeOfAnimation = typeOfAnimation;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == USER_VIEW_TYPE || viewType == MOVED_USER_VIEW_TYPE) {
            view = getChatUserListItem();
            if (hideUserLocation) {
                ((ChatUserListItem) view).setItemLocationVisibility(View.GONE);
            }
            view.setOnClickListener(userClickListener);
        } else {
            // Stub cells are bare, empty views with no click handling.
            view = new View(application);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(view);
        // Each cell takes a third of the parent's width and height, so nine cells fill the parent
        // as a 3x3 grid.
        holder.itemView.getLayoutParams().width = parent.getWidth() / 3;
        holder.itemView.getLayoutParams().height = parent.getHeight() / 3;
        return holder;
    }

    public void setFadeOutAnimation(View viewToAnimate, int position) {

        // Only positions past lastPosition animate, so rebinding a cell does not replay its slide.
        if (position > lastPosition) {
            TranslateAnimation translateAnimation;

            // Cells 0-2 start one item width to the right, cells 6-8 one width to the left and
            // cells 3-5 with no horizontal shift; all start FADE_OUT_OFFSET pixels lower and move
            // to their resting place.
            if (position < 3) {
                translateAnimation = new TranslateAnimation(itemWidth, 0, FADE_OUT_OFFSET, 0);
            } else if (position >= 6 && position < 9) {
                translateAnimation = new TranslateAnimation(-itemWidth, 0, FADE_OUT_OFFSET, 0);
            } else {
                translateAnimation = new TranslateAnimation(0, 0, FADE_OUT_OFFSET, 0);
            }
            translateAnimation.setDuration(DURATION_FADE_OUT);
            translateAnimation.setFillAfter(true);
            viewToAnimate.setAnimation(translateAnimation);
            lastPosition = position;
        }

    }


    public void setFadeInAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            TranslateAnimation translateAnimation;


            // Cells leave their place and end FADE_IN_OFFSET pixels lower; cells 0-2 also move
            // right by one item width and cells 6-8 move left by one.
            if (position < 3) {
                translateAnimation = new TranslateAnimation(0, itemWidth, 0, FADE_IN_OFFSET);
            } else if (position >= 6 && position < 9) {
                translateAnimation = new TranslateAnimation(0, -itemWidth, 0, FADE_IN_OFFSET);
            } else {
                translateAnimation = new TranslateAnimation(0, 0, 0, FADE_IN_OFFSET);
            }
            translateAnimation.setDuration(DURATION_FADE_IN);
            // Fill-after keeps the cell at its shifted end position once the slide is over.
            translateAnimation.setFillAfter(true);
            viewToAnimate.setAnimation(translateAnimation);
            lastPosition = position;
        }

    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public int getItemCount() {
        if (usersToDisplay.size() == 0) {
            return 0;
        } else if (usersToDisplay.size() <= ITEMS_PER_PAGE) {
            return ITEMS_PER_PAGE;
        }else {
            // Pads the last page with stubs: 11 users give 11 % 9 = 2, so 7 stubs and 18 items; 18
            // users give 18 % 9 = 0, which adds nine stubs for 27 items.
            int numberOfStubs = ITEMS_PER_PAGE - usersToDisplay.size() % ITEMS_PER_PAGE;
            return usersToDisplay.size() + numberOfStubs;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int startIndexStub;
        // Users on the last page are the remainder past the full pages, or all users when they fit
        // on one page; startIndexStub is the first position whose cell is remapped.
        int lastPageUserCount = usersToDisplay.size() > ITEMS_PER_PAGE ? usersToDisplay.size() % ITEMS_PER_PAGE : usersToDisplay.size();
        startIndexStub = usersToDisplay.size() - lastPageUserCount;

        int viewType = USER_VIEW_TYPE;
        // With 11 users, lastPageUserCount is 2 and startIndexStub is 9. Position 12 maps to cell
        // 3, found at index 1 in {0, 3}, so it is a moved user; position 10 maps to cell 1, which
        // is not in {0, 3}, so it is a stub.
        if (position >= startIndexStub) {
            Integer mapPosition = position >= ITEMS_PER_PAGE ? position % ITEMS_PER_PAGE : position;
            List<Integer> lastPageItem = orderLastPagePositions.subList(0, lastPageUserCount);
            int userPosition = lastPageItem.indexOf(mapPosition);
            // indexOf on the sublist gives -1 for any cell outside the first lastPageUserCount
            // cells of the column order.
            viewType = (userPosition > lastPageUserCount || userPosition < 0) ? STUB_VIEW_TYPE : MOVED_USER_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stub cells bind no user and only get the animation.
        if (getItemViewType(position) == USER_VIEW_TYPE) {
            super.onBindViewHolder(holder, position);
        } else if (getItemViewType(position) == MOVED_USER_VIEW_TYPE) {
            super.onBindViewHolder(holder, getPositionForLastPage(position));
        }
        // Only the nine cells of the first page animate.
        if (position > 8) return;
        if (typeOfAnimation == FADE_IN_ANIMATION) {
            setFadeInAnimation(holder.itemView, position);
        } else if (typeOfAnimation == FADE_OUT_ANIMATION) {
            setFadeOutAnimation(holder.itemView, position);
        }
    }

    /**
     * Last-page users fill the column-wise cells in reverse list order. With 11 users, position 9
     * (cell 0) has order index 0 and gets user 11 - 0 - 1 = 10, and position 12 (cell 3) gets user
     * 9. A cell whose order index is not below the last page's user count returns 0.
     */
    private int getPositionForLastPage(int position) {
        int lastPageUserCount = usersToDisplay.size() > ITEMS_PER_PAGE ? usersToDisplay.size() % ITEMS_PER_PAGE : usersToDisplay.size();
        position = position >= ITEMS_PER_PAGE ? position % ITEMS_PER_PAGE : position;
        int startIndex = orderLastPagePositions.indexOf(position);
        if (lastPageUserCount <= startIndex) {
            return 0;
        }
        return usersToDisplay.size() - startIndex - 1;
    }


}
