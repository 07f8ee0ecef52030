/*
 * Stateless two-button dialog: both buttons close it, and only the positive one reaches the
 * fragment mediator and the event bus.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRateAppAccepted;

/**
 * Asks the user to rate the app: rating opens the store page and counts as accepted; "later"
 * just closes.
 */
public class ReviewDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched once when the view is built and captured by the listener below.
        final DatingApplication application = (DatingApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.dialog_review, container, false);

        Button positiveButton = (Button) v.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is opened first, then the event is posted, then the dialog is
                // dismissed, so listeners are told only after the store was asked to open.
                application.getFragmentMediator().showAndroidMarket();
                application.getEventBus().post(new BusEventRateAppAccepted());
                dismiss();
            }
        });

        Button negativeButton = (Button) v.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts nothing, so closing here sends no event at all.
                dismiss();
            }
        });
        return v;
    }
}
