/*
 * Loads contact-us categories and subjects from the server, hands their titles to the contact-us
 * view, and sends feedback by mapping the chosen titles back to ids. onFragmentStart registers for
 * server action results and starts the fetch. The get result fills contactUsData and sections,
 * which sendFeedBack and getInitialCategoryIndex then read, so both need that load to have
 * succeeded first. Each request shows a progress indicator that disables the UI, and the matching
 * result hides it.
 */
package com.apps.sdk.mvp.feedback.presentor;

import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.mvp.feedback.view.IContactUsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ContactUsCategoryData;
import tn.network.core.models.data.ContactUsData;
import tn.network.core.models.data.ContactUsSendStatus;
import tn.network.core.models.data.ContactUsSubjectData;
import tn.phoenix.api.actions.ContactUsGetAction;
import tn.phoenix.api.actions.ContactUsSendAction;

public class PhoenixFeedbackController implements IFeedbackController {
    private static final String TAG = PhoenixFeedbackController.class.getName();
    private DatingApplication application;
    private NetworkManager networkManager;
    private IContactUsFragment contactUsFragment;
    /**
     * Response from the last successful get; its map keys are the category and subject ids that
     * sendFeedBack sends back.
     */
    private ContactUsData contactUsData;
    /**
     * Category titles in the map's iteration order; their indexes line up with the subject lists
     * passed to the view.
     */
    private List<String> sections;

    public PhoenixFeedbackController(DatingApplication application, IContactUsFragment contactUsFragment) {
        this.application = application;
        this.contactUsFragment = contactUsFragment;
        networkManager = application.getNetworkManager();
    }

    @Override
    public void onFragmentStart() {
        // Registration comes before the request so the result can reach this controller's
        // onServerAction handlers.
        application.getNetworkManager().registerServerActions(this);
        networkManager.executePhoenixAction(new ContactUsGetAction());
        setInProgress(true);
    }

    @Override
    public void onFragmentStop() {
        // Pairs with the registration made in onFragmentStart.
        application.getNetworkManager().unregisterServerActions(this);
    }

    /**
     * Builds parallel lists: section titles, and each category's subject list.
     */
    private void onServerAction(ContactUsGetAction action) {
        // Progress is hidden first, whatever the outcome.
        setInProgress(false);
        if (action.isSuccess()) {
            contactUsData = action.getResponse().getData();
            sections = new ArrayList<>();
            List<List<String>> subjects = new ArrayList<>();
            for (ContactUsCategoryData category : contactUsData.getCategories().values()) {
                sections.add(category.getTitle());
                // A category with no subjects gets an empty list, so both lists keep one entry per
                // category and their indexes match.
                List<String> list = new ArrayList<>();
                if (category.getSubjects() != null && category.getSubjects().size() > 0) {
                    for (ContactUsSubjectData subject : category.getSubjects().values()) {
                        list.add(subject.getTitle());
                    }
                }
                subjects.add(list);
            }
            // The titles are handed over before initUI builds the screen from them.
            contactUsFragment.initStringResources(sections, subjects);
            contactUsFragment.initUI();
        } else {
            application.getDialogHelper().showDefaultError();
        }
    }

    private void onServerAction(ContactUsSendAction action) {
        setInProgress(false);
        // Only a SEND status counts as success; any other status shows the default error, as a
        // failed request does.
        if (action.isSuccess() && action.getResponse().getData().getStatus() == ContactUsSendStatus.Status.SEND) {
            Toast.makeText(application, R.string.settings_contact_us_send_success, Toast.LENGTH_SHORT).show();
            // On success the form is cleared and the app navigates home.
            contactUsFragment.clear();
            application.getFragmentMediator().showHome();
        } else {
            application.getDialogHelper().showDefaultError();
        }
    }

    @Override
    public void sendFeedBack(String categoryTitle, String themeTitle, String message) {
        // The ids stay empty when no category title matches, or when the matched category has no
        // subject titled themeTitle; the request is sent with them anyway.
        String categoryId = "";
        String subjectId = "";
        // Titles must match exactly; the first matching category ends the search, even when none
        // of its subjects matches.
        for (Map.Entry<String, ContactUsCategoryData> category : contactUsData.getCategories().entrySet()) {
            if (category.getValue().getTitle().equals(categoryTitle)) {
                categoryId = category.getKey();
                if (category.getValue().getSubjects() != null) {
                    for (Map.Entry<String, ContactUsSubjectData> subject : category.getValue().getSubjects().entrySet()) {
                        if (subject.getValue().getTitle().equals(themeTitle)) {
                            subjectId = subject.getKey();
                            break;
                        }
                    }
                }
                break;
            }
        }
        networkManager.executePhoenixAction(new ContactUsSendAction(categoryId, subjectId, message));
        setInProgress(true);
    }

    @Override
    public int getInitialCategoryIndex() {
        if (contactUsData.getSelectedCategoryId() != null) {
            // A missing selected id, or one absent from the map, falls back to index 0; a title
            // not found in sections makes indexOf return -1.
            ContactUsCategoryData categoryData = contactUsData.getCategories().get(contactUsData.getSelectedCategoryId());
            if (categoryData != null) {
                return sections.indexOf(categoryData.getTitle());
            }
        }
        return 0;
    }

    private void setInProgress(boolean inProgress) {
        // Both events carry TAG, which ties show and hide to this controller.
        BusEventChangeProgressVisibility event = inProgress ? BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG)
                : BusEventChangeProgressVisibility.getEventHideProgress(TAG);
        application.getEventBus().post(event);
    }
}
