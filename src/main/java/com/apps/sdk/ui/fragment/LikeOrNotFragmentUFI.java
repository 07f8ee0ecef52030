/*
 * Shows a stack of user cards in a RecyclerView that the user swipes left to like or right to
 * skip, reporting each decision to the presenter. While a card is dragged, the swipe listener
 * slides the like or skip button in from the screen edge. When the card starts flying out, the
 * button moves to the centre, fades, and is parked off screen again. Tapping the buttons plays the
 * same fly-out animation in code and then removes the top card from the adapter. The presenter is
 * created in onCreate and pushes cards and the empty state back through the LikeOrNotView
 * callbacks once the view exists.
 */
package com.apps.sdk.ui.fragment;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotView;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.LikeOrNotPaymentCardUFI;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotLayoutManagerUFI;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotOverlapDecoration;
import com.apps.sdk.ui.widget.likeornot.LikeOrNotRecyclerAdapterUFI;
import com.apps.sdk.ui.widget.likeornot.SwipeItemTouchHelperCallback;
import com.apps.sdk.ui.widget.likeornot.ToolbarRelatedItemSwipeListener;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;

public class LikeOrNotFragmentUFI extends BaseContentFragment implements LikeOrNotView {

    /**
     * Degrees of tilt given to the swipe callback and reached by a card at the end of a
     * button-driven discard.
     */
    private static final float ROTATION_COEFF = 30f;

    /**
     * Time for a button to travel half the screen width toward the centre; shorter trips are
     * scaled down from it.
     */
    private static final long RV_ANIM_DURATION = 250;
    private static final long ANIM_DURATION = 200;

    private RecyclerView likeOrNotCards;
    private View emptyView;
    private View searchSetingButton;
    private AppCompatImageButton  skipButton;
    private AppCompatImageButton  likeButton;
    private ILikeOrNotPresenter presenter;

    private LikeOrNotRecyclerAdapterUFI adapter;
    /**
     * Set while a button-driven discard is running so further taps are ignored until the card has
     * been removed.
     */
    private boolean discardInProgress;
    /**
     * Inflated once and returned again by later onCreateView calls on the same fragment instance.
     */
    private View currentView;
    private int screenWidth;
    private int halfScreenWidth;
    /**
     * Width of the skip button, updated on every global layout pass; it stays 0 until the first
     * layout.
     */
    private int buttonWidth;
    private static final float DEFAULT_ALPHA = 1f;

    SwipeItemTouchHelperCallback.OnItemSwipeListener swipeListener = new ToolbarRelatedItemSwipeListener(this) {
        @Override
        public void onItemSwiped(int position, int direction, float positionDiff) {
            super.onItemSwiped(position, direction, positionDiff);
            // A left swipe shows only the like button, at x = positionDiff - buttonWidth, and
            // stops moving it once its centre would reach mid-screen. With a 1080 px screen and a
            // 120 px button, positionDiff 500 gives x 380 (centre 440, moved), while 700 gives
            // centre 640, so it stays where it was.
            if (direction == ItemTouchHelper.LEFT) {
                likeButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                float buttonPosition = positionDiff - buttonWidth;
                if (buttonPosition + buttonWidth / 2 < halfScreenWidth) {
                    likeButton.setX(buttonPosition);
                }
            } else if (direction == ItemTouchHelper.RIGHT) {
                likeButton.setVisibility(View.INVISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                float buttonPosition = screenWidth - positionDiff;
                if (buttonPosition + buttonWidth / 2 > halfScreenWidth) {
                    skipButton.setX(buttonPosition);
                }
            }
        }

        @Override
        public void onItemSwipedOut(int direction) {
            super.onItemSwipedOut(direction);
            // Only RIGHT counts as a skip; every other direction is reported as a like.
            if (direction == ItemTouchHelper.RIGHT) {
                presenter.onSkipAction();
            } else {
                presenter.onLikeAction();
            }
        }

        @Override
        public void onItemSwipeStartAnimation(int direction) {
            super.onItemSwipeStartAnimation(direction);
            View view = direction == ItemTouchHelper.RIGHT ? skipButton : likeButton;
            animateButtonAlpha(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onViewCreated, which hands it this view.
        presenter = getApplication().getPresenterInjector().createLikeOrNotPresenter();
        presenter.onCreate(savedInstanceState);
        screenWidth = Utils.getScreenWidth(getApplication());
        halfScreenWidth = screenWidth / 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_or_not_ufi;
    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first inflated view is kept, so a recreated view hierarchy reuses the same widgets.
        if (currentView == null) {
            currentView = inflater.inflate(getLayoutId(), container, false);
        }
        return currentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MainActivity; its pager is marked non-swipeable while this
        // screen is shown.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getPager().setNonSwipeable(true);

        likeOrNotCards = (RecyclerView) view.findViewById(R.id.card_container);
        skipButton = (AppCompatImageButton) view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps act only until the swipe-performed flag is set, which resetButtons does
                // after the first swipe-out animation.
                if (!getApplication().getPreferenceManager().isSwipePerformed()) {
                    skipManual();
                }
            }
        });
        likeButton = (AppCompatImageButton) view.findViewById(R.id.like_button);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getApplication().getPreferenceManager().isSwipePerformed()) {
                    likeManual();
                }
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so the width is re-read on every layout pass.
                buttonWidth = skipButton.getWidth();
            }

        });
        emptyView = view.findViewById(R.id.empty_view_container);
        searchSetingButton = emptyView.findViewById(R.id.go_to_settings_button);
        searchSetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getFragmentMediator().showSearchWithOpenSearchParams();
            }
        });
        // This runs last so every view field is set before the presenter can call back into
        // bindUsers or setEmptyViewVisibility.
        presenter.onViewCreated(this);
    }

    @Override
    public void bindUsers(List<ILikeOrNotObject> users) {
        // Only the first non-empty list builds the stack. An empty list before that does nothing,
        // and any later list is ignored while the adapter exists.
        if (adapter == null && users.size() > 0) {
            initLayoutManager();
            adapter = new LikeOrNotRecyclerAdapterUFI(getContext(), users, new LikeOrNotRecyclerAdapterUFI.LikeOrNotCardListener() {
                @Override
                public void onClick() {
                    // A null current user marks the payment card, so a click on it opens the
                    // payment page instead of a profile.
                    if (adapter.getCurrentUser() != null) {
                        getFragmentMediator().showUserProfile(getApplication().getUserManager().convertLikeOrNotUser(adapter.getCurrentUser()));
                    } else {
                        showPaymentPage();
                    }
                }
            });

            // Drag flags 0 with LEFT|RIGHT swipe flags allow horizontal swiping only, with no
            // reordering.
            final SwipeItemTouchHelperCallback callback = new SwipeItemTouchHelperCallback.Builder
                    (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                    .setSwipeEnabled(true)
                    .setRotationCoef(ROTATION_COEFF)
                    .setOnItemSwipeCommonListener(swipeListener)
                    .setAdapter(adapter)
                    .build();
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(likeOrNotCards);
            likeOrNotCards.setAdapter(adapter);
            likeOrNotCards.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Returning false in every case lets touches carry on to the cards and the
                    // ItemTouchHelper. On ACTION_UP the top card is also clicked directly when it
                    // is a payment card.
                    if (rv.findViewHolderForAdapterPosition(0) == null) {
                        return false;
                    }
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        if (rv.findViewHolderForAdapterPosition(0).itemView instanceof LikeOrNotPaymentCardUFI) {
                            ((LikeOrNotPaymentCardUFI) rv.findViewHolderForAdapterPosition(0).itemView).performClick();
                        }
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
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyViewVisibility(boolean visible) {
        if (visible) {
            // An empty stack always hides and disables both buttons. Otherwise they come back only
            // if no swipe has been recorded yet.
            updateLonButtons(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            updateLonButtons(!getApplication().getPreferenceManager().isSwipePerformed());
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPaymentPage() {
        getApplication().getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PAYBANNER_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_LIKEGALLERY_OK);
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
        getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LIKE_OR_NOT);
    }

    private void initLayoutManager() {
        // With a 1920 px screen, a 112 px toolbar and 32 px side padding, the overlap is 1920 -
        // 224 - 64 = 1632 px.
        final int overlap = Utils.getScreenHeight(getApplication())
                - getApplication().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height) * 2
                - 2 * getApplication().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        int side = getApplication().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);

        LikeOrNotLayoutManagerUFI layoutManager = new LikeOrNotLayoutManagerUFI(
                1,
                1,
                side);
        layoutManager.setReverseLayout(true);
        layoutManager.setAutoMeasureEnabled(false);

        likeOrNotCards.setHasFixedSize(true);
        likeOrNotCards.setLayoutManager(layoutManager);
        likeOrNotCards.addItemDecoration(new LikeOrNotOverlapDecoration(overlap));
        // No item animator, so removing or changing a card is not animated a second time on top of
        // the swipe or discard motion.
        likeOrNotCards.setItemAnimator(null);
    }

    private void resetButtons() {
        // Both buttons are parked one button width outside their edges (skip on the left, like on
        // the right) at full opacity, ready for the next swipe.
        skipButton.setX(0 - buttonWidth);
        likeButton.setX(screenWidth + buttonWidth);
        skipButton.setAlpha(DEFAULT_ALPHA);
        likeButton.setAlpha(DEFAULT_ALPHA);
        getApplication().getPreferenceManager().setSwipePerformed();
    }

    private void skipManual() {
        if (discardInProgress) return;
        // The presenter hears about the action first; the card itself is removed only when the
        // animation ends.
        presenter.onSkipAction();
        discardAnimation(ItemTouchHelper.RIGHT);
    }

    private void likeManual() {
        if (discardInProgress) return;
        presenter.onLikeAction();
        discardAnimation(ItemTouchHelper.LEFT);
    }

    private void updateLonButtons(boolean isEnable) {
        // INVISIBLE rather than GONE keeps the buttons' layout space, and disabling them blocks
        // clicks while hidden.
        skipButton.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        likeButton.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        skipButton.setEnabled(isEnable);
        likeButton.setEnabled(isEnable);
    }

    private void discardAnimation(int direction) {
        // The card flies two screen widths out: right for skip, left for like. On a 1080 px screen
        // a skip goes from 0 to 2160 px x and from 0 to 30 degrees, over 200 ms.
        int targetTranslateX = (direction == ItemTouchHelper.RIGHT) ? 2 * screenWidth : (2 * (-screenWidth));
        float targetRotation = (direction == ItemTouchHelper.RIGHT) ? ROTATION_COEFF : -ROTATION_COEFF;

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, targetTranslateX),
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, targetRotation));
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before the removal, so the next card can be discarded as
                // soon as the top one is gone.
                discardInProgress = false;
                adapter.removeView(0);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves whichever holder is currently at adapter position 0, and skips
                // the frame if none is laid out.
                if (likeOrNotCards.findViewHolderForAdapterPosition(0) == null) {
                    return;
                }
                View itemView = likeOrNotCards.findViewHolderForAdapterPosition(0).itemView;
                if (itemView == null) {
                    return;
                }
                float translateX = (float) animation.getAnimatedValue(View.TRANSLATION_X.getName());
                float rotation = (float) animation.getAnimatedValue(View.ROTATION.getName());

                itemView.setX(translateX);
                itemView.setRotation(rotation);
            }
        });
        // Set before start so a second tap arriving during the animation is rejected.
        discardInProgress = true;
        valueAnimator.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state into the bundle before the superclass saves the
        // fragment's own state.
        presenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void animateButtonAlpha(final View view) {
        // Fades the chosen button out only after it has reached the centre, then resetButtons
        // parks both buttons again.
        final ValueAnimator anim = ValueAnimator.ofFloat(DEFAULT_ALPHA, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(ANIM_DURATION);
        anim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetButtons();
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setAlpha(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
            }
        });
        // The duration grows with the distance the button still has to go to its centred x, a
        // half screen taking RV_ANIM_DURATION; it is never negative, from either side.
        int duration = (int) (RV_ANIM_DURATION
                * Math.abs(halfScreenWidth - buttonWidth / 2 - view.getX()) / halfScreenWidth);
        // Centre x for the button. With half width 540 and a 120 px button the target is 480, so
        // from x = -120 the 600 px trip takes 250 * 600 / 540 = 277 ms.
        float targetX = halfScreenWidth - buttonWidth / 2;
        ValueAnimator translationXAnim = ValueAnimator.ofFloat(view.getX(), targetX);
        translationXAnim.setDuration(duration);
        translationXAnim.setInterpolator(new DecelerateInterpolator());
        translationXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setX(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
            }
        });
        translationXAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade starts only after the slide ends, chaining the two animations.
                anim.start();
            }
        });
        translationXAnim.start();
    }

}
