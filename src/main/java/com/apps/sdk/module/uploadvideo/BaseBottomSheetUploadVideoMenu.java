/*
 * Upload video menu variant that shows itself as a bottom sheet dialog built with the fragment's
 * theme.
 */
package com.apps.sdk.module.uploadvideo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;

public abstract class BaseBottomSheetUploadVideoMenu extends UploadVideoDialog implements IUploadVideoMenu {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
