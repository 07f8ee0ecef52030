/*
 * Push message whose tap handling ignores the Intent and any user id. It logs a debug line and has
 * the app's fragment mediator show search. The factory uses it for every action that has no
 * dedicated message.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;

/**
 * GCM message to open home screen
 */
public class ShowHomePushMessage extends BasePushMessage {

    private final String TAG = "ShowHomePushMessage";

    public ShowHomePushMessage(int smallIconRes, int largeIconRes, String title) {
        super(smallIconRes, largeIconRes, title);
    }

    @Override
    public void handle(Context context, Intent srcIntent) {
        Debug.logD(TAG, "=== Home notification ===");
        // The application context must be a DatingApplication, or the cast fails.
        DatingApplication application = (DatingApplication) context.getApplicationContext();
        application.getFragmentMediator().showSearch();
    }
}
