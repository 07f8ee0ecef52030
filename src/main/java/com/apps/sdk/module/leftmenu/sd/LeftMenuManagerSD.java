/*
 * SD left drawer manager that overrides the section and header layouts and turns counters on.
 */
package com.apps.sdk.module.leftmenu.sd;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.manager.ListLeftMenuManager;

public class LeftMenuManagerSD extends ListLeftMenuManager {

    public LeftMenuManagerSD(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_left_menu_sd;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.left_menu_header_sd;
    }

    @Override
    protected boolean countersPresent() {
        // Returning true signals to the base class that counters are present in this menu.
        return true;
    }
}
