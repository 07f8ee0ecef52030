/*
 * Left drawer manager that keeps all of ListLeftMenuManager's behavior and only supplies the BN
 * header layout resource.
 */
package com.apps.sdk.module.leftmenu.bn;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.manager.ListLeftMenuManager;

public class LeftMenuManagerBN extends ListLeftMenuManager {

    public LeftMenuManagerBN(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.left_menu_header_bn;
    }
}
