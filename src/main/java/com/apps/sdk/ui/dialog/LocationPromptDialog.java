/*
 * Shows a full-screen prompt about location use with three controls. "Use my location" and close
 * both dismiss the prompt and then call the positive handler of the location dialog listener that
 * PermissionsHelper builds for the host activity. The policy link opens a default dialog with the
 * geo usage text, filling in the app name. The application is captured in onAttach so that the
 * click handlers can read strings and reach the dialog helper. The views are looked up in
 * onViewCreated before their listeners are set.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.util.PermissionsHelper;

public class LocationPromptDialog extends DialogFragment {

    private View useMyLocation;
    private View geoPolicy;
    private View closeBtn;

    private DatingApplication datingApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_FRAME, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        datingApplication = ((DatingApplication) context.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_location_prompt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        useMyLocation = view.findViewById(R.id.use_my_location);
        geoPolicy = view.findViewById(R.id.geo_policy);
        closeBtn = view.findViewById(R.id.close_location_prompt);
        setListeners();
    }

    private void setListeners() {
        useMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Use my location" follows the same path as close.
                closeDialog();
            }
        });

        geoPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy string is a format string whose placeholder receives the application
                // name.
                String usagePolicy = String.format(datingApplication.getString(R.string.geo_location_usage_policy),
                        datingApplication.getString(R.string.app_name));
                datingApplication
                        .getDialogHelper()
                        .showDefaultDialog(null, null, usagePolicy);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
    }

    public void closeDialog() {

        dismiss();
        // dismiss only schedules the removal, so getActivity still returns the host when the
        // listener is built here.
        PermissionsHelper.createLocationDialogListener(getActivity()).onPositiveButtonClicked();
    }
}
