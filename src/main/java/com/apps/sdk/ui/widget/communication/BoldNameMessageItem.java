/*
 * Chat room row that, for a message addressed to the current user, shows the user's login in bold
 * followed by the body minus the inherited appeal text. It runs after the base binding, so it
 * replaces the body set there.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class BoldNameMessageItem extends ChatRoomMessageItem {

    public BoldNameMessageItem(Context context, boolean isSelfMessage) {
        super(context, isSelfMessage);
    }

    @Override
    public void bindMessage(CommunicationsMessage communicationsMessage) {
        super.bindMessage(communicationsMessage);
        // Assumes the wrapped message is a ChatMessage; any other type throws ClassCastException.
        tryToProcessMessageForCurrentUser((ChatMessage) communicationsMessage.getMessage());
    }

    private void tryToProcessMessageForCurrentUser(ChatMessage message) {
        boolean currentUserIsRecipient = isChatMessageForCurrentUser(message);
        if (currentUserIsRecipient) {
            String body = message.getBody();
            // Removes every occurrence; for example, if the appeal text were "@name " and the body
            // "@name hi", the result is "hi".
            body = body.replace(appealToCurrentUserText, "");
            SpannableStringBuilder boldUserName = new SpannableStringBuilder();
            Spannable userName = new SpannableString(userManager.getCurrentUser().getLogin());
            userName.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), 0);
            // For a login "u", the row reads "u hi" with "u" in bold.
            boldUserName.append(userName).append(" ").append(body);
            // Set directly, bypassing the resourceManager.setEmotifiedText call used in the base
            // binding.
            messageBody.setText(boldUserName);
        }
    }
}
