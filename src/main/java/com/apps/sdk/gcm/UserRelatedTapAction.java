/*
 * Tap-action counterpart of UserRelatedPushMessage that takes the user id from its own field
 * instead of an Intent. After PushTapAction's click tracking, it resolves the profile locally or
 * by network request. It then calls processAction once the profile and PropertyHelper.valuesMap
 * are both available. An empty user id calls processEmptyUserId. While not ready, it stays
 * registered for ProfileAction and retries on each event.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.PropertyHelper;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public abstract class UserRelatedTapAction extends PushTapAction {

    protected Profile user;

    protected String userId;

    /**
     * Assigned in handle and null until then, so subclass hooks depend on handle having run.
     */
    protected DatingApplication application;

    public UserRelatedTapAction(String tc, String title, String userId) {
        super(tc, title);
        this.userId = userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }


    @Override
    public void handle(Context context) {
        // The tap is tracked first, before any user lookup and whatever userId holds.
        super.handle(context);

        application = (DatingApplication) context.getApplicationContext();

        if (TextUtils.isEmpty(userId)) {
            processEmptyUserId();
        } else {
            user = application.getUserManager().findUserById(userId);
            if (user == null) {
                application.getNetworkManager().registerServerAction(this, ProfileAction.class);
                application.getNetworkManager().requestUserInfo(userId, "UserRelatedPushMessage.handle");
            } else {
                processPushMessageAfterInit();
            }
        }
    }


    /**
     * Matches against the userId field itself, so calling setUserId while a request is pending
     * changes which reply is accepted. Non-matching replies still trigger a readiness retry.
     */
    public void onServerAction(ProfileAction action) {
        String actionUserId = action.getUserId();
        if (!TextUtils.isEmpty(actionUserId) && actionUserId.equals(userId)) {
            user = application.getUserManager().findUserById(userId);

            if (user == null) {
                user = createTempProfile(userId);
            }
        }
        processPushMessageAfterInit();
    }

    /**
     * An empty valuesMap or a missing user keeps the listener registered for the next
     * ProfileAction; otherwise processAction runs with the listener removed.
     */
    private final void processPushMessageAfterInit() {
        application.getNetworkManager().unregisterServerAction(this, ProfileAction.class);

        // Check if valuesMap initialized
        if (PropertyHelper.valuesMap.size() > 0 && user != null) {
            processAction();
        } else {
            application.getNetworkManager().registerServerAction(this, ProfileAction.class);
        }

    }

    private Profile createTempProfile(String userId) {
        Profile result = application.getUserManager().createNewProfile();
        result.setId(userId);
        return result;
    }

    protected abstract void processAction();

    protected abstract void processEmptyUserId();
}
