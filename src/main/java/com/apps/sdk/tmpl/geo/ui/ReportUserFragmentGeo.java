/*
 * Report-user fragment that finds its own toolbar in the layout, titles it with getTitle, and
 * exposes it to the base class as a custom toolbar.
 */
package com.apps.sdk.tmpl.geo.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.apps.sdk.tmpl.geo.R;
import com.apps.sdk.ui.fragment.ReportUserFragment;

public class ReportUserFragmentGeo extends ReportUserFragment {
    Toolbar toolbar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up only after super.onViewCreated, so getCustomToolbar returns null until this
        // has run.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
