/*
 * Reuses the screen-name change flow with a different look: a tinted input, a save label, a title
 * and a visible cancel button. It also narrows error handling so that network failures show the
 * connection-problem dialog. All of this is applied after the base setup in initUI, so the fields
 * the base class creates already exist.
 */
package com.apps.sdk.ui.dialog;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;

import java.net.SocketException;
import java.net.UnknownHostException;

import tn.phoenix.api.actions.FunnelAction;

public class ChangeScreenNameDialogBDU extends ChangeScreennameDialog {

    private TextView dialogTittle;
    private View cancelButton;

    /**
     * Hides the keyboard, re-enables the input through hideProgress and then closes, so no
     * progress overlay stays behind.
     */
    protected View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getFragmentMediator().hideKeyboard(screenNameEdit.getWindowToken());
            hideProgress();
            dismiss();
        }
    };


    @Override
    protected void initUI() {
        // The base method must run first because it assigns screenNameEdit and okButton, which are
        // used below.
        super.initUI();
        dialogTittle = (TextView)  getView().findViewById(R.id.dialog_title);
        ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.EditText_BackgroundTint_Color_Bdu));
        screenNameEdit.setSupportBackgroundTintList(colorStateList);
        dialogTittle.setText(getResources().getString(R.string.dialog_change_screen_name_profile_title));
        ((Button) okButton).setText(getResources().getString(R.string.dialog_button_save));
        // Declared as a View but found by the negative-button id and made visible, because the
        // base layout use leaves it unused.
        cancelButton = getView().findViewById(R.id.dialog_negative_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    @Override
    protected void processException(FunnelAction action) {
        // Progress is hidden before branching; the server-refusal path then repeats the hide
        // inside the base method.
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        if (action.getException() != null) {
            // Only unknown-host and socket failures produce a dialog; any other exception just
            // hides progress.
            if (action.getException() instanceof UnknownHostException || action.getException() instanceof SocketException) {
                application.getDialogHelper().showConnectionProblem(null);
            }
        } else {
            // A refusal from the server shows its message, as the base dialog does.
            super.processException(action);
        }
    }
}
