/*
 * Shows a stack of like-or-not user cards in a RecyclerView and drives it from an
 * ILikeOrNotPresenter. The fragment creates the presenter in onCreate and hands itself to it once
 * the views are found. The presenter fills the stack through bindUsers, which builds the layout
 * and adapter once, and switches the empty and loading states through the view methods. A like or
 * skip tap tells the presenter first, then slides the top card off screen and removes it from the
 * adapter; the shared animationInProgress flag drops further like and skip taps until that slide
 * ends. Tapping a photo hides or shows the counter, action buttons and toolbar, and switches the
 * content background between black and the primary colour. When the adapter has no current user,
 * like and profile taps open the payment page instead.
 */
package com.apps.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotCardView;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotView;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManager;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotOverlapDecoration;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotRecyclerAdapterBN;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotUserCardBN;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;

public class LikeOrNotFragmentBN extends BaseContentFragment implements LikeOrNotView {

    private static final String TAG = LikeOrNotFragmentBN.class.getCanonicalName();
    private static final int ANIM_DURATION = 300;
    /**
     * Two slots: the one-based photo position, then the total photo count of the current user, for
     * example "3/7".
     */
    private final String PHOTOS_COUNT_FORMAT = "%s/%s";
    private ILikeOrNotPresenter presenter;
    private View currentView;
    private RecyclerView likeOrNotCards;
    private View emptyView;
    private LikeOrNotActions likeOrNotActions;
    protected TextView countView;
    protected LikeOrNotRecyclerAdapterBN adapter;
    /**
     * Set when the top card starts sliding away and cleared in the slide's end callback.
     */
    protected boolean animationInProgress;
    /**
     * Built lazily on the first photo tap; its first element's visibility stands for the state of
     * all controls, so the order in getControlViews matters.
     */
    private List<View> controlViews;
    /**
     * Kept in a field so onBackPressed can end a running fade before leaving.
     */
    private ValueAnimator colorAnimation;

    /**
     * Wired to the action buttons in onViewCreated.
     */
    LikeOrNotCardView.LikeOrNotUserCardListener likeOrNotUserCardListener = new LikeOrNotCardView.LikeOrNotUserCardListener() {

        @Override
        public void onSkipClick() {
            if (!animationInProgress) {
                presenter.onSkipAction();
                discardAnimation();
            }
        }

        @Override
        public void onLikeClick() {
            // With no current user the tap opens the payment page and skips the animation check,
            // so no like is sent to the presenter.
            if (adapter.getCurrentUser() == null) {
                showPaymentPage();
            } else {
                if (!animationInProgress) {
                    presenter.onLikeAction();
                    discardAnimation();
                }
            }
        }

        @Override
        public void onProfileClick() {
            // The adapter's current user is converted by the user manager before the profile
            // opens; with no current user the payment page opens instead.
            if (adapter.getCurrentUser() != null)
                getFragmentMediator().showUserProfile(getApplication().getUserManager().convertLikeOrNotUser(adapter.getCurrentUser()));
            else
                showPaymentPage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own presenter, which onDestroy tears down.
        presenter = getApplication().getPresenterInjector().createLikeOrNotPresenter();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once and returned again on later calls, so the card list, adapter and
        // found views are reused when the fragment's view is recreated.
        if (currentView == null) {
            currentView = inflater.inflate(getLayoutId(), container, false);
        }
        return currentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check keeps the view lookups and presenter.onViewCreated to the first call,
        // since the same cached view comes back each time.
        if (likeOrNotCards == null) {
            likeOrNotActions = (LikeOrNotActions) view.findViewById(R.id.like_or_not_actions);
            likeOrNotActions.setListener(likeOrNotUserCardListener);
            likeOrNotCards = (RecyclerView) view.findViewById(R.id.card_container);
            emptyView = view.findViewById(R.id.empty_view);
            countView = (TextView) view.findViewById(R.id.photos_counter);
            presenter.onViewCreated(this);
        }
    }

    @Override
    public void bindUsers(List<ILikeOrNotObject> users) {
        // The adapter is built once, and only from a non-empty list; later calls with new lists
        // change nothing here. The first item is cast to LikeOrNotUser to fill the counter, so it
        // must be of that type.
        if (adapter == null && users.size() > 0) {
            initLayoutManager();
            adapter = new LikeOrNotRecyclerAdapterBN(getApplication(), users, new LikeOrNotUserCardBN.LikeOrNotPhotoViewListener() {
                @Override
                public void onPageChanged(int position) {
                    // Called as the user pages through the current card's photos; position 2 of 7
                    // photos shows "3/7".
                    countView.setText(getCountString(position, adapter.getCurrentUser().getPhotos().size()));
                }

                @Override
                public void onClick() {
                    toggleControlsVisibility();
                }
            });
            likeOrNotCards.setAdapter(adapter);
            LikeOrNotUser user = (LikeOrNotUser) users.get(0);
            countView.setText(getCountString(0, user.getPhotos().size()));
        }
    }

    private void toggleControlsVisibility() {
        if (controlViews == null)
            controlViews = getControlViews();
        // Visible controls mean this tap is about to hide them, so the background turns black and
        // the drawer locks; otherwise the background fades back and the drawer unlocks.
        toggleContainerColor(controlViews.get(0).getVisibility() == View.VISIBLE);
        getApplication().getAnimationManager().togglePhotoPagerControlsVisibility(controlViews);
    }

    /**
     * Order is counter, actions, toolbar, with any null one left out.
     */
    protected List<View> getControlViews() {
        List<View> list = new ArrayList<>();
        if (countView != null)
            list.add(countView);
        if (likeOrNotActions != null)
            list.add(likeOrNotActions);
        if (mainActivity.getToolbar() != null)
            list.add(mainActivity.getToolbar());
        return list;
    }

    private void initLayoutManager() {
        // The space left for cards is the screen height minus the action bar and the status bar
        // dummy height, for example 1920 − 112 − 48 = 1760 px, passed to the overlap decoration.
        int itemDecorationHeight = Utils.getScreenHeight(getApplication()) -
                getApplication().getResources().getDimensionPixelSize(R.dimen.action_bar_height) -
                getApplication().getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height);
        LikeOrNotLayoutManager lm = new LikeOrNotLayoutManager(RecyclerView.VERTICAL, 1);
        lm.setReverseLayout(true);
        lm.setAutoMeasureEnabled(false);
        likeOrNotCards.setHasFixedSize(true);
        likeOrNotCards.setLayoutManager(lm);
        likeOrNotCards.addItemDecoration(new LikeOrNotOverlapDecoration(itemDecorationHeight));
        // No item animator, so removing the top card runs no default animation next to the custom
        // slide.
        likeOrNotCards.setItemAnimator(null);
    }

    protected String getCountString(int position, int photosCount) {
        // Converts the zero-based pager position to one-based: position 0 of 5 gives "1/5".
        return String.format(PHOTOS_COUNT_FORMAT, position + 1, photosCount);
    }

    @Override
    public void setEmptyViewVisibility(boolean visible) {
        if (visible) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        // The empty view and the card list are always shown one at a time.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        likeOrNotCards.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            // Shows the shared progress indicator with the UI disabled; the TAG identifies this
            // fragment as the sender.
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        } else {
            getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }

    @Override
    public void showPaymentPage() {
        // Opens the payment page for the like-or-not zone, logs three analytics events, then marks
        // that zone as the active one.
        getApplication().getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PAYBANNER_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_LIKEGALLERY_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
        getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LIKE_OR_NOT);
    }

    @Override
    public String getTitle() {
        return getString(R.string.side_navigation_like_or_not);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_or_not_bn;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before the base class saves.
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void discardAnimation() {
        // With no laid-out card at position 0 nothing animates and the flag stays false; the
        // presenter has already been told about the action.
        if (likeOrNotCards.findViewHolderForAdapterPosition(0) == null) return;
        animationInProgress = true;
        View swipedUserCard = likeOrNotCards.findViewHolderForAdapterPosition(0).itemView;
        // to prevent from clicking on items that are coming in animation
        swipedUserCard.setEnabled(false);
        // Slides the card left by twice the screen width, for example −2160 px on a 1080 px
        // screen, over 300 ms; fillAfter keeps it off screen until the end callback removes it.
        TranslateAnimation discardAnim = new TranslateAnimation(0, -Utils.getScreenWidth(getApplication()) * 2, 0, 0);
        discardAnim.setDuration(ANIM_DURATION);
        discardAnim.setFillAfter(true);
        discardAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After removing item 0, notifyItemChanged(0) rebinds the card now at position 0;
                // the counter then restarts at "1/n" for the new current user, or hides when there
                // is none.
                adapter.removeView(0);
                adapter.notifyItemChanged(0);
                if (adapter.getCurrentUser() != null) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(getCountString(0, adapter.getCurrentUser().getPhotos().size()));
                } else {
                    countView.setVisibility(View.GONE);
                }
                animationInProgress = false;
            }
        });
        swipedUserCard.startAnimation(discardAnim);
    }

    protected void showEmptyView() {
        if (likeOrNotActions != null)
            likeOrNotActions.hide();
    }

    protected void hideEmptyView() {
        if (likeOrNotActions != null)
            likeOrNotActions.show();
    }

    private void toggleContainerColor(boolean show) {
        int primaryColor = getResources().getColor(R.color.primaryColor);
        int black = getResources().getColor(android.R.color.black);
        if (show) {
            mainActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.LEFT);
            mainActivity.findViewById(R.id.content_container).setBackgroundColor(black);
        } else {
            // Fades the background from black to the primary colour over 400 ms, then clears it to
            // transparent at the end.
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), black, primaryColor);
            colorAnimation.setDuration(400);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mainActivity.findViewById(R.id.content_container).setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skipped when the fragment is no longer attached, since getResources needs an
                    // attached fragment.
                    if (isAdded()) {
                        mainActivity.findViewById(R.id.content_container).setBackgroundColor(getResources()
                                .getColor(android.R.color.transparent));
                    }
                }
            });
            if (!colorAnimation.isRunning()) {
                colorAnimation.start();
            }
            mainActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                    Gravity.LEFT);
        }
    }

    @Override
    public boolean onBackPressed() {
        // If the controls are hidden, back only brings them back and is consumed; otherwise any
        // running fade is ended and the background cleared before the default back handling.
        if (controlViews != null && controlViews.get(0).getVisibility() == View.INVISIBLE) {
            toggleControlsVisibility();
            return true;
        } else {
            if (colorAnimation != null && colorAnimation.isRunning()) {
                colorAnimation.end();
            }
            mainActivity.findViewById(R.id.content_container).setBackgroundColor(getResources()
                    .getColor(android.R.color.transparent));
            return super.onBackPressed();
        }
    }
}
