/*
 * Shows a full-screen match screen with the matched user's first photo, the current user's avatar
 * and a title naming the matched user. It offers two actions: "maybe later" dismisses, and "send
 * message" dismisses and opens a chat through the fragment mediator. create stores the
 * LikeOrNotUser as a parcelable argument, and onCreate throws if it is absent. The application is
 * captured in onAttach, which runs before onCreate and onViewCreated, so it is ready when the
 * views are bound. Both avatars are UserRoundedPhoto views built in code and added into
 * placeholder frames from the layout.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserRoundedPhoto;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

/**
 * Dialog shows when two user liked each other.
 * Show title, two avatars and two separate buttons.
 */
public class MatchDialog extends DialogFragment {

    private static final String  KEY_MATCHED_USER = "key_matched_user";

    private LikeOrNotUser matchedUser;

    private DatingApplication datingApplication;

    private TextView title;
    private TextView maybeLater;
    private Button sendMessage;

    private UserRoundedPhoto matchedUserAvatar;
    private UserRoundedPhoto ownProfileAvatar;

    public static MatchDialog create(@NonNull LikeOrNotUser user) {
        MatchDialog matchDialog = new MatchDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MATCHED_USER, user);
        matchDialog.setArguments(args);
        return matchDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_FRAME, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);

        // Arguments missing, or without the key, fail fast with IllegalArgumentException. A key
        // that holds null passes this check.
        if (getArguments() == null || !getArguments().containsKey(KEY_MATCHED_USER)) {
            throw new IllegalArgumentException("Arguments should contain KEY_MATCHED_USER!");
        }
        matchedUser = getArguments().getParcelable(KEY_MATCHED_USER);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        datingApplication = ((DatingApplication) context.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_match, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (TextView) view.findViewById(R.id.match_title);
        maybeLater = (TextView) view.findViewById(R.id.maybe_later);
        sendMessage = (Button) view.findViewById(R.id.send_message);

        FrameLayout matchedUserContainer = (FrameLayout) view.findViewById(R.id.matched_user_avatar);
        matchedUserAvatar = new UserRoundedPhoto(getContext());
        // The rounded photo fills its placeholder frame, so the frame's size in the layout sets
        // the avatar size.
        matchedUserContainer.addView(matchedUserAvatar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout ownProfileContainer = (FrameLayout) view.findViewById(R.id.own_profile_avatar);
        ownProfileAvatar = new UserRoundedPhoto(getContext());
        ownProfileContainer.addView(ownProfileAvatar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setListeners();

        // Binding happens after all views are found, because bindMatchedProfile writes to both
        // title and matchedUserAvatar.
        bindMatchedProfile(matchedUser);
        // The current user may be null. In that case the own avatar is left unbound.
        bindOwnProfile(datingApplication.getUserManager().getCurrentUser());
    }

    private void bindOwnProfile(@Nullable Profile currentUser) {
        if (currentUser != null) {
            ownProfileAvatar.bindData(currentUser);
        }
    }

    private void bindMatchedProfile(@NonNull LikeOrNotUser matchedUser) {
        // An empty photo list leaves the matched avatar empty. Otherwise the first entry is cast
        // to Media and bound as the avatar.
        if (!matchedUser.getPhotos().isEmpty()) {
            matchedUserAvatar.bindAvatar((Media) matchedUser.getPhotos().get(0));
        }
        // The title uses a format string resource with the matched user's name as its argument.
        title.setText(getString(R.string.communications_empty_chat_list_stab_header, matchedUser.getName()));
    }

    private void openChat() {
        // The dialog is dismissed before navigation so the chat opens without the match screen on
        // top.
        dismiss();
        datingApplication.getFragmentMediator().communicateWithUser(matchedUser.getId());
    }

    private void setListeners() {
        maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
    }
}
