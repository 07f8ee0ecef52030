/*
 * Shows a swipeable stack of user and payment cards: a swipe or button tap to the left likes the
 * top card, and one to the right skips it. A presenter supplies the data; it is created in
 * onCreate and handed this view in onViewCreated. The presenter then calls bindUsers,
 * onCardInserted, onCardRemoved and setEmptyViewVisibility, and this class reports each like or
 * skip back to it. The profileExpanded flag switches between swipe mode, where the ItemTouchHelper
 * and touch listener are attached, and expanded-profile mode, where they are detached and the
 * action section is shown. The flag is saved in the Bundle together with the measured heights.
 */
package com.apps.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.profile.bdu.widgets.ProfileViewBDU;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotViewBDU;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.adapter.VerticalPhotosPagerAdapter;
import com.apps.sdk.ui.widget.LikeOrNotPaymentCardBdu;
import com.apps.sdk.ui.widget.LikeOrNotUserCardBdu;
import com.apps.sdk.ui.widget.SearchUserActionsSectionBDU;
import com.apps.sdk.ui.widget.SearchUserActionsTypeClick;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManager;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotOverlapDecoration;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotRecyclerAdapterBDU;
import com.apps.sdk.ui.widget.likeornot.SwipeItemTouchHelperCallback;
import com.apps.sdk.ui.widget.likeornot.ToolbarRelatedItemSwipeListener;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.SendWinkAction;

/**
 * Acts as the presenter's view. Manual discards are serialized through discardInProgress, so only
 * one button-driven card removal animates at a time.
 */
public class LikeOrNotFragmentBDU extends BaseContentFragment implements LikeOrNotViewBDU {
    /**
     * Tags the progress show and hide events, so the hide posted from
     * setLoadingViewVisibility(false) pairs with the show posted under the same tag.
     */
    private static final String TAG = LikeOrNotFragmentBDU.class.getCanonicalName();
    private static final String PROFILE_EXPANDED_KEY = "profileExpandedKey";
    private static final String TOOLBAR_HEIGHT_KEY = "toolbarHeightKey";
    private static final String CARD_STACK_HEIGHT_KEY = "cardStackHeightKey";
    /**
     * Serves as the swipe callback's rotation coefficient and as the end rotation in degrees of a
     * button discard: +30 for skip, -30 for like.
     */
    private static final float ROTATION_COEFF = 30f;
    private static final int DEFAULT_SCALE = 1;
    /**
     * Full opacity, used as the start of the button fade and restored by resetButtons.
     */
    private static final int DEFAULT_ALPHA = 1;
    /**
     * Base duration in milliseconds for sliding a hint button toward the screen centre in
     * animateButtonAlpha.
     */
    private static final long RV_ANIM_DURATION = 250l;
    /**
     * Duration in milliseconds of both the card discard animation and the button fade.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * Captured from the activity toolbar when a profile expands and passed to the card's collapse;
     * it survives recreation through the Bundle.
     */
    private int toolbarHeight;
    /**
     * Captured when a profile expands and saved and restored through the Bundle; it is not read
     * anywhere else in this class.
     */
    private int cardStackHeight;
    /**
     * Decides which interaction mode the stack is in and is checked by initUI, onResume,
     * bindUsers, setEmptyViewVisibility and onBackPressed.
     */
    private boolean profileExpanded;
    /**
     * True from the start of a button-driven discard until its animation ends, so extra taps in
     * that window are dropped.
     */
    private boolean discardInProgress;

    private RecyclerView likeOrNotCards;
    private LinearLayout likeOrNotEmptyView;
    private TextView likeOrNotEmptyViewButton;
    private View skipButton;
    private View likeButton;
    private SearchUserActionsSectionBDU userActionsSection;
    private ILikeOrNotPresenter presenter;
    private LikeOrNotRecyclerAdapterBDU adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the inflated root. onCreateView inflates it only once and returns the same view on
     * later calls, so the card stack view is reused when the fragment's view is recreated.
     */
    private View currentView;
    /**
     * Set once in onCreate; halfScreenWidth is its integer half, for example 1080 gives 540.
     */
    private int screenWidth;
    /**
     * Stays zero until the first global layout pass reports the skip button's width.
     */
    private int buttonWidth;
    private int halfScreenWidth;


    public LikeOrNotFragmentBDU() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width is read before the presenter exists because the swipe math needs it;
        // halfScreenWidth is derived from it a few lines later.
        screenWidth = Utils.getScreenWidth(getContext());
        presenter = getApplication().getPresenterInjector().createLikeOrNotPresenter();
        // The presenter gets the same saved state, so it can restore its own data alongside the
        // flags restored here.
        presenter.onCreate(savedInstanceState);
        halfScreenWidth = screenWidth / 2;
        // Restores the mode and the measured heights that onSaveInstanceState stored under the
        // three keys.
        if (savedInstanceState != null) {
            profileExpanded = savedInstanceState.getBoolean(PROFILE_EXPANDED_KEY);
            toolbarHeight = savedInstanceState.getInt(TOOLBAR_HEIGHT_KEY);
            cardStackHeight = savedInstanceState.getInt(CARD_STACK_HEIGHT_KEY);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the fragment itself is destroyed, not merely
        // its view.
        presenter.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call and returns the cached root afterwards.
        if (currentView == null) {
            currentView = inflater.inflate(getLayoutId(), container, false);
        }
        return currentView;
    }


    /**
     * Disables swiping of the main activity pager, then finds the views and wires the listeners.
     * The pager stays non-swipeable so that horizontal card drags are not taken by it.
     */
    private void initUI() {
        ((MainActivity) getActivity()).getPager().setNonSwipeable(true);
        likeOrNotCards = (RecyclerView) getView().findViewById(R.id.card_container);
        FrameLayout userActionSectionContainer = (FrameLayout) getView().findViewById(R.id.user_action_section_container);
        // The action section is built in code and added to its container only when the layout does
        // not already contain one.
        if (getView().findViewById(R.id.user_action_section) == null) {
            userActionsSection = new SearchUserActionsSectionBDU(getContext());
            userActionsSection.setListener(userActionListener);
            userActionSectionContainer.addView(userActionsSection);
        }

        // After recreation the expanded state is redrawn without animation, with the action
        // section and its like and skip buttons visible.
        if (profileExpanded) {
            userActionsSection.setVisibility(View.VISIBLE);
            userActionsSection.likeButton.setVisibility(View.VISIBLE);
            userActionsSection.skipButton.setVisibility(View.VISIBLE);
            if (getCurrentView() != null) {
                getCurrentView().expandWithoutAnimation();
            }
        } else {
            userActionsSection.setVisibility(View.INVISIBLE);
        }

        likeOrNotEmptyView = (LinearLayout) getView().findViewById(R.id.like_or_not_empty_view);
        likeOrNotEmptyViewButton = (TextView) getView().findViewById(R.id.navigate_from_like_or_not_button);
        // The empty-state button leaves this screen for search with the search parameters opened.
        likeOrNotEmptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getFragmentMediator().showSearchWithOpenSearchParams();
            }
        });
        skipButton = getView().findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipManual();
            }
        });
        likeButton = getView().findViewById(R.id.like_button);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeManual();
            }
        });

        // This listener runs on every layout pass and keeps buttonWidth equal to the skip button's
        // current width, which the swipe positioning and resetButtons depend on.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                buttonWidth = skipButton.getWidth();
            }
        });

    }

    /**
     * The overlap passed to the decoration is the screen height minus two toolbar heights and two
     * stack paddings; for example 1920 - 2*168 - 2*48 = 1488 pixels.
     */
    private void initLayoutManager() {
        int overlap = Utils.getScreenHeight(getApplication()) - getApplication().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height) * 2 -
                2 * getApplication().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_BottomTop);
        // Uses a vertical layout with reverse layout and fixed size; the null item animator makes
        // notifyItemInserted and notifyItemRemoved change the stack without the default item
        // animations.
        LikeOrNotLayoutManager layoutManager = new LikeOrNotLayoutManager(LikeOrNotLayoutManager.VERTICAL, 1);
        layoutManager.setReverseLayout(true);
        layoutManager.setAutoMeasureEnabled(false);
        likeOrNotCards.setHasFixedSize(true);
        likeOrNotCards.setLayoutManager(layoutManager);
        likeOrNotCards.addItemDecoration(new LikeOrNotOverlapDecoration(overlap));
        likeOrNotCards.setItemAnimator(null);
    }

    /**
     * Toggles visibility, enabled, focusable and clickable together for both hint buttons.
     * INVISIBLE is used rather than GONE, so the buttons keep their layout space.
     */
    private void updateLonButtons(boolean visible) {
        skipButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        likeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        skipButton.setEnabled(visible);
        skipButton.setFocusable(visible);
        skipButton.setClickable(visible);
        likeButton.setClickable(visible);
        likeButton.setFocusable(visible);
        likeButton.setEnabled(visible);
    }

    // true when there are no more users to show
    private boolean isAdapterEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run before the presenter gets the view, because bindUsers and
        // setEmptyViewVisibility use likeOrNotCards and the buttons that initUI looks up.
        initUI();
        presenter.onViewCreated(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posts an event turning off drawer gesture listening while this screen is started; onStop
        // posts the opposite event.
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onResume() {
        // Repeats the expanded-mode restore from initUI and also refreshes the photo pager adapter
        // of the top card at position 0.
        super.onResume();
        if (profileExpanded) {
            userActionsSection.setVisibility(View.VISIBLE);
            userActionsSection.likeButton.setVisibility(View.VISIBLE);
            userActionsSection.skipButton.setVisibility(View.VISIBLE);
            if (getCurrentView() != null) {
                getCurrentView().expandWithoutAnimation();
                final LikeOrNotUserCardBdu view = (LikeOrNotUserCardBdu) likeOrNotCards.findViewHolderForAdapterPosition(0).itemView;
                ((VerticalPhotosPagerAdapter) view.getProfileViewBDU().getVerticalPhotoPager().getAdapter()).notifyDataSetChanged();
            }
        } else {
            userActionsSection.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posts a hide event so that a progress indicator shown under this tag is not left on
        // screen after the fragment detaches.
        setLoadingViewVisibility(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_or_not_bdu;
    }

    @Override
    public String getTitle() {
        return getString(R.string.side_navigation_like_or_not);
    }

    @Override
    public void bindUsers(List<ILikeOrNotObject> items) {
        // The adapter, layout manager and swipe helper are created only on the first non-empty
        // list; later calls are ignored, and further changes arrive through onCardInserted and
        // onCardRemoved.
        if (adapter == null && items.size() > 0) {
            initLayoutManager();
            adapter = new LikeOrNotRecyclerAdapterBDU(getContext(), items, expandListener);
            adapter.setExpanded(profileExpanded);
            // Drag flags are 0 and swipe flags are LEFT|RIGHT, so cards can only be swiped
            // sideways and never reordered.
            SwipeItemTouchHelperCallback callback = new SwipeItemTouchHelperCallback.Builder(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT)
                    .setSwipeEnabled(true)
                    .setRotationCoef(ROTATION_COEFF)
                    .setOnItemSwipeCommonListener(swipeListener)
                    .setAdapter(adapter)
                    .build();
            itemTouchHelper = new ItemTouchHelper(callback);

            // In expanded mode the helper is built but not attached; collapseProfile attaches it
            // later.
            if (!profileExpanded) {
                itemTouchHelper.attachToRecyclerView(likeOrNotCards);
                likeOrNotCards.addOnItemTouchListener(touchListener);
            }

            likeOrNotCards.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setEmptyViewVisibility(boolean visible) {
        // When the stack is empty, an expanded profile is first closed through the activity's back
        // handling and the hint buttons are hidden.
        if (visible) {
            if (profileExpanded) {
                getActivity().onBackPressed();
            }
            updateLonButtons(false);
        } else {
            // Hint buttons show only when there are cards, the profile is collapsed and no swipe
            // has yet been recorded by resetButtons.
            updateLonButtons(!(isAdapterEmpty() || profileExpanded || getApplication().getPreferenceManager().isSwipePerformed()));
        }

        likeOrNotEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        likeOrNotCards.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        } else {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }


    /**
     * The presenter is told first and the animation runs after it; RIGHT is the skip direction,
     * matching onItemSwipedOut.
     */
    private void skipManual() {
        if (discardInProgress) return;
        presenter.onSkipAction();
        discardAnimation(ItemTouchHelper.RIGHT);
    }

    /**
     * LEFT is the like direction; a call made while a discard is animating does nothing.
     */
    private void likeManual() {
        if (discardInProgress) return;
        presenter.onLikeAction();
        discardAnimation(ItemTouchHelper.LEFT);
    }

    @Override
    public void showPaymentPage() {
        getApplication().getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
        // handle analytics
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PAYBANNER_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_LIKEGALLERY_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
        // end handle analytics
        getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LIKE_OR_NOT);


    }

    @Override
    public boolean isExpanded() {
        return profileExpanded;
    }

    @Override
    public boolean onBackPressed() {
        if (profileExpanded) {
            collapseProfile(getCurrentView());
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Skip and like taps in the action section discard the card like the hint buttons do, then
     * reset the section's animations with a 50 offset.
     */
    SearchUserActionsSectionBDU.SearchUserActionsListener userActionListener = new SearchUserActionsSectionBDU.SearchUserActionsListener() {
        @Override
        public void onActionClick(View view) {
            int id = view.getId();
            if (id == R.id.user_action_skip) {
                skipManual();
                userActionsSection.initAnimations();
                userActionsSection.setAnimationStartOffset(50);
            } else if (id == R.id.user_action_like) {
                likeManual();
                userActionsSection.initAnimations();
                userActionsSection.setAnimationStartOffset(50);
            } else if (id == R.id.user_action_chat) {
                userChat();
            } else if (id == R.id.user_action_wink) {
                userWink();
            }
        }
    };

    private void userWink() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK);
        // The wink's result returns through onServerAction, which updates the wink button.
        getApplication().getNetworkManager().sendWink(adapter.getCurrentUser().getId());
        customEventTracking(SearchUserActionsTypeClick.Wink);
    }

    private void userChat() {
        Profile profile = getApplication().getUserManager().convertLikeOrNotUser(adapter.getCurrentUser());
        customEventTracking(SearchUserActionsTypeClick.Chat);
        getApplication().getFragmentMediator().communicateWithUser(profile);
    }


    /**
     * Maps a chat or wink click to its analytics event and sends it.
     */
    private void customEventTracking(SearchUserActionsTypeClick type) {
        Tracking.CustomEvent customEvent = null;
        switch (type) {
            case Chat:
                customEvent = Tracking.CustomEvent.SEARCHLIST_CLICK_CHATICON_OK;
                break;
            case Wink:
                customEvent = Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK;
                break;
        }
        getApplication().getAnalyticsManager().trackEvent(customEvent);
    }

    /**
     * Responses for any user other than the current top card are ignored. On success the wink is
     * marked activated and the button is selected and made unclickable; on failure the button is
     * unselected and re-enabled. Either way a toast reports the outcome.
     */
    protected void onServerAction(SendWinkAction apiResponse) {
        if (apiResponse.getUserId().equals(adapter.getCurrentUser().getId())) {
            boolean isSuccess = apiResponse.isSuccess();
            getApplication().getUserManager().convertLikeOrNotUser(adapter.getCurrentUser()).getButtons().getWink().setActivated(isSuccess);
            userActionsSection.winkButton.setSelected(isSuccess);
            userActionsSection.winkButton.setClickable(!isSuccess);
            int messageRes = isSuccess ? R.string.wink_sent_content : R.string.wink_not_sent_content;
            Toast.makeText(getApplication(), messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The three fragment fields are written before the presenter adds its own state to the
        // same Bundle.
        outState.putBoolean(PROFILE_EXPANDED_KEY, profileExpanded);
        outState.putInt(TOOLBAR_HEIGHT_KEY, toolbarHeight);
        outState.putInt(CARD_STACK_HEIGHT_KEY, cardStackHeight);
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Moves the matching hint button along with the drag, parks the buttons when a swipe ends, and
     * reports completed swipes to the presenter.
     */
    SwipeItemTouchHelperCallback.OnItemSwipeListener swipeListener = new ToolbarRelatedItemSwipeListener(this) {

        @Override
        public void onItemSwiped(int position, int direction, float offset) {
            super.onItemSwiped(position, direction, offset);
            if (direction == ItemTouchHelper.LEFT) {
                likeButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                // The like button trails the drag offset. With buttonWidth 200 and halfScreenWidth
                // 540, offset 300 gives x 100 and centre 200, so it moves; offset 700 gives centre
                // 600, so it stops short of the middle.
                float newX = offset - buttonWidth;

                if (newX + buttonWidth / 2 < halfScreenWidth) {
                    likeButton.setX(newX);
                }
            } else if (direction == ItemTouchHelper.RIGHT) {
                likeButton.setVisibility(View.INVISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                // The skip button mirrors from the right edge. On a 1080 screen, offset 300 gives
                // x 780 with centre 880, which is above 540, so it moves; offset 700 gives centre
                // 480, so it stays.
                float newX = screenWidth - offset;

                if (newX + buttonWidth / 2 > halfScreenWidth) {
                    skipButton.setX(newX);
                }
            }

        }

        @Override
        public void onItemSwipeEnd() {
            // A finished or cancelled swipe always parks both buttons off-screen and records that
            // a swipe happened.
            super.onItemSwipeEnd();
            resetButtons();
        }

        @Override
        public void onItemSwipedOut(int direction) {
            // RIGHT counts as a skip and any other direction counts as a like.
            super.onItemSwipedOut(direction);
            if (direction == ItemTouchHelper.RIGHT) {
                presenter.onSkipAction();
            } else {
                presenter.onLikeAction();
            }
        }

        @Override
        public void onItemSwipeStartAnimation(int direction) {
            // Starts the slide-and-fade of the button for the swipe's direction: skip for RIGHT,
            // like otherwise.
            animateButtonAlpha(direction == ItemTouchHelper.RIGHT ? skipButton : likeButton);
        }
    };

    /**
     * Parks skip fully past the left edge and like fully past the right edge, restores their
     * opacity and records the swipe. After that, setEmptyViewVisibility and collapseProfile keep
     * the buttons hidden.
     */
    private void resetButtons() {
        skipButton.setX(0 - buttonWidth);
        likeButton.setX(screenWidth + buttonWidth);
        skipButton.setAlpha(DEFAULT_ALPHA);
        likeButton.setAlpha(DEFAULT_ALPHA);
        getApplication().getPreferenceManager().setSwipePerformed();
    }

    /**
     * Animates the top card at position 0 from x 0 to +1000 or -1000 and from rotation 0 to ±30
     * over 200 ms, applying the values with setX and setRotation on each frame. At the end it
     * clears the flag and removes position 0 from the adapter.
     */
    private void discardAnimation(int direction) {
        float rotation = direction == ItemTouchHelper.RIGHT ? ROTATION_COEFF : -ROTATION_COEFF;

        ValueAnimator discardAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, direction == ItemTouchHelper.RIGHT ? 1000 : -1000),
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, rotation));
        discardAnimator.setDuration(ANIM_DURATION);
        discardAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                discardInProgress = false;
                adapter.removeView(0);
            }
        });

        discardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The top holder can be missing, for example during layout; those frames are
                // skipped.
                if (likeOrNotCards.findViewHolderForAdapterPosition(0) == null) return;

                View view = likeOrNotCards.findViewHolderForAdapterPosition(0).itemView;
                if (view != null) {
                    float xPos = (float) animation.getAnimatedValue(View.TRANSLATION_X.getName());
                    float rotation = (float) animation.getAnimatedValue(View.ROTATION.getName());
                    view.setX(xPos);
                    view.setRotation(rotation);
                }
            }
        });
        // The wink button is reset before the next user's card becomes the top one.
        userActionsSection.winkButton.setSelected(false);
        userActionsSection.winkButton.setClickable(true);
        // The flag is set before start so that a second tap within the 200 ms is ignored by
        // skipManual and likeManual.
        discardInProgress = true;
        discardAnimator.start();
    }

    /**
     * Expansion detaches swiping and the touch listener and captures the toolbar and stack
     * heights. It also shows the action section, hides the hint buttons and rebinds the card at
     * position 1.
     */
    ProfileViewBDU.ProfileViewListener expandListener = new ProfileViewBDU.ProfileViewListener() {
        @Override
        public void onProfileExpandStart() {
            adapter.setExpanded(true);
            itemTouchHelper.attachToRecyclerView(null);
            likeOrNotCards.removeOnItemTouchListener(touchListener);
            toolbarHeight = ((MainActivity) getActivity()).getToolbar().getHeight();
            cardStackHeight = likeOrNotCards.getHeight();
            userActionsSection.setVisibility(View.VISIBLE);
            userActionsSection.likeButton.setVisibility(View.VISIBLE);
            userActionsSection.skipButton.setVisibility(View.VISIBLE);
            userActionsSection.initAnimations();
            profileExpanded = true;
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PROFILEINFO_OK);
            updateLonButtons(false);
            adapter.notifyItemChanged(1);
        }

        @Override
        public void onProfileInfoUpdated(Profile profile) {
            // Fills the action section with the profile the expanded card loaded.
            userActionsSection.bindUser(profile);
        }
    };


    /**
     * Reverses expansion: swiping is reattached and the action section is hidden. The hint buttons
     * return only if no swipe has been recorded, and the card collapses to the saved toolbar
     * height. A null view is allowed; only the collapse call is skipped.
     */
    private void collapseProfile(final LikeOrNotUserCardBdu view) {
        adapter.setExpanded(false);
        itemTouchHelper.attachToRecyclerView(likeOrNotCards);
        likeOrNotCards.addOnItemTouchListener(touchListener);
        userActionsSection.setVisibility(View.INVISIBLE);
        userActionsSection.setAnimationStartOffset(50);
        profileExpanded = false;
        updateLonButtons(!getApplication().getPreferenceManager().isSwipePerformed());
        if (view != null) {
            view.collapse(toolbarHeight);
        }
        // Refreshes the top card's photo pager adapter after collapsing, as onResume does in
        // expanded mode.
        final RecyclerView.ViewHolder topHolder = likeOrNotCards.findViewHolderForAdapterPosition(0);
        if (topHolder != null) {
            final LikeOrNotUserCardBdu topCard = (LikeOrNotUserCardBdu) topHolder.itemView;
            ((VerticalPhotosPagerAdapter) topCard.getProfileViewBDU().getVerticalPhotoPager().getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Never intercepts, since it always returns false, so swiping continues to work. On any
     * ACTION_UP while the top card is a payment card, that card's click is performed.
     */
    RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (rv.findViewHolderForAdapterPosition(0) == null) {
                return false;
            }
            if (rv.findViewHolderForAdapterPosition(0).itemView instanceof LikeOrNotPaymentCardBdu && e.getAction() == MotionEvent.ACTION_UP) {
                ((LikeOrNotPaymentCardBdu) rv.findViewHolderForAdapterPosition(0).itemView).performClick();
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Returns the card at adapter position 0 cast to a user card, or null when no holder is laid
     * out for it.
     */
    private LikeOrNotUserCardBdu getCurrentView() {
        RecyclerView.ViewHolder viewHolder = likeOrNotCards.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            return ((LikeOrNotUserCardBdu) viewHolder.itemView);
        }
        return null;
    }

    /**
     * Forwards presenter changes to the adapter; with no item animator they apply without
     * animation.
     */
    @Override
    public void onCardInserted(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void onCardRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    /**
     * Chains two animations. The button first slides from its current x to the centred position
     * halfScreenWidth - buttonWidth/2 (for example 540 - 100 = 440), then fades from 1 to 0 over
     * 200 ms, and finally resetButtons parks both buttons off-screen.
     */
    private void animateButtonAlpha(final View view) {
        final ValueAnimator alphaAnimation = ValueAnimator.ofFloat(DEFAULT_ALPHA, 0);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(ANIM_DURATION);
        alphaAnimation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetButtons();
            }
        });
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha(Float.parseFloat(animation.getAnimatedValue().toString()));
            }
        });

        int duration = (int) (RV_ANIM_DURATION - RV_ANIM_DURATION / (halfScreenWidth - (buttonWidth / 2) / view.getX()));
        float newX = (float) halfScreenWidth - buttonWidth / 2;
        // The slide starts from wherever the drag left the button, so a short drag travels further
        // to the centre.
        final ValueAnimator rvAnimation = ValueAnimator.ofFloat(view.getX(), newX);
        rvAnimation.setDuration(duration);
        rvAnimation.setInterpolator(new DecelerateInterpolator());
        rvAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = Float.parseFloat(animation.getAnimatedValue().toString());
                view.setX(animatedValue);
            }
        });

        rvAnimation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade starts only after the slide has ended.
                alphaAnimation.start();
            }
        });

        rvAnimation.start();
    }

    @Override
    public String getLeftMenuItemId() {
        return "LIKE_OR_NOT";
    }
}
