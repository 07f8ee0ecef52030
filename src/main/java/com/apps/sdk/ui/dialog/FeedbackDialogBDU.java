/*
 * Collects feedback text with OK and Cancel buttons. OK refuses empty text with a long toast and
 * keeps the dialog open; otherwise it notifies the optional listener and closes. Cancel just
 * closes. Views are looked up in initUI after the activity is created, and subclasses can override
 * initUI or use the protected button fields.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class FeedbackDialogBDU extends DialogFragment {
    protected DatingApplication application;

    protected View okButton;
    protected View cancelButton;

    private FeedBackSendListener feedBackSendListener;
    private EditText feedBackText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback_bdu, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        // getActivity is available here because onCreate runs after the fragment is attached.
        application = (DatingApplication) getActivity().getApplication();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    /**
     * Overrides must still assign feedBackText, which the OK handler reads.
     */
    protected void initUI() {
        okButton = getView().findViewById(R.id.dialog_positive_button);
        okButton.setOnClickListener(okClickListener);

        cancelButton = getView().findViewById(R.id.dialog_negative_button);
        cancelButton.setOnClickListener(cancelClickListener);

        feedBackText = (EditText) getView().findViewById(R.id.feedback_text);
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Whitespace counts as text, so only a zero-length entry is refused.
            if (TextUtils.isEmpty(feedBackText.getText().toString())) {
                Toast.makeText(getActivity(), R.string.you_cant_send_empty_message, Toast.LENGTH_LONG).show();
            } else {
                if (feedBackSendListener != null) {
                    // The listener only learns that feedback was sent; the text itself is not
                    // passed to it.
                    feedBackSendListener.onFeedbackSent();
                }
                dismiss();
            }

        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setFeedBackSendListener(FeedBackSendListener feedBackSendListener) {
        this.feedBackSendListener = feedBackSendListener;
    }

    /**
     * Set through setFeedBackSendListener and may be left unset.
     */
    public interface FeedBackSendListener {
        void onFeedbackSent();
    }

}
