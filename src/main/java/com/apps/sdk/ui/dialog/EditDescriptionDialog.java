/*
 * Edits the current user's profile description in a text field. The field starts with the text
 * saved across recreation if that is non-empty, and otherwise with the profile's description. The
 * positive button writes the text back to the current-user profile held by the user manager and
 * posts BusEventDescriptionChanged. The negative button only closes. Both buttons hide the soft
 * keyboard before dismissing.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventDescriptionChanged;

import tn.network.core.models.data.profile.Profile;

public class EditDescriptionDialog extends DialogFragment {
    /**
     * Key for the field's unsaved text in the saved-instance bundle.
     */
    private static String STATE_KEY_DESCRIPTION = "description";

    private EditText description;
    private String currentDescription;
    private DatingApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_description, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on initUI having run, because description is only assigned there.
        outState.putString(STATE_KEY_DESCRIPTION, description.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (DatingApplication) getActivity().getApplication();

        // Only saved state fills currentDescription; on a first show it stays null and the profile
        // text is used.
        if(savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY_DESCRIPTION)) {
            currentDescription = savedInstanceState.getString(STATE_KEY_DESCRIPTION);
        }

        initUI();
    }

    private void initUI() {
        Profile userProfile = application.getUserManager().getCurrentUser();
        description = (EditText)getView().findViewById(R.id.dialog_description);

        // An empty saved text counts as absent, so a field cleared before recreation comes back
        // filled with the profile's description.
        if(!TextUtils.isEmpty(currentDescription)) {
            description.setText(currentDescription);
        } else {
            description.setText(userProfile.getDescription());
        }

        getView().findViewById(R.id.dialog_positive_button).setOnClickListener(buttonClickListener);
        getView().findViewById(R.id.dialog_negative_button).setOnClickListener(buttonClickListener);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs before dismissal, while the field still has a window token.
            hideKeyboard();

            if (v.getId() == R.id.dialog_positive_button) {
                String descriptionText = description.getText().toString();
                // Updates the profile object returned by the user manager and announces the new
                // text; this class does nothing else to save it.
                application.getUserManager().getCurrentUser().setDescription(descriptionText);
                application.getEventBus().post(new BusEventDescriptionChanged(descriptionText));
            }

            dismiss();
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly stays visible.
        imm.hideSoftInputFromWindow(description.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
