/*
 * Shows two linked wheels for a minimum and a maximum age and passes both ages to a registered
 * contract on confirm. Ages travel as zero-based wheel indices offset by 18, in the factory
 * arguments and in saved state alike. onCreate restores them and initAgeWheels builds both wheels.
 * Each wheel's listener pushes the other wheel so the start never sits past the end. The positive
 * click adds 18 back to both indices before calling the contract.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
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
 * Class that represent age range dialog. Use public static  newInstance() method to show.
 *
 */
public class AgeRangeDialog extends DialogFragment {

    private static final String ARG_START_AGE = "startAge";
    private static final String ARG_END_AGE = "endAge";
    /**
     * Start and end indices are stored as age minus 18 and are restored together in onCreate.
     */
    private int startAgeIndex;
    private int endAgeIndex;
    private AgeRangeContract ageRangeContract;


    public static AgeRangeDialog newInstance(Context context, int startAge, int endAge){
        AgeRangeDialog dialog = new AgeRangeDialog();
        Bundle args = new Bundle();
        // Example: newInstance(ctx, 20, 35) stores indices 2 and 17.
        args.putInt(ARG_START_AGE, startAge - 18);
        args.putInt(ARG_END_AGE, endAge - 18);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;

        // Saved state takes over from the arguments after re-creation, so both user-chosen
        // positions come back rather than the factory values.
        if (savedInstanceState == null) {
            bundle = this.getArguments();
        } else {
            bundle = savedInstanceState;
        }

        this.startAgeIndex = bundle.getInt(ARG_START_AGE);
        this.endAgeIndex = bundle.getInt(ARG_END_AGE);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_START_AGE, this.startAgeIndex);
        outState.putInt(ARG_END_AGE, this.endAgeIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_age_range, container, false);
        initAgeWheels(rootView);
        return rootView;
    }

    private void initAgeWheels(View rootView) {
        final WheelView startAgeView = (WheelView)rootView.findViewById(R.id.age_range_wheel_start_age);
        final WheelView endAgeView = (WheelView)rootView.findViewById(R.id.age_range_wheel_end_age);

        // Both wheels use an adapter starting at 18, the same offset used in newInstance and on
        // confirm.
        startAgeView.setViewAdapter(new WheelNumericAdapter(getActivity(), 18, 70, this.startAgeIndex));
        startAgeView.setCurrentItem(this.startAgeIndex);
        startAgeView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                startAgeIndex = newValue;
                // Moving the start above the end drags the end wheel up to the same item. For
                // example, with end at index 5 and start moved to 10, the end moves to 10.
                if(endAgeView.getCurrentItem() < startAgeIndex){
                    endAgeView.setCurrentItem(newValue);
                }
            }
        });
        endAgeView.setViewAdapter(new WheelNumericAdapter(getActivity(), 18, 70, this.endAgeIndex));
        endAgeView.setCurrentItem(this.endAgeIndex);
        endAgeView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                endAgeIndex = newValue;
                // This mirrors the start listener: lowering the end below the start pulls the
                // start down to match, so the chosen range is never inverted.
                if(startAgeView.getCurrentItem() > endAgeIndex){
                    startAgeView.setCurrentItem(newValue);
                }
            }
        });

        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ageRangeContract != null){
                    // Both indices are converted back to ages, for example 2 and 17 give 20 and
                    // 35.
                    int startAgeWithOffset = startAgeIndex + 18;
                    int endAgeWithOffset = endAgeIndex + 18;
                    ageRangeContract.onPositiveButtonClicked(startAgeWithOffset, endAgeWithOffset);
                }
                // The dialog dismisses whether or not a contract was set.
                dismiss();
            }
        });

        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the contract.
                dismiss();
            }
        });
    }

    public void setAgeRangeContract(AgeRangeContract ageRangeContract) {
        this.ageRangeContract = ageRangeContract;
    }

    public interface AgeRangeContract {
        void onPositiveButtonClicked(int startAge, int endAge);
        void onNegativeButtonClicked();
    }
}
