/*
 * FD left drawer manager that overrides the section layout and header layout ids and builds its
 * header as a LeftMenuHeaderWithBlur.
 */
package com.apps.sdk.module.leftmenu.fd;

import android.content.Context;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.manager.ListLeftMenuManager;
import com.apps.sdk.ui.leftmenu.LeftMenuHeaderWithBlur;

public class LeftMenuManagerFD extends ListLeftMenuManager {

    public LeftMenuManagerFD(Context context) {
        super(context);
    }

    @Override
    protected View getHeader() {
        // The header is constructed with the fragment mediator's activity, not with the
        // application object that the other overrides use.
        return new LeftMenuHeaderWithBlur(application.getFragmentMediator().getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_left_menu_fd;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.left_menu_header_fd;
    }
}
