package com.apps.sdk.listener;

import android.transition.Transition;

/**
 * Transition listener with empty callbacks, so users override only the ones they need.
 */
public class SimpleTransitionListener implements Transition.TransitionListener {

    /**
     * Every body is empty, so a subclass overriding one of these need not call super.
     */
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
