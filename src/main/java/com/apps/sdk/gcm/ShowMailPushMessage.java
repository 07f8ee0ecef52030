/*
 * Mail push handling: once UserRelatedPushMessage has resolved the sender's profile, it opens a
 * conversation with that user. A push with no user id opens the private chat list instead.
 */
package com.apps.sdk.gcm;

public class ShowMailPushMessage extends UserRelatedPushMessage {

    private final String TAG = "ShowMailPushMessage";

    public ShowMailPushMessage(int smallIconRes, int largeIconRes, String title) {
        super(smallIconRes, largeIconRes, title);
    }

    @Override
    protected void processPushMessage() {
        application.getFragmentMediator().communicateWithUser(user);
    }

    @Override
    protected void processEmptyUserId() {
        application.getFragmentMediator().showPrivateChats();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
