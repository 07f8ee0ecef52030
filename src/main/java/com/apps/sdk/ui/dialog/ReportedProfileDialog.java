/*
 * Offers three actions for a profile that was already reported. Change opens the report screen
 * through the fragment mediator with the same profile, reasons and chosen reason id. Cancel report
 * asks the network manager to withdraw the report for the profile's id, and close only dismisses.
 * The previously chosen reason is shown by looking its id up in the reasons list.
 */
package com.apps.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.ArrayList;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.profile.Profile;

/**
 * Shown when the user reports someone already reported: names the reason chosen before and lets
 * the user change it, withdraw the report or leave it as it is.
 */
@SuppressLint("ValidFragment")
public class ReportedProfileDialog extends DialogFragment {

    private Profile profile;
    private ArrayList<Property> reasons;
    private String chosenReasonId;

    /**
     * With this constructor all three fields stay null, so the dialog shows no reason and sends no
     * cancel request.
     */
    public ReportedProfileDialog() {
    }

    public ReportedProfileDialog(Profile profile, ArrayList<Property> reasons, String chosenReasonId) {
        this.profile = profile;
        this.reasons = reasons;
        this.chosenReasonId = chosenReasonId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        // Retained so the profile and reasons given to the constructor survive recreation.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DatingApplication application = (DatingApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.dialog_reported_profile, container, false);

        TextView reasonText = (TextView) v.findViewById(R.id.reported_reason);
        String reasonTitle = findReasonTitle();
        if (reasonTitle != null) {
            // Titles are parsed as HTML, so markup in a reason title is rendered rather than shown
            // as text.
            reasonText.setText(Html.fromHtml(reasonTitle));
        } else {
            // No match hides the line instead of showing an empty one.
            reasonText.setVisibility(View.GONE);
        }

        Button changeButton = (Button) v.findViewById(R.id.dialog_positive_button);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the three values unchanged, so the report screen gets the same reason
                // list and current choice.
                application.getFragmentMediator().showReportUserFragment(profile, reasons, chosenReasonId);
                dismiss();
            }
        });

        Button cancelReportButton = (Button) v.findViewById(R.id.dialog_cancel_report_button);
        cancelReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a profile there is no id to send; the dialog still closes.
                if (profile != null) {
                    application.getNetworkManager().cancelReportUser(profile.getId());
                }
                dismiss();
            }
        });

        Button closeButton = (Button) v.findViewById(R.id.dialog_negative_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    /**
     * Returns the title of the first reason whose id equals chosenReasonId, or null. For reasons
     * with ids a and b and chosen id b, the title of b is returned; chosen id c, or a null list or
     * id, gives null.
     */
    private String findReasonTitle() {
        if (reasons == null || chosenReasonId == null) {
            return null;
        }
        for (Property reason : reasons) {
            if (chosenReasonId.equals(reason.getId())) {
                return reason.getTitle();
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
