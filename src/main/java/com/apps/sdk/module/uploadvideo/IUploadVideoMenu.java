/*
 * Show, hide and visibility contract shared by the upload video menus, implemented by
 * UploadVideoDialog.
 */
package com.apps.sdk.module.uploadvideo;

import android.support.v4.app.FragmentManager;
import android.view.View;

public interface IUploadVideoMenu {

    void show(FragmentManager fragmentManager, View view);

    void show(FragmentManager fragmentManager);

    void hide();

    boolean isShown();

}
