/*
 * Shows a title-less, full-screen text entry over a transparent window with the soft keyboard
 * opened, prefilled with the text passed to newInstance. The caller must call setContract before
 * the dialog is created. The contract receives onSendMessageClick with the typed text from the
 * send button or the IME done action. It receives onHide with the current draft when the container
 * around the field is tapped or the field's keyboard listener reports onHide. Every exit path
 * reports to the contract first and then dismisses with state loss allowed.
 */
package com.apps.sdk.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleTextWatcher;
import com.apps.sdk.ui.EditTextWithKeyboardListener;
import com.apps.sdk.ui.activity.MainActivity;

public class ChatKeyboardDialog extends DialogFragment {
    private static final String TEXT_KEY = "textKey";

    private EditTextWithKeyboardListener messageText;

    private AppCompatImageView messageButton;

    /**
     * Held only in this instance and never written to saved state, so a dialog recreated by the
     * system has no contract.
     */
    private ChatKeyboardContract contract;

    private MainActivity activity;

    public static ChatKeyboardDialog newInstance(String startText) {
        ChatKeyboardDialog dialog = new ChatKeyboardDialog();
        Bundle b = new Bundle();
        b.putString(TEXT_KEY, startText);
        dialog.setArguments(b);

        return dialog;
    }

    public void setContract(ChatKeyboardContract contract) {
        this.contract = contract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);
        // Every callback path reports to the contract, so a dialog that was recreated without one
        // closes itself at once.
        if (contract == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_chat_keyboard, container);
        activity = (MainActivity) getActivity();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Asks for the keyboard to be shown as soon as the window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.KeyboardDialogAnimation;
        FrameLayout dialogContainer = (FrameLayout) v.findViewById(R.id.dialog_container);
        messageText = (EditTextWithKeyboardListener) v.findViewById(R.id.message_text);
        messageButton = (AppCompatImageView) v.findViewById(R.id.message_button);

        // The watcher is attached before setText so the prefilled text already decides the send
        // button's visibility; messageButton must be assigned first because the watcher uses it.
        messageText.addTextChangedListener(messageTextWatcher);
        messageText.setText(getArguments().getString(TEXT_KEY));
        messageText.setListener(new EditTextWithKeyboardListener.EditTextKeyboardListener() {
            @Override
            public void onHide() {
                // Returns the unsent draft to the caller; unlike the other exits, this path does
                // not call hideKeyboard.
                contract.onHide(messageText.getText().toString());
                dismissAllowingStateLoss();
            }

            @Override
            public void onDone() {
                // With an empty field the done action does nothing and the dialog stays open.
                if(!TextUtils.isEmpty(messageText.getText())) {
                    contract.onSendMessageClick(messageText.getText().toString());
                    activity.getFragmentMediator().hideKeyboard(messageText.getWindowToken());
                    dismissAllowingStateLoss();
                }
            }
        });

        messageButton.setOnClickListener(clickListener);
        dialogContainer.setOnClickListener(clickListener);
        return v;
    }

    /**
     * Field initializers run at construction, so this watcher exists before onCreateView attaches
     * it.
     */
    private TextWatcher messageTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // count is the number of characters this change inserted: typing or pasting shows the
            // button, and a change that only deletes hides it.
            messageButton.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other clicked view, here only the surrounding container, closes without sending
            // and hands back the draft.
            if (v.getId() == messageButton.getId()) {
                contract.onSendMessageClick(messageText.getText().toString());
            } else {
                contract.onHide(messageText.getText().toString());
            }
            // The keyboard is hidden using the field's window token while the view is still
            // attached, before the dismissal.
            activity.getFragmentMediator().hideKeyboard(messageText.getWindowToken());
            dismissAllowingStateLoss();
        }
    };

    public interface ChatKeyboardContract {
        void onSendMessageClick(String message);

        void onHide(String text);
    }
}
