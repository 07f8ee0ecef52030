/*
 * Drives a chat-room user list held in a top sheet. When the sheet is collapsed it shows a short
 * horizontal preview strip. When expanded it shows a paged, three-row horizontal grid with a page
 * indicator and gender filter tabs. initUserList wires both lists and registers the sheet
 * callback: onSlide cross-fades and scales the two lists and picks one fade animation per drag,
 * and onStateChanged settles the adapters and the tab panel. The callback, the animation helpers
 * and refresh share isDragging and animateMainList, and tab selection reaches the grid through
 * changeFilter.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.ui.SnapPageHelper;
import com.apps.sdk.ui.adapter.rv.PreviewUserListAdapter;
import com.apps.sdk.ui.adapter.rv.UserChatListAdapterGeo;
import com.apps.sdk.ui.behaviours.TopSheetBehavior;
import com.apps.sdk.ui.decorators.OffsetItemDecorator;
import com.apps.sdk.ui.fragment.child.ChatRoomUserListFragment;
import com.apps.sdk.ui.widget.RecyclerPageIndicatorLayout;
import com.apps.sdk.ui.widget.SimpleOnTabSelectedListener;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class ChatRoomUserListFragmentGEO extends ChatRoomUserListFragment {

    /**
     * Must be set through setTopSheetBehavior before initUserList runs, because the sheet callback
     * is registered on it there.
     */
    private TopSheetBehavior topSheetBehavior;
    private UserChatListAdapterGeo mainAdapter;
    private ImageView arrowImage;
    private ViewGroup tabPanelContainer;
    private RecyclerPageIndicatorLayout indicator;
    private RecyclerView listViewPreview;
    private PreviewUserListAdapter previewUserListAdapter;
    /**
     * The preview adapter receives this same list instance, so the loaded-list observer only
     * changes it in place and never reassigns it.
     */
    private List<Profile> previewUserList = new ArrayList<>();
    private SnapPageHelper snapHelper;

    /**
     * True from STATE_DRAGGING until the sheet settles; while it is set, refresh does nothing.
     */
    private boolean isDragging;
    /**
     * The first fade choice in a drag sets this, and settling clears it, so only one of
     * collapsingAnimation or expandingAnimation takes effect per drag.
     */
    private boolean animateMainList;

    /**
     * With horizontal orientation the span count is the number of rows in the grid.
     */
    private static final int SPAN_COUNT_USERS_LIST = 3;
    private RecyclerView listView;

    /**
     * Needs the fragment view and the base adapter to exist already, and the adapter must be a
     * UserChatListAdapterGeo or the cast below throws.
     */
    @Override
    protected void initUserList() {
        arrowImage = (ImageView) getActivity().findViewById(R.id.chat_user_arrow);
        mainAdapter = (UserChatListAdapterGeo) adapter;
        listView = (RecyclerView) getView().findViewById(android.R.id.list);
        listViewPreview = (RecyclerView) getView().findViewById(R.id.list_small);
        tabPanelContainer = (ViewGroup) getView().findViewById(R.id.full_screen_bottom_container);
        indicator = new RecyclerPageIndicatorLayout(getContext(), 9);
        ViewGroup indicatorContainer = (ViewGroup) getView().findViewById(R.id.indicator_container);

        indicatorContainer.addView(indicator);
        listView.setLayoutManager(new GridLayoutManagerWrapper(getApplication(), SPAN_COUNT_USERS_LIST, GridLayoutManager.HORIZONTAL, false));
        listView.setAdapter(mainAdapter);
        snapHelper = new SnapPageHelper();
        // The page indicator follows the snap helper, so changeFilter refreshes both after moving
        // back to the first page.
        indicator.attachToSnapHelper(snapHelper);
        snapHelper.attachToRecyclerView(listView);

        listViewPreview.addItemDecoration(new OffsetItemDecorator(getContext()));
        listViewPreview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // If initUserList runs again, the existing preview adapter is reused, so it stays bound to
        // previewUserList.
        if (previewUserListAdapter == null) {
            previewUserListAdapter = createPreviewUserListAdapter();
        }
        listViewPreview.setAdapter(previewUserListAdapter);

        topSheetBehavior.setTopSheetCallback(new TopSheetBehavior.TopSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // On settling, animations are switched off and animateMainList is cleared so the
                // next drag can start a new transition; refresh runs after isDragging is cleared,
                // because refresh is skipped while dragging.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    arrowImage.setRotation(0);
                    isDragging = false;
                    tabPanelContainer.setVisibility(View.GONE);
                    previewUserListAdapter.setTypeOfAnimation(PreviewUserListAdapter.WITHOUT_ANIMATION);
                    mainAdapter.setTypeOfAnimation(UserChatListAdapterGeo.WITHOUT_ANIMATION);
                    listView.scrollToPosition(0);
                    animateMainList = false;
                    refresh();

                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    arrowImage.setRotation(180);
                    isDragging = false;
                    mainAdapter.setTypeOfAnimation(UserChatListAdapterGeo.WITHOUT_ANIMATION);
                    previewUserListAdapter.setTypeOfAnimation(PreviewUserListAdapter.WITHOUT_ANIMATION);
                    tabPanelContainer.setVisibility(View.VISIBLE);
                    animateMainList = false;
                    refresh();
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    isDragging = true;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // At slideOffset 0.6 the preview has alpha 0.4 and scale 1.3 while the grid has
                // alpha 0.6; at 1 the preview is invisible at 1.5 times its size.
                listViewPreview.setAlpha(1 - slideOffset);
                listView.setAlpha(slideOffset);
                listViewPreview.setScaleY(1 + slideOffset / 2);
                listViewPreview.setScaleX(1 + slideOffset / 2);

                // From 0.5 to 0.9 the preview fades out and the grid fades in; from 0.1 to 0.5 the
                // reverse. Whichever range a drag reaches first wins, because animateMainList
                // blocks the other until the sheet settles, and exactly 0.5 triggers neither.
                if (slideOffset > 0.5 && slideOffset < 0.9) {
                    collapsingAnimation();
                }
                if (slideOffset < 0.5 && slideOffset > 0.1) {
                    expandingAnimation();
                }
                // The tab panel is shown above 0.7 and hidden below it; at exactly 0.7 its
                // visibility stays as it was.
                if (slideOffset > 0.7) {
                    setVisibilityForTabContainer(View.VISIBLE);
                }
                if (slideOffset < 0.7) {
                    setVisibilityForTabContainer(View.GONE);
                }
            }
        });

        // Keeps previewUserList equal to the first VISIBLE_ITEM_SIZE loaded profiles. The sublist
        // is copied because subList is only a view, and the equals check skips a needless notify.
        // An empty loaded list leaves the preview with its previous contents.
        loadedUserList.addObserver(new AdvancedObserver<List<Profile>>() {
            @Override
            public void update(AdvancedObservable<List<Profile>> observable,
                               List<Profile> previousData,
                               List<Profile> data,
                               List<Profile> items) {
                if (loadedUserList.size() > 0) {
                    List<Profile> newPreviewUserList = new ArrayList<>(loadedUserList.subList(0, Math.min(loadedUserList.size(), PreviewUserListAdapter.VISIBLE_ITEM_SIZE)));
                    if (!previewUserList.equals(newPreviewUserList)) {
                        previewUserList.clear();
                        previewUserList.addAll(newPreviewUserList);
                        previewUserListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Resets both adapters' last position to -1, sets their animation types, then rebinds
     * everything with notifyDataSetChanged so the new types apply. Does nothing once
     * animateMainList is set.
     */
    private void collapsingAnimation() {
        if (!animateMainList) {
            previewUserListAdapter.setLastPosition(-1);
            mainAdapter.setLastPosition(-1);
            previewUserListAdapter.setTypeOfAnimation(PreviewUserListAdapter.FADE_OUT_ANIMATION);
            mainAdapter.setTypeOfAnimation(UserChatListAdapterGeo.FADE_IN_ANIMATION);
            previewUserListAdapter.notifyDataSetChanged();
            mainAdapter.notifyDataSetChanged();
            animateMainList = true;
        }
    }

    /**
     * Mirror of collapsingAnimation with the fade directions swapped, guarded by the same flag.
     */
    private void expandingAnimation() {
        if (!animateMainList) {
            previewUserListAdapter.setLastPosition(-1);
            mainAdapter.setLastPosition(-1);
            previewUserListAdapter.setTypeOfAnimation(PreviewUserListAdapter.FADE_IN_ANIMATION);
            mainAdapter.setTypeOfAnimation(UserChatListAdapterGeo.FADE_OUT_ANIMATION);
            previewUserListAdapter.notifyDataSetChanged();
            mainAdapter.notifyDataSetChanged();
            animateMainList = true;
        }
    }

    /**
     * Jumps the grid to the first page and resyncs the snap helper and indicator before reloading;
     * the reload itself is skipped while the sheet is being dragged.
     */
    protected void changeFilter() {
        listView.scrollToPosition(0);
        snapHelper.refresh();
        indicator.update();
        refresh();
    }

    /**
     * Writes visibility only when it changes, since onSlide calls this on every slide step.
     */
    private void setVisibilityForTabContainer(int visibility) {
        if (tabPanelContainer.getVisibility() != visibility) {
            tabPanelContainer.setVisibility(visibility);
        }
    }

    /**
     * A refresh requested mid-drag is dropped, not queued; the STATE_COLLAPSED and STATE_EXPANDED
     * branches call refresh again once dragging ends.
     */
    @Override
    protected void refresh() {
        if (!isDragging) {
            super.refresh();
            indicator.update();
        }
    }

    @Override
    protected void initTabs() {
        tabLayout = (TabLayout) getView().findViewById(R.id.filter_tab_layout);
        tabLayout.addOnTabSelectedListener(new SimpleOnTabSelectedListener() {
                                               @Override
                                               public void onTabSelected(TabLayout.Tab tab) {
                                                   super.onTabSelected(tab);
                                                   // Tab 0 clears the filter, tab 1 selects female and
                                                   // tab 2 male; any other position keeps the current
                                                   // filter but still runs the transition and reload.
                                                   switch (tab.getPosition()) {
                                                       case 0:
                                                           currentFilter = null;
                                                           break;
                                                       case 1:
                                                           currentFilter = Gender.FEMALE;
                                                           break;
                                                       case 2:
                                                           currentFilter = Gender.MALE;
                                                           break;
                                                       default:
                                                           break;
                                                   }
                                                   // Animates the layout changes inside the tab panel
                                                   // that the filter reload causes on the next frame.
                                                   TransitionManager.beginDelayedTransition(tabPanelContainer, new AutoTransition());
                                                   changeFilter();
                                               }
                                           }
        );
    }

    private PreviewUserListAdapter createPreviewUserListAdapter() {
        return new PreviewUserListAdapter(getContext(), previewUserList, roomId);
    }

    public void setTopSheetBehavior(TopSheetBehavior topSheetBehavior) {
        this.topSheetBehavior = topSheetBehavior;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communication_users_list_geo;
    }

    @Override
    protected void loadMoreUsers() {
        // Passes the current roomId to the preview adapter before the base class loads, since the
        // adapter was otherwise given roomId only at creation.
        previewUserListAdapter.setRoomId(roomId);
        super.loadMoreUsers();
    }

    @Override
    protected boolean isUserLocationVisible() {
        return false;
    }

    /**
     * Grid layout manager that reports no support for predictive item animations, so the
     * RecyclerView skips the pre-layout pass those animations need.
     */
    public class GridLayoutManagerWrapper extends GridLayoutManager {

        public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }
}
