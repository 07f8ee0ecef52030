/*
 * A preview cell that inflates a layout and puts a chat avatar, built by the application's UI
 * constructor, into its container. bindChat stores the room and the user. It then shows the loaded
 * user, or a loading placeholder while the chat manager is asked to load that user's info. The
 * click handler reads the stored user, so taps do nothing until a non-null user is bound.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.profile.Profile;

/**
 * Round avatar of one chat room user in the collapsed preview strip. A tap opens the user's
 * profile.
 */
public class ChatUserListItemPreviewGeo extends FrameLayout {

    protected DatingApplication application;
    protected UserPhotoSection avatar;
    protected FrameLayout avatarContainer;
    protected Profile user;
    protected String roomId;

    /**
     * The application is fetched before inflating and calling init, because init uses it. Subclass
     * overrides of getLayoutId and init run inside this constructor, before the subclass's own
     * field initialisers.
     */
    public ChatUserListItemPreviewGeo(Context context) {
        super(context);
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), getLayoutId(), this);
        init();
    }

    protected int getLayoutId() {
        return R.layout.section_chat_user_list_item_preview_geo;
    }

    protected void init() {
        avatarContainer = (FrameLayout) findViewById(R.id.container_user_avatar);
        avatar = application.getUiConstructor().createChatAvatarSectionItem(getContext());
        avatar.setProgressImage(R.drawable.Chat_Avatar_Progress);
        avatarContainer.addView(avatar);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    application.getFragmentMediator().showUserProfile(user);
                }
            }
        });
    }

    /**
     * Binds the user of the given room; an unloaded user shows the loading placeholder and is
     * asked for.
     */
    public void bindChat(String roomId, Profile user) {
        this.roomId = roomId;
        this.user = user;
        // isInited tells a loaded profile apart from one that still needs its info loaded.
        if (user != null && user.isInited()) {
            avatar.bindData(user);
            avatar.hideProgressText();
            avatar.hideUserAttrs();
        } else {
            avatar.setProgressImage(R.drawable.search_dummy_small);
            avatar.setCurrentStateLoading();
            // A null user gets the placeholder but triggers no load.
            if (user != null) {
                application.getChatManager().loadUserInfo(user.getId());
            }
        }
    }
}
