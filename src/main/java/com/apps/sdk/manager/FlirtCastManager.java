/*
 * Tracks the flirtcast messages that successful search responses offer, and reacts to the results
 * of sending a flirtcast. The manager registers for server actions. A successful search with a
 * non-empty message list stores that list, and a successful send clears it and shows any message
 * from the server. A failed send, depending on the redirect and error description, leads to the
 * photo-upload dialog, the photo-not-approved dialog or a generic error toast. isFlirtBombAllowed
 * combines a boolean resource with the presence of messages, and the message list can be carried
 * across a Bundle.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tn.network.core.models.data.FlirtCastData;
import tn.network.core.models.data.flirtcast.FlirtCastCategory;
import tn.network.core.models.data.flirtcast.FlirtCastSubject;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendFlirtcastAction;

public class FlirtCastManager {

    private static final String TAG = FlirtCastManager.class.getName();

    private final String EXTRAS_SAVE_MESSAGES = "extras_save_messages";

    protected List<FlirtCastCategory> categoryList;
    protected List<FlirtCastSubject> subjectList;
    protected DatingApplication application;

    private List<String> flirtcastMessages;

    /**
     * Read once from a boolean resource at construction and never changed afterwards.
     */
    protected boolean flirtcastAllowed;

    private boolean massMessagePopopupShown;

    public FlirtCastManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        application.getNetworkManager().registerServerActions( this);
        flirtcastAllowed = application.getResources().getBoolean(R.bool.flirtcast_allowed);
    }

    public List<FlirtCastSubject> getSubjectList() {
        return subjectList;
    }

    public List<FlirtCastCategory> getCategoryList() {
        return categoryList;
    }

    public boolean isFlirtBombAllowed() {
        // Returns false after a successful send clears the messages, and stays false until a later
        // search supplies new ones.
        return flirtcastAllowed && flirtcastMessages != null && !flirtcastMessages.isEmpty();
    }

    public List<String> getFlirtcastMessages() {
        return flirtcastMessages;
    }

    public void onServerAction(SearchAction action){
        if(action.isSuccess()) {
            if (action.getResponse().getData().getFlirtcastForm() != null) {
                List<String> messages = action.getResponse().getData().getFlirtcastForm().getMessages();
                // Null or empty message lists leave any previously stored messages in place.
                if (messages != null && !messages.isEmpty()) {
                    flirtcastMessages = messages;
                }
            }
        }
    }

    public void onServerAction(SendFlirtcastAction action){
        if(action.isSuccess()){
            flirtcastMessages = null;
            FlirtCastData data = action.getResponse().getData();
            if(data.getMessage() != null){
                showToast(data.getMessage());
            }
        }else if(action.getResponse() != null) {
            String redirect = action.getResponse().getMeta().getRedirect();
            // A redirect containing photoupload_motivation takes priority over any error
            // description.
            if(!TextUtils.isEmpty(redirect) && redirect.contains("photoupload_motivation")) {
                showFlirtbombPhotoUploadDialog();
            } else {
                HashMap<String, String[]> errors = action.getResponse().getMeta().getDescription();
                // When the description map is null, no dialog or toast is shown.
                if (errors != null) {
                    String[] errorTypes = errors.get("communicationPhotoRestrictions");
                    // Only waitForApprove under communicationPhotoRestrictions opens the
                    // not-approved dialog; any other error in the map shows the generic toast.
                    if (errorTypes != null && Arrays.asList(errorTypes).contains("waitForApprove")) {
                        application.getDialogHelper().showPhotoNotApprovedDialog();
                    } else {
                        showToast(application.getResources().getString(R.string.error_send_flirtcast));
                    }
                }
            }
        }
    }

    public void showToast(String message){
        Toast.makeText(application, message, Toast.LENGTH_LONG).show();
    }

    public void showFlirtbombPhotoUploadDialog() {
        application.getDialogHelper().showFlirtbombPhotoUpload();
    }

    public void saveState(Bundle outState) {
        // The list is cast to ArrayList for the Bundle, so flirtcastMessages must be an ArrayList
        // or null at this point.
        outState.putStringArrayList(EXTRAS_SAVE_MESSAGES, (ArrayList) flirtcastMessages);
    }

    public void restoreState(Bundle savedState) {
        // If the key is absent, the current messages are kept.
        if (savedState.containsKey(EXTRAS_SAVE_MESSAGES)) {
            flirtcastMessages = savedState.getStringArrayList(EXTRAS_SAVE_MESSAGES);
        }
    }

    public boolean isMassMessagePopopupShown() {
        return massMessagePopopupShown;
    }

    public void setMassMessagePopopupShown(boolean massMessagePoppu) {
        this.massMessagePopopupShown = massMessagePoppu;
    }
}
