/*
 * Renders a private chat text message. It can blur incoming text, picks a link-handling method by
 * mail type and adds sent or read ticks to the time of the user's own messages. Each bind either
 * applies or clears the blur on the text paint, so setNeedToBlurText must be called before binding
 * for the flag to take effect.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.util.linkMovementMethods.CrossImbLinkMovementMethod;
import com.apps.sdk.util.linkMovementMethods.PrivateChatLinkMovementMethod;

import tn.network.core.models.data.chatrooms.MailType;

public class PrivateChatMessageItem extends BaseChatMessageItem {

    private static final int BLUR_RATIO = 3;
    private CrossImbLinkMovementMethod imbLinkMovementMethod;
    private PrivateChatLinkMovementMethod linkMovementMethod;
    private boolean needToBlurText;

    /**
     * The movement methods are created once per view and reused for every bind.
     */
    public PrivateChatMessageItem(Context context, boolean isSelfMessage) {
        super(context, isSelfMessage);
        initLinkMovementMethods();
    }

    private void initLinkMovementMethods() {
        linkMovementMethod = new PrivateChatLinkMovementMethod(getContext());
        imbLinkMovementMethod = new CrossImbLinkMovementMethod(getContext());
    }

    @Override
    protected void bindMessageBody(CommunicationsMessage communicationsMessage) {
        // BlurMaskFilter needs a software layer because hardware-accelerated drawing ignores mask
        // filters. The radius scales with text size: for example, 42px text gives a 14px blur.
        if (!isSelfMessage && needToBlurText) {
            messageBody.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            float radius = messageBody.getTextSize() / BLUR_RATIO;
            BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            messageBody.getPaint().setMaskFilter(filter);
        } else {
            // Clearing the filter matters when a view that blurred an earlier message is reused.
            messageBody.getPaint().setMaskFilter(null);
        }
        super.bindMessageBody(communicationsMessage);

        boolean imbEnabled = application.getResources().getBoolean(R.bool.install_applications_from_imb_enabled);
        MailMessage mailMessage = (MailMessage) communicationsMessage.getMessage();
        // Cross-IMB messages get their own link handling only when the
        // install_applications_from_imb_enabled flag is on; all other messages use the private
        // chat method.
        if (imbEnabled && MailType.CROSS_IMB.equals(mailMessage.getType())) {
            messageBody.setMovementMethod(imbLinkMovementMethod);
        } else {
            messageBody.setMovementMethod(linkMovementMethod);
        }
    }

    @Override
    protected String getMessageText(CommunicationsMessage message) {
        return ((MailMessage) message.getMessage()).getBody();
    }

    @Override
    protected void bindTime(CommunicationsMessage message) {
        super.bindTime(message);
        // The tick is shown on own messages when the read feature is available and the time view exists, and it is then set on messageTime.
        boolean MARK_AS_READ = (messageTime != null) && (isSelfMessage && application.getPaymentManager().isReadMessageFeatureAvailable());
        if (MARK_AS_READ) {
            // An unread own message shows the sent icon; once it is read, it shows the read icon.
            int statusIconResId = message.getMessage().isUnread() ? R.drawable.ic_message_sent : R.drawable.ic_message_read;
            Drawable statusDrawable = getResources().getDrawable(statusIconResId);
            messageTime.setCompoundDrawablesWithIntrinsicBounds(null, null, statusDrawable, null);
        }
    }

    @Override
    protected void completeBasicData(CommunicationsMessage message) {
        super.completeBasicData(message);
        // The author label is hidden after the base class fills in the basic data.
        author.setVisibility(View.GONE);
    }

    public void setNeedToBlurText(boolean needToBlurText) {
        this.needToBlurText = needToBlurText;
    }
}
