/*
 * Opens a tapped chat link with an ACTION_VIEW intent, so any app that handles the address's
 * scheme can take it.
 */
package com.apps.sdk.util.linkMovementMethods;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.apps.sdk.util.Debug;

/**
 * Opens links of private chat messages in the browser (or whatever handles their scheme).
 */
public class PrivateChatLinkMovementMethod extends DatingLinkMovementMethod {

    private final Context context;

    public PrivateChatLinkMovementMethod(Context context) {
        this.context = context;
    }

    @Override
    protected void processClickedLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Needed because the stored Context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.logD("PrivateChatLinkMovementMethod", "No activity for link " + link);
        }
    }
}
