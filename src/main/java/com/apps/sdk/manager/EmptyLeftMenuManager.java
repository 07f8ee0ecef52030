/*
 * Provides a left menu manager whose overrides do nothing: no view is set up, open, close,
 * selection, counter and data-change calls are all ignored, and the menu has no item types.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

import java.util.Collections;
import java.util.List;

public class EmptyLeftMenuManager extends BaseLeftMenuManager {

    public EmptyLeftMenuManager(Context context) {
        super(context);
    }

    @Override
    protected void initLeftMenuView(DrawerLayout drawerLayout) {

    }

    @Override
    protected List<String> createMenuItemTypes() {
        // The empty list returned here is immutable, so callers cannot add items to it.
        return Collections.emptyList();
    }

    @Override
    protected void setLeftMenuItemChecked(int position) {

    }

    @Override
    public void openMenu() {

    }

    @Override
    public void closeMenu() {

    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void refreshCounters() {

    }

    @Override
    protected void notifyDataSetChanged() {

    }
}
