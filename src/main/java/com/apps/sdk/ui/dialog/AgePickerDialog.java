/*
 * Shows one wheel for choosing an age and passes the chosen age to a registered contract when the
 * positive button is pressed. The factory stores the age as a zero-based wheel index, which is the
 * age minus 18. onCreate reads that index back from the arguments or from saved state, the wheel
 * listener keeps it current, and the positive click adds 18 again before calling the contract. The
 * caller must set the contract with setAgePickerContract; it is not written to saved state.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.WheelNumericAdapter;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * Class that represent age picker dialog. Use public static  newInstance() method to show.
 *
 */
public class AgePickerDialog extends DialogFragment {

    /**
     * The same key names both the factory argument and the saved-state entry, so either branch in
     * onCreate finds the value under it.
     */
    private static final String ARG_START_AGE = "startAge";
    /**
     * Zero-based wheel position, always 18 less than the age it stands for; for example, age 30 is
     * index 12.
     */
    private int startAgeIndex;
    private AgePickerContract agePickerContract;


    public static AgePickerDialog newInstance(int startAge){
        AgePickerDialog dialog = new AgePickerDialog();
        Bundle args = new Bundle();
        // Example: newInstance(25) stores 7, which becomes the wheel's first selected item.
        args.putInt(ARG_START_AGE, startAge - 18);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;

        // On first creation the factory arguments supply the index. After re-creation the value
        // written by onSaveInstanceState is used instead, so the last wheel position survives.
        if (savedInstanceState == null) {
            bundle = this.getArguments();
        } else {
            bundle = savedInstanceState;
        }

        this.startAgeIndex = bundle.getInt(ARG_START_AGE);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_START_AGE, this.startAgeIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_age_picker, container, false);
        initAgeWheel(rootView);
        return rootView;
    }

    private void initAgeWheel(View rootView) {
        final WheelView startAgeView = (WheelView) rootView.findViewById(R.id.age_range_wheel_start_age);
        // The adapter gets 18 as its first number, matching the offset subtracted in newInstance
        // and added back on confirm.
        startAgeView.setViewAdapter(new WheelNumericAdapter(getActivity(), 18, 70, this.startAgeIndex));
        startAgeView.setCurrentItem(this.startAgeIndex);
        startAgeView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Scrolling only updates the field; nothing reaches the contract until the
                // positive button is pressed.
                startAgeIndex = newValue;
            }
        });

        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(agePickerContract != null){
                    // Turns the index back into an age, for example index 7 gives 25.
                    int startAgeWithOffset = startAgeIndex + 18;
                    agePickerContract.onPositiveButtonClicked(startAgeWithOffset);
                }
                // The dialog dismisses even when no contract was set.
                dismiss();
            }
        });

        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        negativeButton.setVisibility(View.VISIBLE);
        // Cancel only closes the dialog and never calls the contract.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAgePickerContract(AgePickerContract agePickerContract) {
        this.agePickerContract = agePickerContract;
    }

    public interface AgePickerContract {
        void onPositiveButtonClicked(int startAge);
        void onNegativeButtonClicked();
    }
}
