/*
 * Lets the user edit the current user's profession in a dialog; on save it stores the text on the
 * current user and posts a BusEventProfessionChanged. onViewCreated looks up the input and
 * buttons, and onActivityCreated then fills the input, so the lookup must come before the fill.
 * Text typed so far is saved under KEY_PROFESSION and is preferred over the stored profession when
 * the dialog is recreated.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventProfessionChanged;

public class ProfessionDialog extends DialogFragment implements View.OnClickListener {

    protected DatingApplication application;

    protected AppCompatEditText professionInput;
    protected View positiveButton;
    protected View negativeButton;

    private static String KEY_PROFESSION = "key_profession";

    private String currentProfession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_profession, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the unconfirmed edit so that recreation, such as a rotation, keeps what the user
        // typed instead of reverting to the stored value.
        outState.putString(KEY_PROFESSION, professionInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (DatingApplication) getActivity().getApplication();

        // Example: if the user had typed "Nurse" before a rotation, the bundle holds "Nurse" and
        // it is shown instead of the current user's stored profession.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PROFESSION)) {
            currentProfession = savedInstanceState.getString(KEY_PROFESSION);
        } else {
            currentProfession = application.getUserManager().getCurrentUser().getProfession();
        }

        professionInput.setText(currentProfession);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        professionInput = (AppCompatEditText) view.findViewById(R.id.profession);

        positiveButton = view.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(this);

        negativeButton = view.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are routed here; only the positive button saves, and every click ends by
        // dismissing.
        if (v.getId() == R.id.dialog_positive_button) {
            application.getFragmentMediator().hideKeyboard(professionInput.getWindowToken());

            String profession = professionInput.getText().toString();
            application.getUserManager().getCurrentUser().setProfession(profession);
            // Event bus listeners receive the new text; an empty input is stored and posted as an
            // empty string.
            application.getEventBus().post(new BusEventProfessionChanged(profession));
        }

        dismiss();
    }
}
