/*
 * Shows a like-or-not card stack in which the top card can be swiped left or right with an
 * ItemTouchHelper, or sent away with like and skip buttons. The fragment creates its presenter in
 * onCreate and hands itself to it on the first onViewCreated; the presenter then fills the stack
 * through bindUsers, which builds the layout, adapter and swipe helper once. A swipe reports like
 * when it goes right and skip otherwise. A button tap reports to the presenter first, then
 * discardAnimation moves and rotates the top card away, removes it and shows the empty view once
 * no cards remain. The discardInProgress flag drops button taps while that animation runs.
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

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotView;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.LikeOrNotPaymentCardGEO;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManager;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManagerUFI;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotOverlapDecoration;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotRecyclerAdapterGEO;
import com.apps.sdk.ui.widget.likeornot.SwipeItemTouchHelperCallback;
import com.apps.sdk.ui.widget.likeornot.ToolbarRelatedItemSwipeListener;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;

public class LikeOrNotFragmentGEO extends BaseContentFragment implements LikeOrNotView, View.OnClickListener {

    private static final String TAG = LikeOrNotFragmentGEO.class.getCanonicalName();
    /**
     * Length in milliseconds of the button-driven discard animation.
     */
    private static final int ANIM_DURATION = 200;
    private ILikeOrNotPresenter presenter;
    private View currentView;
    private RecyclerView likeOrNotCards;
    private View likeOrNotActionsContainer;
    protected LikeOrNotRecyclerAdapterGEO adapter;
    private View emptyView;
    private View like;
    private View skip;
    private View profile;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set just before the discard animator starts and cleared in its end callback.
     */
    private boolean discardInProgress;
    /**
     * End values for the card's x position in pixels; they are applied with setX, so the card ends
     * at x = 1000 or −1000 in its parent.
     */
    private static final int TRANSACTION_RIGHT = 1000;
    private static final int TRANSACTION_LEFT = -1000;
    /**
     * Degrees the card is turned by at the end of a button discard; also given to the swipe
     * callback as its rotation coefficient.
     */
    private static final float ROTATION_COEFF = 30;
    private static final float ROTATION_CORNER_RIGHT = ROTATION_COEFF;
    private static final float ROTATION_CORNER_LEFT = -ROTATION_COEFF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getApplication().getPresenterInjector().createLikeOrNotPresenter();
        presenter.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (currentView == null) {
            currentView = inflater.inflate(getLayoutId(), container, false);
        }
        return currentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).getPager().setNonSwipeable(true);
        if (likeOrNotCards == null) {
            likeOrNotActionsContainer = view.findViewById(R.id.action_buttons_container);
            likeOrNotCards = (RecyclerView) view.findViewById(R.id.card_container);
            emptyView = view.findViewById(R.id.empty_view);
            // The empty view's button opens search with its search parameters open.
            emptyView.findViewById(R.id.go_to_settings_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApplication().getFragmentMediator().showSearchWithOpenSearchParams();
                }
            });
            like = view.findViewById(R.id.action_like);
            skip = view.findViewById(R.id.action_skip);
            profile = view.findViewById(R.id.action_profile);


            like.setOnClickListener(this);
            skip.setOnClickListener(this);
            profile.setOnClickListener(this);

            presenter.onViewCreated(this);
        }
    }

    @Override
    public void bindUsers(List<ILikeOrNotObject> users) {
        // Built once, only from a non-empty list. The swipe callback allows no drag directions (0)
        // and swipes left or right only.
        if (adapter == null && users.size() > 0) {
            initLayoutManager();
            adapter = new LikeOrNotRecyclerAdapterGEO(getApplication(), users);
            SwipeItemTouchHelperCallback swipeCallback = new SwipeItemTouchHelperCallback.Builder
                    (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    .setSwipeEnabled(true)
                    .setRotationCoef(ROTATION_COEFF)
                    .setOnItemSwipeCommonListener(swipeListener)
                    .setAdapter(adapter)
                    .build();
            itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(likeOrNotCards);
            // On any finger-up over the list, when the top card is a payment card its click is
            // fired by hand. Returning false never intercepts, so the swipe helper still gets the
            // gesture.
            likeOrNotCards.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    if (rv.findViewHolderForAdapterPosition(0) == null) return false;
                    if (e.getAction() == MotionEvent.ACTION_UP &&
                            rv.findViewHolderForAdapterPosition(0).itemView instanceof LikeOrNotPaymentCardGEO) {
                        ((LikeOrNotPaymentCardGEO) rv.findViewHolderForAdapterPosition(0).itemView).performClick();
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
            likeOrNotCards.setAdapter(adapter);
        }
        if (likeOrNotActionsContainer != null) {
            // Unlike the block above, this runs on every call, so an empty list hides the action
            // buttons even after the adapter exists.
            likeOrNotActionsContainer.setVisibility(users.isEmpty() ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * The base listener's handling runs first; a right swipe is reported as like, and any other
     * direction as skip.
     */
    SwipeItemTouchHelperCallback.OnItemSwipeListener swipeListener = new ToolbarRelatedItemSwipeListener(this) {
        @Override
        public void onItemSwipedOut(int swipeDirrection) {
            super.onItemSwipedOut(swipeDirrection);
            if (swipeDirrection == ItemTouchHelper.RIGHT) {
                presenter.onLikeAction();
            } else {
                presenter.onSkipAction();
            }
        }
    };

    private void discardAnimation (int swipeDirrection) {
        // Right gives x 0 to 1000 with rotation 0 to 30 degrees; left gives x 0 to −1000 with
        // rotation 0 to −30 degrees.
        float rotation = swipeDirrection == ItemTouchHelper.RIGHT ? ROTATION_COEFF : -ROTATION_COEFF;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", 0, swipeDirrection == ItemTouchHelper.RIGHT ? TRANSACTION_RIGHT : TRANSACTION_LEFT),
                PropertyValuesHolder.ofFloat("rotation", 0, rotation));
        animator.setDuration(ANIM_DURATION);
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared first, then card 0 is removed; when that leaves zero items
                // the empty view is shown.
                discardInProgress = false;
                adapter.removeView(0);
                if (adapter.getItemCount() == 0) {
                    setEmptyViewVisibility(true);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The top card is looked up on each frame, and frames with no card at position 0
                // are skipped.
                if (likeOrNotCards.findViewHolderForAdapterPosition(0) == null) return;
                View view = likeOrNotCards.findViewHolderForAdapterPosition(0).itemView;
                if (view != null) {
                    view.setX((float) animation.getAnimatedValue("translationX"));
                    view.setRotation((float) animation.getAnimatedValue("rotation"));
                }
            }
        });
        discardInProgress = true;
        animator.start();
    }

    private void initLayoutManager() {
        int likeOrNotActionButtonContainerHeight = getResources().getDimensionPixelSize(R.dimen.LikeOrNotGeo_ActionButtonsContainerHeight);
        // Space for cards is the screen height minus two action bar heights, the status bar dummy
        // height and the button container height, for example 1920 − 2×112 − 48 − 160 = 1488 px.
        int itemDecorationHeight = Utils.getScreenHeight(getApplication()) -
                getResources().getDimensionPixelSize(R.dimen.action_bar_height) * 2 -
                getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height) -
                getResources().getDimensionPixelSize(R.dimen.LikeOrNotGeo_ActionButtonsContainerHeight);
        // The button container height is also handed to the layout manager.
        LikeOrNotLayoutManager lm = new LikeOrNotLayoutManagerUFI(RecyclerView.VERTICAL, 1, likeOrNotActionButtonContainerHeight);
        lm.setReverseLayout(true);
        lm.setAutoMeasureEnabled(false);
        likeOrNotCards.setHasFixedSize(true);
        likeOrNotCards.setLayoutManager(lm);
        likeOrNotCards.addItemDecoration(new LikeOrNotOverlapDecoration(itemDecorationHeight));
        likeOrNotCards.setItemAnimator(null);
    }

    @Override
    public void setEmptyViewVisibility(boolean visible) {
        if (visible) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        likeOrNotCards.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            // Shows the shared progress indicator while keeping the UI enabled; the TAG identifies
            // this fragment as the sender.
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        } else {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }

    @Override
    public void showPaymentPage() {
        // Opens the payment page for the like-or-not zone, logs three analytics events, then marks
        // that zone as active.
        getApplication().getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PAYBANNER_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_LIKEGALLERY_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
        getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LIKE_OR_NOT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_or_not_geo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before the base class saves.
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void showEmptyView() {
        if (likeOrNotActionsContainer != null)
            likeOrNotActionsContainer.setVisibility(View.GONE);
    }

    protected void hideEmptyView() {
        if (likeOrNotActionsContainer != null) {
            likeOrNotActionsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The presenter is told about the action before the card starts leaving. Taps made
        // while a card is still leaving are ignored.
        if (id == R.id.action_like) {
            if (discardInProgress) return;
            presenter.onLikeAction();
            discardAnimation(ItemTouchHelper.RIGHT);
        } else if (id == R.id.action_skip) {
            if (discardInProgress) return;
            presenter.onSkipAction();
            discardAnimation(ItemTouchHelper.LEFT);
        } else if (id == R.id.action_profile) {
            // Profile taps are not held back by discardInProgress; they open the adapter's current
            // user, converted by the user manager, with a slide-in-from-left animation.
            getFragmentMediator().showUserProfileWithAnimation(
                    getApplication().getUserManager().convertLikeOrNotUser(adapter.getCurrentUser()),
                    R.anim.slide_in_left, R.anim.empty);
        }
    }
}
