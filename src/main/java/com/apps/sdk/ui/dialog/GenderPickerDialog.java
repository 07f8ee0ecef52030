/*
 * Shows a titleless dialog with male and female checkable buttons and hands the choice to a
 * GenderSelectionContract set by the caller. The two buttons' click handlers uncheck each other,
 * so after any click at most one stays checked. The positive button turns that state into a
 * Gender, and both buttons call the contract if one is set and then dismiss. The contract is held
 * only in a field, not in arguments or saved state, so a recreated dialog reports to nobody until
 * it is set again.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Gender;

public class GenderPickerDialog extends DialogFragment {

    protected CompoundButton radioButtonMale;
    protected CompoundButton radioButtonFemale;

    private GenderSelectionContract genderSelectionContract;



    public static GenderPickerDialog newInstance() {
        return new GenderPickerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog window is built
        // without a title.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_gender_selection, container, false);

        radioButtonMale = (CompoundButton) layout.findViewById(R.id.dialog_radio_male);
        radioButtonFemale = (CompoundButton) layout.findViewById(R.id.dialog_radio_female);

        radioButtonFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked button toggles its own checked state, so clicking an already checked
                // button unchecks it and leaves neither checked.
                radioButtonMale.setChecked(false);
            }
        });
        radioButtonMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButtonFemale.setChecked(false);
            }
        });

        ((Button) layout.findViewById(R.id.dialog_positive_button)).setOnClickListener(positiveButtonListener);
        ((Button) layout.findViewById(R.id.dialog_negative_button)).setOnClickListener(negativeButtonListener);

        ((TextView) layout.findViewById(R.id.dialog_title)).setText(R.string.error_choose_gender);

        return layout;
    }

    private View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (genderSelectionContract != null) {
                // Only a checked male button gives MALE; when neither button is checked the result
                // is FEMALE.
                Gender gender = radioButtonMale.isChecked() ? Gender.MALE : Gender.FEMALE;
                genderSelectionContract.onPositiveButtonClicked(gender);
            }
            // The dialog closes whether or not a contract was set.
            dismiss();
        }
    };

    private View.OnClickListener negativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (genderSelectionContract != null) {
                genderSelectionContract.onNegativeButtonClicked();
            }
            dismiss();
        }
    };

    public void setGenderSelectionContract(GenderSelectionContract genderSelectionContract) {
        this.genderSelectionContract = genderSelectionContract;
    }

    public interface GenderSelectionContract {

        void onPositiveButtonClicked(Gender selectedGender);

        void onNegativeButtonClicked();

    }
}
