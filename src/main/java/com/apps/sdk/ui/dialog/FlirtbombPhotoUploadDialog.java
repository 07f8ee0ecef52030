/*
 * Preconfigures DefaultDialog with a photo upload message, negative and positive buttons and an
 * upload label. The positive button asks the fragment mediator to open photo upload.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class FlirtbombPhotoUploadDialog extends DefaultDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These setters run in onCreate, before onCreateView reads the fields.
        setPositiveButtonText(getString(R.string.upload_photo));
        setMessage(getString(R.string.photo_upload_motivation_flirtbomb));
        setButtons(ButtonType.NEGATIVE, ButtonType.POSITIVE);

        // The negative button keeps SimpleDialogContract's no-op, so it only closes the dialog.
        setContract(new SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                DatingApplication application = (DatingApplication) getActivity().getApplication();
                application.getFragmentMediator().showPhotoUpload(false);
            }
        });
    }
}
