/*
 * Start screen variant that keeps the base start screen behaviour and only inflates its own layout
 * instead of the base one.
 */
package com.apps.sdk.module.auth.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.StartFragment;

public class StartFragmentHH extends StartFragment {

    public StartFragmentHH() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // framework, while the container still supplies layout parameters.
        return inflater.inflate(R.layout.fragment_start_hh, container, false);
    }

}
