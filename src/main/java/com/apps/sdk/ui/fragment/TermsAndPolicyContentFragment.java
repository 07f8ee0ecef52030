/*
 * Hosts a TermsAndPolicyFragment in the R.id.fragment_host container of its own layout and hands
 * it this fragment's arguments, so the section and toolbar keys reach the child unchanged.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.apps.sdk.R;

/**
 * Container fragment for {@link TermsAndPolicyFragment}.
 **/
public class TermsAndPolicyContentFragment extends BaseContentFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_host;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_host);
        // The child is created only when none is attached yet, so a restored child survives view
        // recreation instead of being stacked twice.
        if (fragment == null) {
            fragment = new TermsAndPolicyFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
        }
    }
}
