/*
 * A base row for one chat message. The constructor inflates the incoming or self layout and finds
 * the body, author, time and avatar views. bindMessage then fills these from a
 * CommunicationsMessage, and subclasses supply the body through getMessageText. When link
 * processing is on, the body is rendered as HTML, and any "&sId=...&" parameter in it causes every
 * anchor to be replaced by its plain text. Author and avatar are filled only when the sender
 * profile exists and is initialized.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.ResourceManager;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tn.network.core.models.data.profile.Profile;

public abstract class BaseChatMessageItem extends FrameLayout {
    protected DatingApplication application;
    protected ResourceManager resourceManager;
    protected UserManager userManager;

    protected View.OnClickListener messageClickListener;
    protected View.OnClickListener chatAvatarClickListener;

    protected CommunicationsMessage communicationsMessage;
    protected TextView messageBody;
    protected TextView author;
    protected TextView messageTime;

    protected boolean isSelfMessage;
    protected TYPE_MESSAGE messageBackgroundType;
    protected boolean allowProcessingLinkInMessage;
    /**
     * Group 1 is the anchor text, matched non-greedily so each anchor matches on its own; for
     * example, <a href="x">Open</a> yields "Open".
     */
    protected String HREF_REGEX = "<a href[^>]*>(.*?)</a>";
    /**
     * Captures the value between "&sId=" and the next "&".
     */
    protected String PACKAGE_REGEX = "&sId=(.*?)&";
    protected ViewGroup messageRoot;
    protected ViewGroup userPhotoContainer;
    protected ChatMessageUserAvatar avatar;

    public BaseChatMessageItem(Context context, boolean isSelfMessage) {
        super(context);
        this.isSelfMessage = isSelfMessage;
        init();
    }

    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_message;
    }

    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_message_self;
    }

    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        resourceManager = application.getResourceManager();
        userManager = application.getUserManager();
        // Chosen once in the constructor; isSelfMessage is not changed afterwards.
        int layoutId = (isSelfMessage) ? getSelfMessageLayoutId() : getMessageLayoutId();
        inflate(getContext(), layoutId, this);

        // This runs during construction, before setOnMessageClickListener can be called, so it
        // receives the field's value at that moment. Body taps still reach a later-set listener,
        // because messageBodyClickListener reads the field at tap time.
        setOnClickListener(messageClickListener);

        initMessageBody();

        author = (TextView) findViewById(R.id.chat_message_author);
        messageTime = (TextView) findViewById(R.id.chat_message_time);
        initAvatar();

        messageRoot = (ViewGroup) findViewById(R.id.chat_message_root);
    }

    protected void initAvatar() {
        userPhotoContainer = (ViewGroup) findViewById(R.id.user_avatar_container);
        // Layouts without the container get no avatar, and the later code checks avatar for null.
        if (userPhotoContainer != null) {
            avatar = application.getUiConstructor().createChatMessageUserAvatar(getContext());
            userPhotoContainer.addView(avatar);
            // The avatar is created even when hidden by configuration.
            avatar.setVisibility(isAvatarVisible() ? VISIBLE : GONE);
        }
    }

    protected boolean isAvatarVisible() {
        return getResources().getBoolean(R.bool.Communications_ActiveChat_Message_Avatar_Visible);
    }

    protected void initMessageBody() {
        messageBody = (TextView) findViewById(R.id.chat_message_body_text_view);
        messageBody.setOnClickListener(messageBodyClickListener);
    }


    // a tap that ends a text selection is not treated as a message click
    private View.OnClickListener messageBodyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView messageTextView = (TextView) v;
            // -1 on both ends means no text is selected.
            if (messageTextView.getSelectionStart() == -1
                    && messageTextView.getSelectionEnd() == -1) {
                // Passes the whole row, not the text view, so the listener sees the same view as
                // for a row click.
                messageClickListener.onClick(BaseChatMessageItem.this);
            }
        }
    };

    public void bindMessage(CommunicationsMessage communicationsMessage) {
        this.communicationsMessage = communicationsMessage;
        bindMessageBody(communicationsMessage);
        bindTime(communicationsMessage);
        // Without an initialized sender, author and avatar keep whatever they showed before.
        boolean isInfoComplete = communicationsMessage.getSender() != null
                && communicationsMessage.getSender().isInited();
        if (isInfoComplete) {
            completeBasicData(communicationsMessage);
        }
    }

    protected void completeBasicData(CommunicationsMessage communicationsMessage) {
        Profile userProfile = communicationsMessage.getSender();

        if (author != null) {
            author.setText(userProfile.getLogin());
        }

        if (avatar != null && isAvatarVisible()) {
            avatar.setOnClickListener(chatAvatarClickListener);
            avatar.bindUser(userProfile);
        }
    }

    protected void bindMessageBody(CommunicationsMessage communicationsMessage) {
        CharSequence body = getMessageText(communicationsMessage);

        // Null text is shown as an empty body.
        body = body != null ? body : "";

        // When processing is off, the body is set as plain text and HTML is not parsed.
        if (allowProcessingLinkInMessage) {
            CharSequence messageCleared = removeLinksToIncorrectApps(body.toString());
            body = Html.fromHtml(messageCleared.toString());
        }

        resourceManager.setEmotifiedText(messageBody, body);
    }

    protected String removeLinksToIncorrectApps(String text) {
        // Links are stripped only when an sId parameter is present; otherwise the text is returned
        // unchanged.
        String goodBaseApp = getCrossImbAppPackage(text);
        if (!TextUtils.isEmpty(goodBaseApp)) {
            Pattern pattern = Pattern.compile(HREF_REGEX);
            Matcher matcher = pattern.matcher(text);
            // The matcher scans the original text while replaceFirst edits the copy, so each find
            // replaces the next remaining anchor in order. For example, 'Hi <a href="a">one</a>
            // and <a href="b">two</a>' becomes "Hi one and two". quoteReplacement keeps $ and \ in
            // anchor text literal.
            while (matcher.find()) {
                String urlText = matcher.group(1);
                text = text.replaceFirst(HREF_REGEX, Matcher.quoteReplacement(urlText));
            }
        }
        return text;
    }

    protected String getCrossImbAppPackage(String text) {
        Pattern packagePrefixPattern = Pattern.compile(PACKAGE_REGEX);
        Matcher prefixMatcher = packagePrefixPattern.matcher(text);
        String packageName = null;
        // Stops at the first match and returns its value, or null when there is none.
        while (prefixMatcher.find()) {
            packageName = prefixMatcher.group(1);
            break;
        }
        return packageName;
    }

    protected abstract String getMessageText(CommunicationsMessage communicationsMessage);

    protected void bindTime(CommunicationsMessage communicationsMessage) {
        // A time of zero or less clears the label. Layouts without a time view are skipped.
        if (communicationsMessage.getMessage().getTime() > 0 && messageTime != null) {
            String time = formatDate(communicationsMessage.getMessage().getTime());
            messageTime.setText(time);
        } else if (messageTime != null) {
            messageTime.setText("");
        }
    }

    protected String formatDate(long time) {
        return application.getDateTimeUtils().getTimeDiffString(time);
    }

    public void setOnMessageClickListener(OnClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void setAvatarClickListener(OnClickListener chatAvatarClickListener) {
        this.chatAvatarClickListener = chatAvatarClickListener;
    }

    public void setAllowProcessingLinkInMessage(boolean allowProcessingLinkInMessage) {
        this.allowProcessingLinkInMessage = allowProcessingLinkInMessage;
    }

    public ProgressImageSwitcher getAvatar() {
        // Requires an avatar; layouts without the avatar container leave it null.
        return avatar.getImageSwitcher();
    }

    public CommunicationsMessage getCommunicationsMessage() {
        return communicationsMessage;
    }

    public void setBackgroundType(TYPE_MESSAGE messageBackgroundType) {
        // Stored for subclasses; nothing in this class reads it.
        this.messageBackgroundType = messageBackgroundType;
    }
}
