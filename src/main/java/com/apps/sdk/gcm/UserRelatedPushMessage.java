/*
 * Base for pushes about one user. handle reads the user id from the Intent extra named by the push
 * message manager and looks the profile up locally. If it is absent, handle registers for
 * ProfileAction events and requests the profile from the network. processPushMessage runs only
 * once a profile is held and PropertyHelper.valuesMap is non-empty; until then the object stays
 * registered and retries on each ProfileAction. An empty id goes straight to processEmptyUserId.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.util.Debug;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

/**
 * Represent GCM message that related to user
 */
public abstract class UserRelatedPushMessage extends BasePushMessage {

    /**
     * Id awaiting a network profile; it is compared with each incoming ProfileAction's user id.
     */
    protected String pendingUserId;

    protected Profile user;

    protected DatingApplication application;


    public UserRelatedPushMessage(int smallIconRes, int largeIconRes, String title) {
        super(smallIconRes, largeIconRes, title);
    }

    @Override
    public void handle(Context context, Intent srcIntent) {
        application = (DatingApplication) context.getApplicationContext();

        String userId = srcIntent.getStringExtra(application.getPushMessageManager().getUserIdKey());

        if (TextUtils.isEmpty(userId)) {
            processEmptyUserId();
        } else {
            user = application.getUserManager().findUserById(userId);
            if (user == null) {
                application.getNetworkManager().registerServerAction(this, ProfileAction.class);
                pendingUserId = userId;
                application.getNetworkManager().requestUserInfo(userId, "UserRelatedPushMessage.handle");
            } else {
                processPushMessageAfterInit();
            }
            Debug.logD(getLogTag(), "ShowUserProfilePushMessage: handle " + userId);
        }
    }


    /**
     * Any ProfileAction, even one for another user, triggers a retry. Only a matching id refreshes
     * user, falling back to a blank profile holding just the id when the user manager still has
     * none.
     */
    public void onServerAction(ProfileAction action) {
        String actionUserId = action.getUserId();
        if (!TextUtils.isEmpty(actionUserId) && actionUserId.equals(pendingUserId)) {
            user = application.getUserManager().findUserById(pendingUserId);

            if (user == null) {
                user = createTempProfile(pendingUserId);
            }
        }
        processPushMessageAfterInit();
    }

    /**
     * Unregisters first, so a successful run stops further callbacks. If valuesMap is empty or
     * user is null, it registers again and waits for the next ProfileAction.
     */
    private final void processPushMessageAfterInit() {
        application.getNetworkManager().unregisterServerAction(this, ProfileAction.class);

        // Check if valuesMap initialized
        if (PropertyHelper.valuesMap.size() > 0 && user != null) {
            processPushMessage();
        } else {
            application.getNetworkManager().registerServerAction(this, ProfileAction.class);
        }
    }

    private Profile createTempProfile(String userId) {
        Profile result = application.getUserManager().createNewProfile();
        result.setId(userId);
        return result;
    }

    protected abstract void processPushMessage();

    protected abstract void processEmptyUserId();

    protected abstract String getLogTag();
}
