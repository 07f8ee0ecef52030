/*
 * Tablet banner that, after the parent's UI setup, sets the title from an HTML string resource
 * converted to plain text, dropping the markup and keeping only its text.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.WhoLikedMeBanner;

public class WhoLikedMeBannerTablet extends WhoLikedMeBanner {
    public WhoLikedMeBannerTablet(Context context) {
        super(context);
    }

    @Override
    protected void initUI() {
        super.initUI();
        ((TextView) findViewById(R.id.banner_title)).setText(Html.fromHtml(getResources().getString(R.string.like_or_not_banner_text)).toString());
    }
}
