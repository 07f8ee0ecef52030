/*
 * Restyles the profession dialog: it tints the input, relabels the positive button as save, and
 * shows the negative button. Cancel gets a listener that hides the keyboard before dismissing.
 * initUI runs after the parent's onActivityCreated, so the views and the filled-in text already
 * exist.
 */
package com.apps.sdk.ui.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.apps.sdk.R;

public class ProfessionDialogBDU extends ProfessionDialog {
    protected View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getFragmentMediator().hideKeyboard(professionInput.getWindowToken());
            dismiss();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUI();
    }

    protected void initUI() {
        ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.EditText_BackgroundTint_Color_Bdu));
        professionInput.setSupportBackgroundTintList(colorStateList);

        ((Button) this.positiveButton).setText(getResources().getString(R.string.dialog_button_save));

        negativeButton.setVisibility(View.VISIBLE);
        // Replaces the listener set in the parent's onViewCreated, so cancelling also hides the
        // keyboard.
        negativeButton.setOnClickListener(cancelClickListener);
    }
}
