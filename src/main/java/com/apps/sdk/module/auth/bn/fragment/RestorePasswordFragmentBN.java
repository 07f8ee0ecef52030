/*
 * Password-restore screen that supplies its own layout and, when its enter transition ends,
 * focuses the email field and opens the keyboard. With no custom animation (nextAnim 0) the
 * keyboard is not opened automatically.
 */
package com.apps.sdk.module.auth.bn.fragment;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

public class RestorePasswordFragmentBN extends BaseRestorePasswordFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_retrieve_password_bn;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                showKeyboard();
            }
        });
        return animation;
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method shows only for the focused view.
        etEmail.requestFocus();
        inputMethodManager.showSoftInput(etEmail, 0);
    }
}
