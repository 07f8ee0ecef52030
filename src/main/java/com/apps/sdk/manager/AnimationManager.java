/*
 * Groups the app's view animations. These are the login animation and action bar animator obtained
 * from the application's adapter mediator, show and hide animations for photo pager controls, a
 * periodic shake for counter views, reveal-based activity transitions, and static expand and
 * collapse height animations. The constructor needs a context whose application is a
 * DatingApplication. The login methods retry creating their wrapper when the mediator returned
 * null, and do nothing if it is still null. Counter shaking goes to an inner ShakeAnimator created
 * on first use, which keeps a list of views and one repeating main-thread callback.
 */
package com.apps.sdk.manager;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.listener.SimpleTransitionListener;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.animation.ActionBarAnimator;
import com.apps.sdk.ui.animation.ActionBarContainer;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;
import com.apps.sdk.ui.animation.RevealVisibilityChanger;
import com.apps.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class AnimationManager {
    /**
     * May be null when the mediator supplies no login animation; isAnimatedLoginAvailable reports
     * exactly that state.
     */
    protected BaseLoginAnimationWrapper loginAnimationWrapper;
    protected DatingApplication application;
    protected ActionBarAnimator actionBarAnimator;
    private ShakeAnimator shakeAnimator;

    public AnimationManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        // changeActionBarTitle and initToolbar call actionBarAnimator directly, so the mediator
        // must return a non-null animator here.
        actionBarAnimator = application.getAdapterMediator().createActionBarAnimator();
        loginAnimationWrapper = application.getAdapterMediator().createLoginAnimation();
    }

    /**
     * Asks the mediator for a new wrapper on every call; it is used only when the cached wrapper
     * is null.
     */
    private BaseLoginAnimationWrapper getLoginAnimationWrapper() {
        return application.getAdapterMediator().createLoginAnimation();
    }

    /**
     * The root view is set before each animation, so one cached wrapper can serve different root
     * views.
     */
    public final void animateAfterLogin(View rootView, Animator.AnimatorListener listener) {
        if (loginAnimationWrapper == null) {
            loginAnimationWrapper = getLoginAnimationWrapper();
        }
        if (loginAnimationWrapper != null) {
            loginAnimationWrapper.setRootView(rootView);
            loginAnimationWrapper.animateAfterLogin(listener);
        }
    }

    public final void animateBeforeLogin(View rootView) {
        if (loginAnimationWrapper == null) {
            loginAnimationWrapper = getLoginAnimationWrapper();
        }
        if (loginAnimationWrapper != null) {
            loginAnimationWrapper.setRootView(rootView);
            loginAnimationWrapper.animateBeforeLogin();
        }
    }

    /**
     * The first control decides the direction for all of them: if it is not VISIBLE, every control
     * is shown, otherwise every control is hidden. An empty list does nothing.
     */
    public void togglePhotoPagerControlsVisibility(List<View> controls) {
        if (controls.size() > 0) {
            boolean visibility = controls.get(0).getVisibility() != View.VISIBLE;
            changeControlsVisibility(controls, visibility);
        }
    }

    /**
     * Each non-null view gets its own newly inflated animator, so the controls animate
     * independently; null entries are skipped.
     */
    public void changeControlsVisibility(List<View> controls, boolean visibility) {
        for (View view : controls) {
            if (view != null) {
                Animator animator = getPagerControlsAnimationListener(view, visibility);
                animator.setTarget(view);
                animator.start();
            }
        }
    }

    public boolean isAnimatedLoginAvailable() {
        return loginAnimationWrapper != null;
    }

    /**
     * Undoes any state left by the pager animators by forcing full opacity and VISIBLE. A null
     * list and null entries are ignored.
     */
    public void resetPhotoPagerControlsVisibility(List<View> controls) {
        if (controls == null) {
            return;
        }
        for (View view : controls) {
            if (view != null) {
                view.setAlpha(1f);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the show or hide AnimatorSet and returns it with a listener attached. The view is
     * made VISIBLE at start in both directions, so a hide animation is actually seen. Only after a
     * hide ends is the view set INVISIBLE, which keeps its layout space.
     */
    private AnimatorSet getPagerControlsAnimationListener(final View view, final boolean toShow) {
        int animatorId = toShow ? R.anim.show_lon_view : R.anim.hide_lon_view;
        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), animatorId);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!toShow) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

        });
        return animator;
    }

    public void changeActionBarTitle(ActionBarContainer titleFrame) {
        actionBarAnimator.changeActionBarTitle(titleFrame);
    }

    /**
     * Adds the view to the shake rotation; repeated calls for a view already in the rotation are
     * ignored.
     */
    public void animateCounter(View view) {
        getShakeAnimator().animateCounter(view);
    }

    public void cancelCounterAnimation(View view) {
        getShakeAnimator().cancelCounterAnimation(view);
    }

    /**
     * Created lazily, so no Handler exists until a counter is first animated or cancelled.
     */
    private ShakeAnimator getShakeAnimator() {
        if (shakeAnimator == null) {
            shakeAnimator = new ShakeAnimator();

        }
        return shakeAnimator;
    }

    /**
     * Shakes the registered counter views every ANIMATION_PERIOD ms on the main looper.
     * isAnimationScheduled keeps at most one runAnimations post pending. The runnable reposts
     * itself while the list is non-empty, and clears the flag when it finds the list empty.
     */
    private class ShakeAnimator {
        private Handler handler;
        private boolean isAnimationScheduled;
        private List<View> viewsList = new ArrayList<>();
        /**
         * Delay in milliseconds between shake rounds; the first round also waits this long after
         * scheduling.
         */
        private final int ANIMATION_PERIOD = 4000;

        private Runnable runAnimations = new Runnable() {
            public void run() {
                // Ends the loop by not reposting; clearing the flag lets the next animateCounter
                // start it again.
                if (viewsList.isEmpty()) {
                    isAnimationScheduled = false;
                } else {
                    for (View view : viewsList) {
                        // Views that are off screen skip this round but stay registered for later
                        // rounds.
                        if (WidgetUtil.isViewOnScreen(view)) {
                            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.counter_shake));
                        }
                    }
                    // Reposting here gives roughly one shake per 4000 ms while any view remains in
                    // the list.
                    handler.postDelayed(runAnimations, ANIMATION_PERIOD);
                }
            }
        };

        public ShakeAnimator() {
            // Posting to the main looper keeps view animation on the UI thread, whichever thread
            // calls animateCounter.
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Example: registering view A schedules the first shake 4000 ms later. Registering B
         * before then only adds B to the list, because the flag is already set.
         */
        public void animateCounter(View view) {
            if (viewsList.contains(view)) {
                return;
            }
            viewsList.add(view);
            if (!isAnimationScheduled) {
                isAnimationScheduled = true;
                handler.postDelayed(runAnimations, ANIMATION_PERIOD);
            }
        }

        /**
         * Removing the last view cancels the pending post and clears the flag; removing a view
         * that was never registered changes nothing.
         */
        public void cancelCounterAnimation(View view) {
            viewsList.remove(view);
            if (viewsList.isEmpty()) {
                isAnimationScheduled = false;
                handler.removeCallbacks(runAnimations);
            }
        }
    }

    /**
     * When the exit transition starts, the view with rootViewId is hidden with a reveal that lasts
     * change_activity_animation_duration.
     */
    public Transition createAuthActivityExitTransition(final BaseActivity activity, final int rootViewId) {
        Transition exitTransition = TransitionInflater.from(application).inflateTransition(R.transition.auth_exit);
        exitTransition.addListener(new SimpleTransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                RevealVisibilityChanger visibilityChanger = new RevealVisibilityChanger(activity.findViewById(rootViewId));
                visibilityChanger.setDuration(application.getResources().getInteger(R.integer.change_activity_animation_duration));
                visibilityChanger.hideView();
            }
        });
        return exitTransition;
    }

    /**
     * Mirrors the exit transition: the root view is revealed with the same duration as the enter
     * transition starts.
     */
    public Transition createMainActivityEnterTransition(final BaseActivity activity, final int rootViewId) {
        Transition enterTransition = TransitionInflater.from(application).inflateTransition(R.transition.main_enter);
        enterTransition.addListener(new SimpleTransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                RevealVisibilityChanger visibilityChanger = new RevealVisibilityChanger(activity.findViewById(rootViewId));
                visibilityChanger.setDuration(application.getResources().getInteger(R.integer.change_activity_animation_duration));
                visibilityChanger.showView();
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                // Removes the enter transition from the window once it has finished.
                activity.getWindow().setEnterTransition(null);
            }
        });
        return enterTransition;
    }

    /**
     * Animates the view's height from 1 px up to its measured wrap-content height, then sets
     * WRAP_CONTENT so later content changes can resize it. Duration is the target height converted
     * to dp, used as milliseconds. For example, 300 px at density 2.0 gives 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is shrunk before the view becomes visible, so the view does not appear at
        // full height for a frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: with a 300 px target, interpolatedTime 0.5 sets the height to 150 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Animates the height from the current measured height toward zero, using the same px-to-dp
     * duration rule as expand. The view must already be measured, or the initial height is 0 and
     * the animation lasts 0 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is set GONE instead of receiving height 0. The
                // layout height keeps its last interpolated value until expand overwrites it.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public void initToolbar(Toolbar toolbar) {
        actionBarAnimator.initToolbar(toolbar);
    }
}
