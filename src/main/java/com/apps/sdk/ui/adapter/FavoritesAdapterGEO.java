/*
 * UFI favorites adapter that answers false when asked isNeedToSetSwipeListener; everything else is
 * inherited.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;

import com.apps.sdk.DatingApplication;

public class FavoritesAdapterGEO extends FavoritesAdapterUFI {

    public FavoritesAdapterGEO(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    public boolean isNeedToSetSwipeListener() {
        return false;
    }
}
