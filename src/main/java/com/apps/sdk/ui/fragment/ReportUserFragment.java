/*
 * Shows a screen for reporting another user and sends the chosen reason to the server. It reads
 * the target profile, the reason list and an optional current reason from the fragment arguments,
 * then fills a reason list that has a footer text field. Setup runs from onActivityCreated if the
 * user is already logged in, or from the login event otherwise. Both paths go through init, which
 * creates the footer field and adapter that the listeners depend on. Row taps, checkbox taps and a
 * preset reason all go through selectReasonItemByPosition. onServerAction receives the result,
 * hides progress, pops this fragment and shows a dialog.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventSomethingWentWrong;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.adapter.ReportReasonsAdapter;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Iterator;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.data.reportUser.ReportUserReasonsData;
import tn.phoenix.api.actions.reportUser.ReportUserAction;

public class ReportUserFragment extends BaseContentFragment {

    /**
     * Used only as the log tag when the chosen reason id is logged.
     */
    public static final String USER_PROFILE_FRAGMENT_TAG = "report_profile_fragment_tag";

    /**
     * Key looked up in the server error description map to tell a too-short or too-long message
     * apart from other failures.
     */
    public static final String MESSAGE_TOO_SHORT_OR_LONG = "message_too_short_or_long";
    /**
     * Argument key for a reason already reported; when present, init preselects it and continue
     * changes the existing report instead of creating a new one.
     */
    public static final String CURRENT_REASON_ID = "current_reason_id";
    private static final String TAG = ReportUserFragment.class.getName();
    /**
     * Saved-state key for the profile; processExtras later overwrites user from the arguments
     * whenever init runs.
     */
    private final String EXTRAS_KEY_USER = "extras_user";
    // Reason id that requires a free-text explanation
    protected final String ITEM_OTHER_ID = "7";
    protected ListView reasonsListView;
    protected ArrayList<Property> reportReasons;
    protected Profile user;
    protected Profile vCard;
    protected TextView explanationText;
    protected Button reportButton;
    protected ReportReasonsAdapter adapter;
    private TextView otherReasonView;
    private NetworkManager networkManager;
    private String currentReasonId;
    /**
     * Sends checkbox taps from the adapter into the same selection path as row clicks, so the
     * checked state and footer visibility stay in step.
     */
    ReportReasonsAdapter.OnItemCheckBoxCheckedListener onItemCheckBoxCheckedListener = new ReportReasonsAdapter
            .OnItemCheckBoxCheckedListener() {
        @Override
        public void onChecked(int position) {
            selectReasonItemByPosition(position);
        }
    };
    /**
     * The checked list position indexes reportReasons directly and is negative when nothing is
     * checked. Example: position 2 is checked, its id is "7" and the footer text is empty, so the
     * error dialog shows and no request is sent.
     */
    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String otherReason = getOtherViewText();
            int selectedReasonId = getSelectedItemId();

            if (selectedReasonId < 0) {
                getDialogHelper().showDefaultError(getString(R.string.cs_cancel_confirm_request_enter_custom_reason));
            } else {
                Property selectedReason = reportReasons.get(selectedReasonId);

                if (ITEM_OTHER_ID.equals(selectedReason.getId()) && TextUtils.isEmpty(otherReason)) {

                    getDialogHelper().showDefaultError(getString(R.string
                            .cs_cancel_confirm_request_enter_custom_reason));

                } else {

                    Debug.logD(USER_PROFILE_FRAGMENT_TAG, reportReasons.get(getSelectedItemId()).getId());

                    // tryFinish hides this progress indicator when the server result arrives.
                    getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));

                    // A null currentReasonId means no earlier report, so a new report is sent;
                    // otherwise the existing report's reason is changed.
                    if (currentReasonId == null) {
                        networkManager.reportUser(user.getId(), selectedReason.getId(), otherReason);
                    } else {
                        networkManager.changeReportUserReason(user.getId(), selectedReason.getId(), otherReason);
                    }

                }
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectReasonItemByPosition(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_user;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before init and before the continue listener runs, since both use it.
        networkManager = getApplication().getNetworkManager();
        ((MainActivity) getActivity()).setCurrentContentFragment(this);
        // Only user is restored here; reasons and the current reason are read again from the
        // arguments.
        processSavedState(savedInstanceState);

        // When logged out, init is deferred to onEvent(BusEventLogin).
        if (networkManager.isLoggedIn()) {
            init();
        }
    }

    private void processSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRAS_KEY_USER)) {
                user = savedInstanceState.getParcelable(EXTRAS_KEY_USER);
            }
        }
    }

    /**
     * The arguments must hold the Profile under the Profile class name, because user.getId() is
     * called right away; a user-manager instance with the same id replaces it when one is found.
     */
    protected void processExtras() {
        Bundle extras = getArguments();
        user = extras.getParcelable(Profile.class.getName());
        Profile userFromManager = getApplication().getUserManager().findUserById(user.getId());
        if (userFromManager != null) {
            user = userFromManager;
        }
        reportReasons = extras.getParcelableArrayList(Property.class.getName());
        currentReasonId = extras.getString(CURRENT_REASON_ID);
    }

    protected void init() {
        processExtras();
        // vCard is the same object as user, so the name, age and location below come from the
        // resolved profile.
        vCard = user;
        reportButton = (Button) getView().findViewById(R.id.button_continue);
        explanationText = (TextView) getView().findViewById(R.id.report_reasons_prompt);
        reasonsListView = (ListView) getView().findViewById(R.id.reason_list);
        FrameLayout userPhotoSectionContainer = (FrameLayout) getView().findViewById(R.id.user_photo_section_container);
        UserPhotoSection userPhotoSection = getApplication().getUiConstructor().createUserPhotoSectionForReport(getContext());
        userPhotoSectionContainer.addView(userPhotoSection);

        TextView userNameAndAge = (TextView) getView().findViewById(R.id.user_screenname);
        TextView userLocation = (TextView) getView().findViewById(R.id.user_location);
        String explanationText = getString(R.string.report_user_explanation);

        // Keeps a second init call, such as one after login, from adding a second footer;
        // otherReasonView stays bound to the first footer.
        if (reasonsListView.getFooterViewsCount() == 0) {
            initFooterView();
        }
        adapter = (ReportReasonsAdapter) createInfoAdapter();
        reasonsListView.setAdapter(adapter);
        reportButton.setOnClickListener(getContinueButtonClickListener());
        reasonsListView.setOnItemClickListener(getReasonItemClickListener());
        userPhotoSection.bindData(user);

        // For example, login "sam" with age 30 shows "sam, 30".
        userNameAndAge.setText(vCard.getLogin() + ", " + vCard.getAge());
        userLocation.setText(vCard.getGeo().getCity() + ", " + vCard.getGeo().getCountry());
        // The explanation string is used as a format pattern with the login as its argument.
        this.explanationText.setText(String.format(explanationText, user.getLogin()));
        // Preselection runs before the checkbox listener is attached below.
        if (currentReasonId != null) {
            selectReason(currentReasonId);
        }

        adapter.setOnItemCheckBoxCheckedListener(onItemCheckBoxCheckedListener);
    }

    protected void initFooterView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_report_user, null);
        otherReasonView = (TextView) view.findViewById(R.id.report_other_edit_text);
        otherReasonView.setVisibility(View.GONE);
        reasonsListView.addFooterView(view);
    }

    /**
     * Finds the index of the first reason with a matching id; an unknown id leaves the selection
     * unchanged.
     */
    private void selectReason(String id) {
        int selectedReasonId = -1;
        for (Property property : reportReasons) {
            if (property.getId().equals(id)) {
                selectedReasonId = reportReasons.indexOf(property);
                break;
            }
        }
        if (selectedReasonId != -1) {
            selectReasonItemByPosition(selectedReasonId);
        }
    }

    protected View.OnClickListener getContinueButtonClickListener() {
        return continueClickListener;
    }

    /**
     * Returns the ListView's checked position, which is -1 when no row is checked.
     */
    protected int getSelectedItemId() {
        return reasonsListView.getCheckedItemPosition();
    }

    protected String getOtherViewText() {
        return otherReasonView.getText().toString();
    }

    /**
     * Closes the screen first, then shows the success dialog, the too-short message, or a generic
     * error.
     */
    public void onServerAction(ReportUserAction action) {
        tryFinish();
        if (action.isSuccess()) {
            getDialogHelper().showDefaultDialog(null, null, getResources().getString(R.string.report_user_dialog_success_title), getResources().getString(R.string.report_user_dialog_success_text));
        } else {
            if (isResponseWithTextTooShortError(action.getResponse())) {
                getDialogHelper().showDefaultError(getString(R.string.report_user_dialog_message_too_short));
            } else {
                getDialogHelper().showDefaultError();
            }
        }
    }

    /**
     * Checks each link in the response, meta and description chain for null before looking up the
     * key.
     */
    private boolean isResponseWithTextTooShortError(ServerResponse<ReportUserReasonsData> response) {
        return response != null && response.getMeta() != null && response.getMeta().getDescription() != null && response.getMeta().getDescription().containsKey(MESSAGE_TOO_SHORT_OR_LONG);
    }

    protected AdapterView.OnItemClickListener getReasonItemClickListener() {
        return itemClickListener;
    }

    /**
     * Sets the check state that getSelectedItemId reads; positions are used as indices into
     * reportReasons. Only the reason with id "7" shows the footer field; then the list scrolls to
     * adapter.getCount(), the position just past all reason rows, where the footer sits.
     */
    protected void selectReasonItemByPosition(int position) {
        reasonsListView.setItemChecked(position, true);
        boolean needOtherField = ITEM_OTHER_ID.equals(reportReasons.get(position).getId());
        int otherReasonVisibility = needOtherField ? View.VISIBLE : View.GONE;
        getOtherReasonView().setVisibility(otherReasonVisibility);
        if (needOtherField) {
            reasonsListView.smoothScrollToPosition(adapter.getCount());
            getOtherReasonView().requestFocus();
        }
    }

    protected View getOtherReasonView() {
        return otherReasonView;
    }

    /**
     * init casts the result to ReportReasonsAdapter, so any override must return that type.
     */
    protected BaseAdapter createInfoAdapter() {
        return new ReportReasonsAdapter(getActivity(), reportReasons);
    }

    @Override
    public void onEvent(BusEventSomethingWentWrong e) {
        getDialogHelper().showDefaultError();
    }

    /**
     * Hides the progress posted under the same TAG and removes this fragment from the back stack.
     */
    private void tryFinish() {
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public String getTitle() {
        return getString(R.string.report);
    }

    /**
     * Runs init after login, covering the case skipped in onActivityCreated.
     */
    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        init();
    }

    /**
     * Only the profile is saved; everything else comes from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRAS_KEY_USER, user);
    }

    @Override
    public String getLeftMenuItemId() {
        return "NOT_PRESENT_IN_MENU";
    }
}
