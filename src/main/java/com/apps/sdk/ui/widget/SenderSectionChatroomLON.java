/*
 * Sets up a text-only chatroom sender that skips photo and smiles setup and shows the send button
 * only while the input holds text.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public class SenderSectionChatroomLON extends SenderSection {
    public SenderSectionChatroomLON(Context context) {
        super(context);
    }

    /**
     * Left empty so no photo button is wired for the chatroom.
     */
    @Override
    protected void initSendPhoto() {

    }

    /**
     * Left empty so no smiles panel is set up.
     */
    @Override
    protected void initSmiles() {

    }

    @Override
    protected void initUI() {
        super.initUI();

        // hide send button when text is empty
        if (inputTextField.length() > 0) {
            showSendButton();
        } else {
            hideSendButton();
        }

        // add actions on send button visibility changes is text length is changed
        inputTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // This runs after every edit, including a text set or cleared from code, so clearing
            // the field after sending hides the button again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    showSendButton();
                } else {
                    hideSendButton();
                }
            }
        });
    }

    protected void showSendButton() {
        sendMessageBtn.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's layout space, so nearby views do not shift when it toggles.
     */
    protected void hideSendButton() {
        sendMessageBtn.setVisibility(INVISIBLE);
    }
}
