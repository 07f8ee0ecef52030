/*
 * Shows the LookingFor options in a RecyclerView and returns the one the user taps. The current
 * choice comes from newInstance as a serializable argument. After recreation it comes from the
 * saved state, which onSaveInstanceState writes under the same key. The adapter gets this dialog
 * as its change callback along with the current choice. A change stores the new value, forwards it
 * to the contract if one is set, and dismisses.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.model.LookingFor;
import com.apps.sdk.ui.adapter.LookingForListAdapter;

/**
 * Dialog for choosing what the user is looking for
 */
public class LookingForDialog extends DialogFragment implements LookingForListAdapter.LookingForChangeCallback {

    public static final String SELECTED_LOOKING_KEY = "lookingForKey";

    private LookingForDialogContract lookingForDialogContract;

    private LookingFor selectedLooking;

    public static LookingForDialog newInstance(LookingFor looking) {
        Bundle args = new Bundle();
        args.putSerializable(SELECTED_LOOKING_KEY, looking);

        LookingForDialog dialog = new LookingForDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence, so a recreated dialog keeps the last selection. Without
        // saved state the arguments must exist, which means the dialog must be built through
        // newInstance.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        selectedLooking = (LookingFor) bundle.getSerializable(SELECTED_LOOKING_KEY);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key as the argument so that onCreate reads either bundle the same
        // way.
        outState.putSerializable(SELECTED_LOOKING_KEY, selectedLooking);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_looking_for, container, false);
        RecyclerView lookingForList = (RecyclerView) rootView.findViewById(R.id.lookingForList);

        // The adapter receives the current choice so it can mark it, and this dialog so it can
        // report taps through onLookingForChange.
        LookingForListAdapter lookingForListAdapter = new LookingForListAdapter(this, selectedLooking);
        lookingForList.setAdapter(lookingForListAdapter);
        return rootView;
    }

    @Override
    public void onLookingForChange(LookingFor lookingFor) {
        this.selectedLooking = lookingFor;

        // The contract is not saved, so after recreation it is null until it is set again, and the
        // selection then only closes the dialog.
        if (lookingForDialogContract != null) {
            lookingForDialogContract.onLookingForSelected(selectedLooking);
        }
        dismiss();
    }

    public void setLookingForDialogContract(LookingForDialogContract lookingForDialogContract) {
        this.lookingForDialogContract = lookingForDialogContract;
    }

    public interface LookingForDialogContract {
        void onLookingForSelected(LookingFor lookingFor);
    }

}
