package com.apps.sdk.module.leftmenu.hh;

import android.content.Context;

import com.apps.sdk.manager.ListLeftMenuManager;

import java.util.Collections;
import java.util.List;

/**
 * The menu list is always empty, so only non-list parts of the parent menu remain.
 */
public class LeftMenuManagerHH extends ListLeftMenuManager {

    public LeftMenuManagerHH(Context context) {
        super(context);
    }

    @Override
    protected List<String> createMenuItemTypes() {
        return Collections.emptyList();
    }

    @Override
    protected void updateCounters() {
        // we don't have counters in the left menu for HH
    }
}
