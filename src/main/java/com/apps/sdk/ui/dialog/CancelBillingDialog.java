/*
 * Shows the phone number and user id a user needs to cancel repeat billing, fetched from the
 * server each time the dialog starts. onStart shows a wait dialog, requests the contact info and
 * registers this fragment for server actions. onServerAction receives the result: on success it
 * fills the two text views, and on failure it closes and shows a generic error. onStop
 * unregisters, so results arriving while the dialog is stopped are not delivered here.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.util.CommonUtils;

import tn.network.core.models.data.payapi.ContactInfoData;
import tn.phoenix.api.actions.payapi.ContactInfoAction;

public class CancelBillingDialog extends DialogFragment {
    /**
     * This reference is cached in onAttach and used by every later callback.
     */
    private DatingApplication application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogNoTitle);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        application = (DatingApplication) activity.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds empty user id and phone views that onServerAction fills in later.
        return inflater.inflate(R.layout.dialog_cancel_repeat_billing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void onServerAction(ContactInfoAction action) {
        // The wait dialog shown in onStart is hidden on both success and failure.
        application.getDialogHelper().hidePleaseWaitDialog();
        if (action.isSuccess()) {
            ContactInfoData infoData = action.getResponse().getData();

            // The public id is formatted into a string resource, so the resource decides the
            // surrounding wording.
            String userIdText = String.format(getString(R.string.cs_phone_cancel_complete_user_id), infoData.getPublicId());

            // The view is looked up here, not kept in a field; this works because registration
            // happens in onStart, after the view exists.
            TextView userIdView = (TextView) getView().findViewById(R.id.user_id_text);
            TextView cancelRepeatPhoneView = (TextView) getView().findViewById(R.id.cancel_phone_text);
            userIdView.setText(userIdText);

            ContactInfoData.Phone cancelRepeatPhone = infoData.getCancelRepeatPhone();
            // Code and number are joined by a shared helper before display.
            String combinePhone = CommonUtils.combinePhoneWithCode(cancelRepeatPhone.getCode(), cancelRepeatPhone.getPhoneNumber());
            cancelRepeatPhoneView.setText(combinePhone);
        } else {
            dismiss();
            application.getDialogHelper().showDefaultError();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request is issued on every start, so returning to the dialog fetches the contact
        // info again.
        application.getDialogHelper().showPleaseWaitDialog();
        application.getNetworkManager().requestContactInfo();
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getNetworkManager().unregisterServerActions(this);
    }


}
