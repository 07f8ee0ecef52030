/*
 * A configurable message dialog. Callers set the title, message, button labels, which of three
 * buttons to show and a contract before it is shown, and onCreateView turns those fields into
 * visible views. The fragment retains its instance across configuration changes so those fields
 * survive. Each button dismisses and then calls its contract method. Every dismissal posts a
 * BusEventDefaultDialogDismissed on the application's event bus. Subclasses can configure it by
 * calling the setters in their own onCreate.
 */
package com.apps.sdk.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventDefaultDialogDismissed;

public class DefaultDialog extends DialogFragment {
    /**
     * One flag per ButtonType, indexed by ordinal; all flags are false until setButtons is called.
     */
    protected boolean[] buttonsToShow = new boolean[ButtonType.values().length];

    private DialogContract dialogContract;
    protected DatingApplication application;

    private CharSequence message;
    private String title;
    private String negativeButtonText;
    private String positiveButtonText;

    /**
     * Only turns flags on. Repeating a type is harmless, and nothing clears a flag once it is set.
     */
    public void setButtons(ButtonType... buttons) {
        for (ButtonType button : buttons) {
            buttonsToShow[button.ordinal()] = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        // Keeps this instance, with its title, message, buttons and contract, when the activity is
        // recreated for a configuration change.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored here because onDismiss needs it to post the dismissed event.
        application = (DatingApplication) getActivity().getApplication();

        boolean isRestored = savedInstanceState != null;
        // A restored instance with no button flags set is dismissed instead of shown; a fresh
        // instance rebuilt from saved state starts with every flag false.
        if (isRestored && !hasAnyButtons()) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message stops the dialog's teardown during a configuration
            // change from dismissing this retained fragment.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_default, container, false);
        TextView dialogTitle = (TextView) v.findViewById(R.id.dialog_title);

        // Only a null title or message hides its view; an empty string still shows an empty view.
        if (title != null) {
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        TextView dialogMessage = (TextView) v.findViewById(R.id.dialog_message);
        if (message != null) {
            dialogMessage.setText(message);
            dialogMessage.setVisibility(View.VISIBLE);
        } else {
            dialogMessage.setVisibility(View.GONE);
        }

        // Buttons whose flag is unset keep the layout's own visibility; only flagged buttons are
        // made visible and wired to a listener.
        for (int i = 0; i < buttonsToShow.length; i++) {
            if (buttonsToShow[i]) {
                ButtonType type = ButtonType.values()[i];
                switch (type) {
                    case POSITIVE:
                        Button positiveButton = (Button) v.findViewById(R.id.dialog_positive_button);
                        // Without custom text, the layout's default label stays.
                        if(positiveButtonText != null) {
                            positiveButton.setText(positiveButtonText);
                        }

                        positiveButton.setVisibility(View.VISIBLE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismiss();
                                // With no contract set, the button only closes the dialog.
                                if (dialogContract != null) {
                                    dialogContract.onPositiveButtonClicked();
                                }
                            }
                        });
                        break;
                    case NEGATIVE:
                        Button negativeButton = (Button) v.findViewById(R.id.dialog_negative_button);
                        if(negativeButtonText != null) {
                            negativeButton.setText(negativeButtonText);
                        }

                        negativeButton.setVisibility(View.VISIBLE);
                        negativeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismiss();
                                if (dialogContract != null) {
                                    dialogContract.onNegativeButtonClicked();
                                }
                            }
                        });
                        break;
                    case NEUTRAL:
                        // There is no text setter for the neutral button, so it always shows the
                        // layout's label.
                        Button neutralButton = (Button) v.findViewById(R.id.dialog_neutral_button);
                        neutralButton.setVisibility(View.VISIBLE);
                        neutralButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismiss();
                                if (dialogContract != null) {
                                    dialogContract.onNeutralButtonClicked();
                                }
                            }
                        });
                        break;
                }
            }
        }

        return v;
    }

    /**
     * True once at least one ButtonType has been passed to setButtons.
     */
    private boolean hasAnyButtons() {
        for (boolean b : buttonsToShow) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted for every dismissal path, with no indication of which button, if any, caused it.
        application.getEventBus().post(new BusEventDefaultDialogDismissed());
    }

    public void setContract(DialogContract contract) {
        this.dialogContract = contract;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setNegativeButtonText(String text) {
        negativeButtonText = text;
    }

    public void setPositiveButtonText(String text) {
        positiveButtonText = text;
    }

    /**
     * Ordinals index buttonsToShow, whose size comes from values().
     */
    public enum ButtonType {
        NEGATIVE, NEUTRAL, POSITIVE
    }

    public interface DialogContract {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();

        void onNeutralButtonClicked();
    }

    /**
     * Each method is a no-op, so a caller can override only the callbacks it needs.
     */
    public static class SimpleDialogContract implements DialogContract {
        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        @Override
        public void onNeutralButtonClicked() {
        }
    }

}
