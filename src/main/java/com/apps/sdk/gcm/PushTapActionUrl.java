package com.apps.sdk.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A notification button that opens a web address.
 */
public class PushTapActionUrl extends PushTapAction {

    private String url;

    public PushTapActionUrl(String tc, String title) {
        super(tc, title);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Tracks the click, then opens the address in a browser.
     */
    @Override
    public void handle(Context context) {
        // The click is tracked even when no address is set.
        super.handle(context);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context may not be an activity, and starting an activity from a non-activity
            // context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
