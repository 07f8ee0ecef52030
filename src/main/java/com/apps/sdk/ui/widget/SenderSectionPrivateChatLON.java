/*
 * Runs the private chat sender bar, which swaps a send button for a media actions container based
 * on the input text: with text, the send button shows and the media actions hide, and when the
 * field is empty the reverse happens. Photo and video buttons pass their clicks to
 * senderClickListener. The upload media menu, smiles, highlight clearing and menu showing are all
 * left empty or return null or false here.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.communication.ChatBottomSheetUploadMediaMenu;

public class SenderSectionPrivateChatLON extends MediaSenderSection {
    private View sendVideoMessageBtn;
    private ViewGroup mediaActionsContainer;

    public SenderSectionPrivateChatLON(Context context) {
        super(context);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // This must be assigned before the initial show or hide call below, because both methods
        // use it.
        mediaActionsContainer = (ViewGroup) findViewById(R.id.media_actions_container);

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

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    showSendButton();
                } else {
                    hideSendButton();
                }
            }
        });
        // This runs after the watcher is set, and it reads the current user through the inherited
        // application field.
        initSendVideo();
    }

    @Override
    public ChatBottomSheetUploadMediaMenu getUploadMediaMenu() {
        // No upload menu exists for this section, so callers must handle null.
        return null;
    }

    @Override
    public boolean isUploadMediaMenuVisible() {
        // This is always false, to match the missing menu.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_sender_privat_chat_lon;
    }

    @Override
    protected void initSmiles() {
    }

    /**
     * Example: typing "a" makes send VISIBLE and hides the media actions; deleting back to an
     * empty field makes send INVISIBLE and shows them again.
     */
    protected void showSendButton() {
        sendMessageBtn.setVisibility(VISIBLE);
        mediaActionsContainer.setVisibility(GONE);
    }

    protected void hideSendButton() {
        sendMessageBtn.setVisibility(INVISIBLE);
        mediaActionsContainer.setVisibility(VISIBLE);
    }

    @Override
    protected void initSendPhoto() {
        // This assigns the inherited sendPhotoMessageBtn itself, finding it in this layout instead
        // of relying on the base setup.
        sendPhotoMessageBtn = findViewById(R.id.sender_photos_button);
        sendPhotoMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performSendPhotoClick();
            }
        });
    }

    protected void initSendVideo() {
        sendVideoMessageBtn = findViewById(R.id.sender_video_button);
        // Uses the same gate as elsewhere: the resource flag and the current user's video
        // permission must both be true, or the button is GONE.
        boolean isVideoEnabled = getContext().getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        setSendVideoButtonVisible(isVideoEnabled && application.getUserManager().getCurrentUser().isSendVideoAvailable());

        sendVideoMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performSendVideoClick();
            }
        });
    }

    public void setSendVideoButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        sendVideoMessageBtn.setVisibility(visibility);
    }

    /**
     * When no listener is set, the click does nothing.
     */
    private void performSendVideoClick() {
        if (senderClickListener != null) {
            senderClickListener.onSendVideoClick();
        }
    }

    @Override
    public void deselectView() {
    }

    @Override
    public void showUploadMediaMenu() {

    }
}
