/*
 * Same who-liked-me grid, except header views are inflated from the UFI date header layout, which
 * must still contain the date text view.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;

import com.apps.sdk.R;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;

public class WhoLikedMeGridAdapterUFI extends WhoLikedMeGridAdapter {

    public WhoLikedMeGridAdapterUFI(Context context, List<WhoLikedMeUser> likedMeList) {
        super(context, likedMeList);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.section_liked_me_date_ufi;
    }
}
