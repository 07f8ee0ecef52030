/*
 * Chat room message row with its own layouts and no time display. For the user's own messages it
 * skips initAvatar, completeBasicData and updateMessageBackground. After the base binding, a
 * message addressed to the current user gets the appeal text coloured inside its body through a
 * ForegroundColorSpan.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class ChatRoomMessageItemBDU extends ChatRoomMessageItem {

    public ChatRoomMessageItemBDU(Context context, boolean isSelfMessage) {
        super(context, isSelfMessage);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_bdu;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_message_self_bdu;
    }

    @Override
    protected void initAvatar() {
        if (!isSelfMessage)
            super.initAvatar();
    }

    @Override
    protected void completeBasicData(CommunicationsMessage message) {
        if (!isSelfMessage)
            super.completeBasicData(message);
    }

    @Override
    protected void bindTime(CommunicationsMessage message) {
    }

    @Override
    protected void updateMessageBackground(CommunicationsMessage message) {
        if (!isSelfMessage)
            super.updateMessageBackground(message);
    }

    @Override
    public void bindMessage(CommunicationsMessage message ) {
        super.bindMessage(message);
        // Runs after the base binding, so the highlighted body replaces the body text.
        tryToProcessMessageForCurrentUser((ChatMessage)message.getMessage());
    }

    protected void tryToProcessMessageForCurrentUser(ChatMessage chatMessage) {
        if (isChatMessageForCurrentUser(chatMessage)) {
            int color = ContextCompat.getColor(getContext(), R.color.UserProfile_Block_Text_Color);

            String messageText = (chatMessage.getBody()).toString();
            int startAppealPosition = messageText.indexOf(appealToCurrentUserText);

            if (startAppealPosition != -1) {
                int endAppealPosition = appealToCurrentUserText.length() + startAppealPosition;

                // The span is added to a copy of the body, and that copy replaces the text of
                // messageBody.
                Spannable highlightedBody = new SpannableStringBuilder(chatMessage.getBody());
                highlightedBody.setSpan(new ForegroundColorSpan(color), startAppealPosition, endAppealPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBody.setText(highlightedBody);
            }
        }
    }
}
