/*
 * Keeps the in-memory list of ask-for-photo activities in step with the local ask-for table and
 * with server traffic. It registers with the network manager for AskForPhotoAction responses and
 * AskForPhotoMessage pushes, and with the event bus for login and logout. On login, or at
 * construction when a session already exists, it reloads non-deleted rows through
 * addAllItemsCallback; on logout it clears the list. Adds reach the DAO only after the base class
 * accepts them, and removals hit the DAO first and then the list. It also wires a profile's
 * ask-for-a-photo button and handles the server's confirm or redirect reply.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.database.AskForDAO;
import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.askfor.AskForData;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.data.profile.ProfileActivity;
import tn.network.core.models.messages.AskForPhotoMessage;
import tn.phoenix.api.actions.askfor.AskForPhotoAction;

public class AskForManager extends BasicNotificationManager<AskForActivity> {

    /**
     * Owner key for the progress show and hide events, so the hide in onServerAction pairs with
     * the show posted by the button.
     */
    private final String TAG = AskForManager.class.getName();

    /**
     * Activity types accepted by canProcessNotification, filled by an anonymous subclass's
     * instance initializer.
     */
    private ArrayList<String> availableTypes = new ArrayList<String>() {
        {
            add("askForPhoto");
            add("askForPhotoUploaded");
        }
    };

    /**
     * The positive button of the redirect dialog opens the photo upload screen.
     */
    private DefaultDialog.DialogContract showPhotoUpload = new DefaultDialog.SimpleDialogContract() {
        @Override
        public void onPositiveButtonClicked() {
            application.getFragmentMediator().showPhotoUpload(true);
        }
    };

    private DatabaseManager databaseManager;
    private AskForDAO askForDAO;

    public AskForManager(Context context) {
        super(context);
        databaseManager = application.getDatabaseManager();
        askForDAO = databaseManager.getAskForDAO();
        application.getNetworkManager().registerServerAction(this, AskForPhotoAction.class);
        application.getNetworkManager().registerServerMessage(this, AskForPhotoMessage.class);
        application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
        // Persisted items load now only if already logged in; otherwise the BusEventLogin handler
        // loads them.
        if (application.getNetworkManager().isLoggedIn()){
            askForDAO.readNotDeletedItems(addAllItemsCallback);
        }
    }

    public void onEvent(BusEventLogin login) {
        // Clears the previous session's items before reloading the current user's non-deleted
        // rows.
        items.clear();
        askForDAO.readNotDeletedItems(addAllItemsCallback);
    }

    public void onEvent(BusEventLogout logout) {
        items.clear();
    }

    /**
     * Stores the item only when the base class accepted it, so rejected items never reach the
     * database.
     */
    @Override
    public boolean addItem(AskForActivity activity) {
        if (super.addItem(activity)) {
            askForDAO.storeItem(activity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addItems(List<AskForActivity> activities) {
        if (super.addItems(activities)) {
            askForDAO.storeItems(activities);
            return true;
        }
        return false;
    }


    @Override
    public void removeItem(AskForActivity activity) {
        askForDAO.deleteItem(activity);
        items.remove(activity);
    }

    @Override
    public void removeItems(List<AskForActivity> toRemove) {
        askForDAO.deleteItem(toRemove);
        items.removeAll(toRemove);
    }

    public void setItemRead(AskForActivity activity) {
        setItemRead(activity, true);
    }

    /**
     * If an equal activity is already in the list, that list instance is the one marked read, so
     * the in-memory copy changes too; otherwise the passed object itself is marked. Already-read
     * activities are skipped. A NullPointerException here is logged, not rethrown. Passing notify
     * false lets batch callers send one notification.
     */
    public void setItemRead(AskForActivity activity, boolean notify) {
        if (activity.isUnread()) {
            AskForActivity item = activity;
            int index = items.indexOf(item);
            if (index >= 0) {
                item = items.get(index);
            }

            try {
                item.setUnread(false);
                askForDAO.setItemRead(item);
                if (notify) {
                    items.forceNotifiy();
                }

            } catch (NullPointerException np) {
                Debug.logException(np);
            }
        }
    }

    /**
     * Marks each activity without notifying, then sends a single notification for the batch, even
     * if nothing changed.
     */
    public void setItemsRead(List<AskForActivity> activities) {
        for (AskForActivity activity : activities) {
            setItemRead(activity, false);
        }
        items.forceNotifiy();
    }

    /**
     * Reads all stored items asynchronously; FilterCallback then pairs them with the received list
     * and delivers the result to callback.
     */
    public void filterReceivedActivities(List<AskForActivity> activities, OperationCallback<List<AskForActivity>> callback) {
        databaseManager.getAskForDAO().readItems(new FilterCallback(activities, callback));
    }

    /**
     * True only for ASK_FOR actions whose activity type appears in availableTypes.
     */
    public boolean canProcessNotification(ProfileActivity profileActivity) {
        return ProfileActivity.Action.ASK_FOR.equals(profileActivity.getAction()) && availableTypes.contains(profileActivity.getActivityType());
    }

    @Override
    protected Comparator<AskForActivity> buildComparator() {
        return new Comparator<AskForActivity>() {

            @Override
            public int compare(AskForActivity c1, AskForActivity c2) {
                if (c1 == null || c2 == null) {
                    throw new NullPointerException("Could not compare objects to null");
                }

                if (c1.getTime() > c2.getTime()) {
                    return -1;
                } else if (c1.getTime() < c2.getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
    }

    /**
     * Flags each activity as deleted in the database, then drops all of them from the list in one
     * call.
     */
    public void deleteAskFor(List<AskForActivity> activities) {
        for (AskForActivity activity : activities) {
            askForDAO.setItemDeleted(activity);
        }
        items.removeAll(activities);
    }

    /**
     * Does nothing if the layout is missing or the user has no ask-for data. The layout is shown
     * only when the user has no primary photo, and only then is the button wired.
     */
    public void initAskForAPhotoLayout(View askForLayout, final Profile user) {
        if (askForLayout == null || user.getAskFor() == null) {
            return;
        }

        Profile.AskFor askFor = user.getAskFor();
        askForLayout.setVisibility(askFor.isPrimaryPhotoExists() ? View.GONE : View.VISIBLE);
        if (!askFor.isPrimaryPhotoExists()) {
            View askForPhotoButton = askForLayout.findViewById(R.id.ask_for_a_photo_button);
            if (askForPhotoButton != null) {
                askForPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_ASKFOTOBTN_OK);
                        // Progress is shown with the UI enabled under TAG; onServerAction hides it
                        // when the response arrives.
                        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
                        application.getNetworkManager().requestAskForPhoto(user.getId());

                    }
                });
            }
        }
    }

    /**
     * Handles the AskForPhotoAction registered in the constructor. It hides the progress on every
     * response, success or not. On success, "confirm" shows a toast and "redirect" opens the
     * upload dialog; any other action, or a failure, shows nothing.
     */
    private void onServerAction(AskForPhotoAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        if (action.isSuccess()) {
            AskForData data = action.getResponse().getData();
            if (data != null) {
                String askForAction = data.getAction();
                if ("confirm".equals(askForAction)) {
                    Toast.makeText(application, R.string.ask_for_a_photo_sent, Toast.LENGTH_LONG).show();
                } else if ("redirect".equals(askForAction)) {
                    application.getDialogHelper().showDefaultDialog(null, showPhotoUpload,
                            application.getString(R.string.ask_for_a_photo_upload_photo));
                }
            }
        }
    }

    /**
     * Builds an activity from a pushed AskForPhotoMessage, with the current user as recipient. It
     * goes through addItem, so it is also stored.
     */
    private void onRPCAction(AskForPhotoMessage message) {
        AskForActivity askForActivity = new AskForActivity();
        askForActivity.setActivityType(message.getAction());
        askForActivity.setTime(message.getTime());
        askForActivity.setSenderId(message.getUserId());
        askForActivity.setRecipientId(application.getUserManager().getCurrentUserId());

        addItem(askForActivity);
    }

    /**
     * Matching activities are collected first and removed afterwards, so items is not modified
     * while it is being iterated.
     */
    public void removeItemsByUser(String userId) {
        List<AskForActivity> list = new ArrayList<>();
        for (AskForActivity activity : items) {
            if (activity.getSenderId().equals(userId)) {
                list.add(activity);
            }
        }
        removeItems(list);
    }
}
