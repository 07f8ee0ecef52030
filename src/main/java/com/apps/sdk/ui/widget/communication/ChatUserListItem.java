package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.MailManager;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.profile.Profile;

public class ChatUserListItem extends FrameLayout {

    private static final int[] STATE_UNREAD = new int[] {R.attr.state_unread};

    private static final String USER_NAME_FORMAT = "%s";
    private static final String USER_NAME_AGE_FORMAT = "%s, %s";

    protected DatingApplication application;
    protected MailManager mailManager;

    protected boolean hasIncomingMessages;
    protected boolean hasIncomingPhotos;
    protected boolean hasIncomingVideos;
    protected boolean locationVisible;
    protected boolean ageVisible;
    protected boolean avatarAttrsVisible;
    protected boolean onlineStatusFirst;
    private TextView timeView;
    private TextView author;
    protected TextView location;
    protected ImageView newMessageIndicator;
    protected FrameLayout avatarContainer;
    protected UserPhotoSection avatar;

    protected Profile user;
    protected boolean newIndicatorVisible;
    protected boolean showUnreadAsBold;
    protected boolean showTime;

    public ChatUserListItem(Context context) {
        super(context);
        init();
    }

    public ChatUserListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setItemLocationVisibility(int visibility) {
        location.setVisibility(visibility);
    }

    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        mailManager = application.getMailManager();
        inflate(getContext(), getLayoutId(), this);
        addUserAvatar();
        location = (TextView) findViewById(R.id.chat_item_location);
        author = (TextView) findViewById(R.id.chat_item_screenname);
        timeView = (TextView) findViewById(R.id.chat_item_time);
        newMessageIndicator = (ImageView) findViewById(R.id.chat_new_message_indicator);
        avatarAttrsVisible = application.getResources().getBoolean(R.bool.Communications_PrivateChatList_Avatar_AttrsVisible);
        newIndicatorVisible = application.getResources().getBoolean(R.bool.Communications_PrivateChatList_NewIndicatorVisible);
        ageVisible = isAgeVisible();
        onlineStatusFirst = application.getResources().getBoolean(R.bool.Communications_PrivateChatList_OnlineStatusFirst);
        locationVisible = isLocationVisible();
        showUnreadAsBold = application.getResources().getBoolean(R.bool.Communications_PrivateChatList_ShowUnreadBold);
        showTime = application.getResources().getBoolean(R.bool.Communications_PrivateChatList_ShowTime);
        initItemBackground();
    }

    private void addUserAvatar() {
        avatarContainer = (FrameLayout) findViewById(R.id.container_user_avatar);
        avatar = createUserAvatar();
        avatarContainer.addView(avatar);
        avatar.setProgressImage(R.drawable.Chat_Avatar_Progress);
    }

    protected UserPhotoSection createUserAvatar() {
        return application.getUiConstructor().createChatAvatarSectionItem(getContext());
    }

    protected void initItemBackground() {
        setBackgroundResource(R.drawable.bg_chat_list_item);
        setBackgroundResource(getBackgroundId());
        avatar.setProgressImage(R.drawable.Chat_Avatar_Progress);
    }

    protected boolean isLocationVisible() {
        return application.getResources().getBoolean(R.bool.Communications_PrivateChatList_LocationVisible);
    }

    protected boolean isAgeVisible() {
        return application.getResources().getBoolean(R.bool.Communications_PrivateChatList_AgeVisible);
    }

    protected int getBackgroundId() {
        return R.drawable.bg_chat_list_item;
    }

    protected int getLayoutId() {
        return R.layout.section_private_chat_list_front_view;
    }

    public void bindChat(CommunicationsChat communicationsChat, Profile user) {
        this.user = user;

        if (user != null && user.isInited()) {
            hasIncomingMessages = hasIncomingMessages(user);
            hasIncomingPhotos = hasIncomingPhotos(user);
            hasIncomingVideos = application.getResources().getBoolean(R.bool.video_send_feature_is_enabled) && hasIncomingVideos(user);
            boolean hasLastMessageSent = hasLastMessageSent(user);
            bindUserScreenName(user);
            bindUserPhoto(user);
            if (communicationsChat != null) {
                bindTime(communicationsChat);
            }
            processHasUnreadMails();
            MailMessage message = getLastIncomingMessage(user);
            if (locationVisible && user.getGeo().getCity() != null && user.getGeo().getCountry() != null) {
                location.setVisibility(View.VISIBLE);
                location.setText(user.getGeo().getCity() + ", " + user.getGeo().getCountry());
            } else if (message != null && location != null) {
                int resId = R.string.sent_you_message;
                MailType mailType = message.getType();

                if (!hasLastMessageSent) {
                    if (mailType == MailType.IMB_VIDEO) {
                        resId = R.string.sent_you_video;
                    } else if (mailType == MailType.IMB_IMAGE) {
                        resId = R.string.sent_you_photo;
                    }
                } else {
                    if (hasLastVideoMessageSent(user)) {
                        resId = R.string.you_sent_video;
                    } else {
                        resId = hasLastPhotoMessageSent(user) ? R.string.you_sent_photo : R.string.you_sent_message;
                    }
                }
                location.setText(resId);
            }
            refreshDrawableState();

        } else {
            processEmptyUser();
        }
    }

    private void processEmptyUser() {
        author.setText(application.getString(R.string.loading));
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(author, null, null, null, null);
        avatar.setProgressImage(R.drawable.search_dummy_small);
        avatar.setCurrentStateLoading();
        location.setText("");
        if (timeView != null) {
            timeView.setText("");
        }
        newMessageIndicator.setVisibility(GONE);
    }

    public void setChatSelected(boolean isSelected) {
        author.setSelected(isSelected);
        location.setSelected(isSelected);
        setSelected(isSelected);
        refreshDrawableState();
    }

    protected void processHasUnreadMails() {
        boolean shouldBeVisible = newIndicatorVisible && hasIncomingMessages;
        newMessageIndicator.setVisibility(shouldBeVisible ? VISIBLE : GONE);
        if (shouldBeVisible) {
            int resId = hasIncomingVideos ? R.drawable.ic_message_video : hasIncomingPhotos ? R.drawable.ic_message_photo : R.drawable.ic_message_text;
            newMessageIndicator.setImageResource(resId);
        }
    }

    protected void bindUserScreenName(Profile user) {
        String screenName = ageVisible ? String.format(USER_NAME_AGE_FORMAT, user.getLogin(), user.getAge()) : String.format(USER_NAME_FORMAT, user.getLogin());
        author.setText(screenName);
        setOnlineStatusDrawable();
    }

    private void setOnlineStatusDrawable() {
        if (isOnlineStatusDrawableAvailable()) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(
                    application.getResources(),
                    application.getResourceManager().getOnlineStatusResId(user),
                    application.getTheme()
            );
            if (onlineStatusFirst) {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(author, drawable, null, null, null);
            } else {
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(author, null, null, drawable, null);
            }
        }
    }

    protected boolean isOnlineStatusDrawableAvailable() {
        return !avatarAttrsVisible;
    }

    protected void bindUserPhoto(Profile user) {
        avatar.bindData(user);
        avatar.hideProgressText();
        if (avatarAttrsVisible) {
            avatar.showUserAttrs();
        } else {
            avatar.hideUserAttrs();
        }
    }

    protected void bindTime(CommunicationsChat chat) {
        if(showTime && timeView != null && chat.getLastMessage() != null && chat.getLastMessage().getMessage() != null) {
            long time = chat.getLastMessage().getMessage().getTime();
            int flags = DateUtils.isToday(time) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            String timeString = DateUtils.formatDateTime(application, time, (flags));
            timeView.setText(timeString);
        }
        if(!showTime && timeView != null ) {
            timeView.setVisibility(View.GONE);
        }
    }

    private boolean hasIncomingMessages(Profile user) {
        return mailManager.hasIncomingMessages(user.getId());
    }

    private MailMessage getLastIncomingMessage(Profile user) {
        return mailManager.getLastMessage(user.getId());
    }

    private boolean hasIncomingPhotos(Profile user) {
        return mailManager.hasIncomingUnreadPhotos(user.getId());
    }

    private boolean hasIncomingVideos(Profile user) {
        return mailManager.hasIncomingUnreadVideos(user.getId());
    }

    private boolean hasLastMessageSent(Profile user) {
        return mailManager.hasLastMessageSent(user.getId());
    }

    private boolean hasLastVideoMessageSent(Profile user) {
        return mailManager.hasLastVideoMessageSent(user.getId());
    }

    private boolean hasLastPhotoMessageSent(Profile user) {
        return mailManager.hasLastPhotoMessageSent(user.getId());
    }

    protected void setTime(Context context, CommunicationsChat communicationsChat, TextView view){
        if (communicationsChat.getLastMessage() != null && communicationsChat.getLastMessage().getMessage()  != null) {
            long time = communicationsChat.getLastMessage().getMessage().getTime();
            int flags = DateUtils.isToday(time) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            String timeString = DateUtils.formatDateTime(context, time, (flags));
            view.setText(timeString);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (hasIncomingMessages && !showUnreadAsBold) {
            mergeDrawableStates(drawableState, STATE_UNREAD);
        }
        return drawableState;
    }

    public Profile getUser() {
        return user;
    }
}
