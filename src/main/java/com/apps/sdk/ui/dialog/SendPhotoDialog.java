/*
 * Asks the user to confirm sending a photo whose content URI comes in the fragment arguments, and
 * shows a preview of it. Confirming hands the URI and the save-to-photos choice to
 * PhotoUploadManager and closes the dialog; cancelling only closes it. While the dialog is started
 * it also closes on any UploadPhotoToSendAction.
 */
package com.apps.sdk.ui.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ResizedProgressImageSwitcher;
import com.rey.material.widget.CheckBox;

import tn.phoenix.api.actions.UploadPhotoToSendAction;

public class SendPhotoDialog extends DialogFragment {

    public static final String KEY_CONTENT_URI = "key_content_uri";

    private Uri photoUri;

    private DatingApplication application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, ahead of the dialog being built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        application = (DatingApplication) getActivity().getApplication();
        // Arguments must be set before the dialog is shown. photoUri is read only when
        // KEY_CONTENT_URI is present.
        Bundle bundle = getArguments();
        if (bundle.containsKey(KEY_CONTENT_URI)) {
            photoUri = bundle.getParcelable(KEY_CONTENT_URI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI looks up views through getView(), so it can only run after the view exists.
        initUI();
    }

    private void initUI() {
        // Declared final so the click listener can read the checkbox state at the moment of the
        // click.
        final CheckBox saveToPhotosCheck = getView().findViewById(R.id.save_to_photos_check);

        Button negativeButton = getView().findViewById(R.id.dialog_negative_button);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button positiveButton = getView().findViewById(R.id.dialog_positive_button);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getPhotoUploadManager().uploadPhoto(photoUri, saveToPhotosCheck.isChecked());
                dismiss();
            }
        });
        FrameLayout photoToSendContainer = getView().findViewById(R.id.photo_to_send_container);
        // The preview widget is created in code and added to the container. The placeholder
        // drawable is set as its progress image before the bitmap is requested from the URI
        // string.
        ResizedProgressImageSwitcher resizedProgressImageSwitcher = new ResizedProgressImageSwitcher(getContext());
        photoToSendContainer.addView(resizedProgressImageSwitcher);
        resizedProgressImageSwitcher.setProgressImage(R.drawable.search_dummy_large);
        resizedProgressImageSwitcher.requestBitmap(photoUri.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getNetworkManager().unregisterServerActions(this);
    }

    /**
     * Any upload result closes the dialog; isSuccess is not checked.
     */
    public void onServerAction(UploadPhotoToSendAction action) {
        dismiss();
    }
}
