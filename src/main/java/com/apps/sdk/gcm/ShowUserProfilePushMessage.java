package com.apps.sdk.gcm;

import com.apps.sdk.util.Debug;

/**
 * GCM message to open user profile screen with specified userID
 */
public class ShowUserProfilePushMessage extends UserRelatedPushMessage {

    private final String TAG = "ShowUserProfilePushMessage";

    /**
     * The action argument is not stored; the factory sets the action separately.
     */
    public ShowUserProfilePushMessage(PushAction action, int smallIconRes, int largeIconRes, String title) {
        super(smallIconRes, largeIconRes, title);
    }

    @Override
    protected void processPushMessage() {
        showProfile();
    }

    @Override
    protected void processEmptyUserId() {
        // No user id means no profile to show, so search opens instead.
        application.getFragmentMediator().showSearch();
    }


    protected void showProfile() {
        Debug.logD(getLogTag(), "=== Process user profile notification ===");
        application.getFragmentMediator().showUserProfile(user);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
