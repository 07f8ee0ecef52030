/*
 * Offers camera, gallery and Instagram as photo sources plus a cancel button, and turns the choice
 * into an event on the application's event bus for other code to act on. All four buttons share
 * one listener. It dismisses first, then picks the event by comparing the clicked view with the
 * stored buttons. The cancel button matches none of them and posts nothing. The views are wired in
 * onActivityCreated, after which WidgetUtil centers the dialog content.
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
import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoGallery;
import com.apps.sdk.events.actions.BusEventUploadPhotoInstagram;
import com.apps.sdk.util.WidgetUtil;

public class PhotoUploadDialog extends DialogFragment {

    private DatingApplication application;

    private Button galleryButton;
    private Button cameraButton;
    private Button cancelButton;
    private Button instagramButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity returns the host here; its
        // application must be a DatingApplication.
        application = (DatingApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_photo_upload, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        WidgetUtil.centerDialogContent(getDialog());
    }

    private void initUI() {
        cameraButton = (Button) getView().findViewById(R.id.photo_upload_capture);
        cameraButton.setOnClickListener(buttonClickListener);

        galleryButton = (Button) getView().findViewById(R.id.photo_upload_pick);
        galleryButton.setOnClickListener(buttonClickListener);

        // The cancel button is the view with the dialog_positive_button id in this layout.
        cancelButton = (Button) getView().findViewById(R.id.dialog_positive_button);
        cancelButton.setOnClickListener(buttonClickListener);

        instagramButton = (Button) getView().findViewById(R.id.photo_upload_instagram);
        instagramButton.setOnClickListener(buttonClickListener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissal comes first, so every button closes the dialog, including the one that
            // posts no event.
            dismiss();
            // The stored button fields identify which of the buttons sharing this listener was
            // clicked.
            if (view.equals(cameraButton)) {
                application.getEventBus().post(new BusEventUploadPhotoCamera());
            } else if (view.equals(galleryButton)) {
                application.getEventBus().post(new BusEventUploadPhotoGallery());
            } else if (view.equals(instagramButton)) {
                application.getEventBus().post(new BusEventUploadPhotoInstagram());
            }//else cancel is clicked just close the dialog

        }
    };

}
