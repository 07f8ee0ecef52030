/*
 * Chat room message row that highlights messages addressed to the current user, detected by the
 * body containing the appeal text set through setAppealCurrentUserText. After the base
 * bindMessage, updateMessageBackground switches the time, author and body colours for other
 * people's messages. It also sets the bubble background for every message and picks one of two
 * avatar triangle drawables. The avatar always shows, and its triangle list is installed in
 * initAvatar before any index is chosen.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.util.WidgetUtil;

import java.util.Arrays;
import java.util.List;

public class ChatRoomMessageItem extends BaseChatMessageItem {

    protected String appealToCurrentUserText;

    /**
     * Indexes into triangleResources: 0 is the normal triangle and 1 is the one for messages
     * addressed to the current user.
     */
    private static final int NORMAL_TRIANGLE_INDEX =  0;
    private static final int FOR_CURRENT_USER_TRIANGLE_INDEX = 1;

    private static final List<Integer> triangleResources =
            Arrays.asList(R.drawable.ic_chat_photo_cover_triangle,
                    R.drawable.ic_chat_photo_cover_triangle_for_current_user);

    public ChatRoomMessageItem(Context context, boolean isSelfMessage) {
        super(context, isSelfMessage);
    }

    @Override
    protected void initAvatar() {
        // The triangle list is handed to the avatar here so setCustomTriangleBackgroundIndex can
        // pick from it later.
        super.initAvatar();
        if (avatar != null) {
            avatar.setCustomTriangleResources(triangleResources);
        }
    }

    @Override
    protected String getMessageText(CommunicationsMessage message) {
        // The message payload must be a ChatMessage, or the cast fails.
        return ((ChatMessage) message.getMessage()).getBody();
    }

    @Override
    public void bindMessage(CommunicationsMessage message) {
        super.bindMessage(message);

        updateMessageBackground(message);
    }

    protected void updateMessageBackground(CommunicationsMessage message) {
        ChatMessage chatMessage = (ChatMessage) message.getMessage();
        boolean isForCurrentUser = isChatMessageForCurrentUser(chatMessage);

        // Text colours change only for messages from others; the user's own messages keep whatever
        // colours they already have.
        if (!isSelfMessage) {
            if (messageTime != null) {
                int timeColorId = isForCurrentUser ? R.color.Communication_Message_Time_ForCurrentUser : R.color.Communication_Message_Time;
                messageTime.setTextColor(application.getResources().getColor(timeColorId));
            }

            int authorColorId = isForCurrentUser ? R.color.Communication_Message_Author_ForCurrentUser : R.color.Communication_Message_Author;
            author.setTextColor(application.getResources().getColor(authorColorId));

            int bodyColorId = isForCurrentUser ? R.color.Communication_Message_Body_ForCurrentUser : R.color.Communication_Message_Body;
            messageBody.setTextColor(application.getResources().getColor(bodyColorId));
        }
        // The bubble background is set for both own and others' messages, and subclasses can
        // change the highlighted drawable through getMessageForCurrentUserBackgroundId.
        if (messageRoot != null) {
            int messageBackgroundId = isForCurrentUser ? getMessageForCurrentUserBackgroundId() : R.drawable.bg_chat_message;
            WidgetUtil.setBackgroundSavePadding(messageRoot, messageBackgroundId);
        }

        // The triangle is recoloured only for messages whose sender is not the current user.
        if (avatar != null && avatar.getUserPhotoTriangle() != null && !userManager.isCurrentUserId(chatMessage.getSenderId())) {
            avatar.setCustomTriangleBackgroundIndex(isForCurrentUser? FOR_CURRENT_USER_TRIANGLE_INDEX : NORMAL_TRIANGLE_INDEX);
        }
    }

    protected int getMessageForCurrentUserBackgroundId() {
        return R.drawable.bg_chat_message_for_current_user;
    }

    /**
     * A null body counts as not addressed. appealToCurrentUserText must be set before binding,
     * since String.contains throws on a null argument.
     */
    protected boolean isChatMessageForCurrentUser(ChatMessage chatMessage) {
        if (chatMessage.getBody() != null) {
            return chatMessage.getBody().contains(appealToCurrentUserText);
        }

        return false;
    }

    public void setAppealCurrentUserText(String appealToCurrentUserText) {
        this.appealToCurrentUserText = appealToCurrentUserText;
    }

    @Override
    protected boolean isAvatarVisible() {
        return true;
    }
}
