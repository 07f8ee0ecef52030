/*
 * Reacts to failed user actions by showing a dialog that asks the user to upload a photo or says
 * their photo is waiting for approval. init puts the helper on the event bus, and each login event
 * registers it with the network manager for server and RPC actions until logout removes it. Server
 * actions are judged by the error metadata in their ServerResponse. RPC actions defer to flags on
 * the SendPrivateMessageResult they carry. A failed server action whose response has no recognised
 * error description gets the default error dialog instead.
 */
package com.apps.sdk.photomotivation;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.chatrooms.SendPrivateMessageResult;
import tn.phoenix.api.actions.AddFavouriteAction;
import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.rpc.SendMailAction;
import tn.phoenix.api.actions.rpc.SendPhotoMessageAction;

public class PhotoMotivationHelper {
    /**
     * These strings are matched against keys and first values inside the response meta description
     * map; "reason" carries the detailed cause and "general" a summary message.
     */
    private static final String CANT_WINK = "can't wink";
    private static final String REASON = "reason";
    private static final String GENERAL = "general";
    private static final String WAIT_FOR_APPROVE = "waitForApprove";
    private static final String NO_PHOTO = "noPhoto";

    private DatingApplication application;

    public PhotoMotivationHelper(DatingApplication application) {
        this.application = application;
    }

    /**
     * Must run before login and logout events can reach the onEvent handlers below.
     */
    public void init() {
        application.getEventBus().register(this);

    }

    /**
     * Unregistering first clears any registration left from an earlier login before this object is
     * added again, for both server and RPC actions.
     */
    public void onEvent(BusEventLogin event) {
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().unregisterRPCActions(this);

        application.getNetworkManager().registerServerActions(this);
        application.getNetworkManager().registerRPCActions(this);
    }

    public void onEvent(BusEventLogout event) {
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().unregisterRPCActions(this);
    }

    private void showNoPhotoDialog() {
        application.getDialogHelper().showUploadPhotoMotivation();
    }

    private void showPhotoNotApprovedDialog() {
        application.getDialogHelper().showPhotoNotApprovedDialog();
    }

    /**
     * True only when the response passes isResponseWithValidError and the first "reason" value is
     * "waitForApprove" or "noPhoto".
     */
    public boolean isResponseWithNoPhotoError(ServerResponse response) {
        return isResponseWithValidError(response) && (isPhotoNotApproved(response) || isPhotoNotUploaded(response));
    }

    /**
     * The null checks short-circuit in order, so the description map is read only once status,
     * meta and description are all present. For example, an ERROR response whose description is
     * {general: ["can't wink"]} counts as valid here, yet both photo checks fail for lack of a
     * "reason" key, so processServerAction shows nothing at all.
     */
    private boolean isResponseWithValidError(ServerResponse response) {
        boolean have_response = (response != null
                && response.getStatus() != null
                && response.getStatus().equals(ServerResponse.Status.ERROR)
                && response.getMeta() != null
                && response.getMeta().getDescription() != null);
        if (have_response) {
            boolean containDetailedDescription = response.getMeta().getDescription().containsKey(REASON);
            boolean containGeneralDescription = response.getMeta().getDescription().containsKey(GENERAL)
                    && response.getMeta().getDescription().get(GENERAL)[0].equals(CANT_WINK);
            have_response = containDetailedDescription || containGeneralDescription;
        }
        return have_response;
    }

    /**
     * Only the first element of the "reason" array is compared; callers reach this only after
     * isResponseWithValidError, so meta and description are non-null.
     */
    private boolean isPhotoNotApproved(ServerResponse response) {
        return response.getMeta().getDescription().containsKey(REASON)
                && response.getMeta().getDescription().get(REASON)[0].equals(WAIT_FOR_APPROVE);
    }

    private boolean isPhotoNotUploaded(ServerResponse response) {
        return response.getMeta().getDescription().containsKey(REASON)
                && response.getMeta().getDescription().get(REASON)[0].equals(NO_PHOTO);
    }

    /**
     * Three outcomes: a recognised error with reason "noPhoto" shows the upload prompt, one with
     * "waitForApprove" shows the not-approved dialog, and any other reason shows nothing.
     * Otherwise an unsuccessful action gets the default error dialog and a successful one nothing.
     */
    private void processServerAction(ServerAction action) {
        if (isResponseWithValidError(action.getResponse())) {
            if (isPhotoNotUploaded(action.getResponse())) {
                showNoPhotoDialog();
            } else if (isPhotoNotApproved(action.getResponse())) {
                showPhotoNotApprovedDialog();
            }
        } else if (!action.isSuccess()) {
            application.getDialogHelper().showDefaultError();
        }
    }

    /**
     * The three server-action overloads differ only in parameter type and all share
     * processServerAction; none is called from inside this class.
     */
    private void onServerAction(SendWinkAction action) {
        processServerAction(action);
    }

    private void onServerAction(AddFavouriteAction action) {
        processServerAction(action);
    }

    private void onServerAction(AddUserLikeAction action) {
        processServerAction(action);
    }

    /**
     * Acts only on failed actions that still carry a result; getResponse() itself is assumed
     * non-null here.
     */
    private void onRPCAction(SendPhotoMessageAction action) {
        if (!action.isSuccess() && action.getResponse().getResult() != null) {
            SendPrivateMessageResult result = action.getResponse().getResult().getData();
            processSendPrivateMessageResult(result);
        }
    }

    private void onRPCAction(SendMailAction action) {
        if (!action.isSuccess() && action.getResponse().getResult() != null) {
            SendPrivateMessageResult result = action.getResponse().getResult().getData();
            processSendPrivateMessageResult(result);
        }
    }

    /**
     * A result reporting both errors shows only the upload prompt, since the no-photo flag is
     * checked first.
     */
    private void processSendPrivateMessageResult(SendPrivateMessageResult result) {
        if (result.hasNoPhotoError()) {
            showNoPhotoDialog();
        } else if (result.hasPhotoNotApprovedError()) {
            showPhotoNotApprovedDialog();
        }
    }
}
