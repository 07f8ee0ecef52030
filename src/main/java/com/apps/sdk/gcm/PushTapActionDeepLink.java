/*
 * Tap action that routes by a deep-link string once the user's profile is ready. "mail" opens a
 * chat with the user; "wink", "view" or "match" opens the profile; anything else opens search.
 * Without a user id, "mail" opens the private chat list and anything else opens search.
 */
package com.apps.sdk.gcm;

public class PushTapActionDeepLink extends UserRelatedTapAction {

    private String deepLink;

    public PushTapActionDeepLink(String tc, String title, String userId, String deepLink) {
        super(tc, title, userId);
        this.deepLink = deepLink;
    }

    @Override
    protected void processAction() {
        // Comparisons are exact and case-sensitive; a null deepLink throws NullPointerException
        // here and in processEmptyUserId.
        if (deepLink.equals("mail")) {
            application.getFragmentMediator().communicateWithUser(user);
        } else if (deepLink.equals("wink") || deepLink.equals("view") || deepLink.equals("match")) {
            application.getFragmentMediator().showUserProfile(user);
        } else {
            application.getFragmentMediator().showSearch();
        }

    }

    @Override
    protected void processEmptyUserId() {
        if (deepLink.equals("mail")) {
            application.getFragmentMediator().showPrivateChats();
        } else {
            application.getFragmentMediator().showSearch();
        }
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
