/*
 * Favorites row variant that shows login with age and a location line, and opens communication
 * with the user from a chat action.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import java.util.Locale;

import tn.network.core.models.data.profile.Profile;

public class UserFavoriteListItemGEO extends UserFavoriteListItemUFI {

    private TextView userLocation;
    private View userActionChat;

    public UserFavoriteListItemGEO(Context context) {
        super(context);
        // Runs after the parent constructors, replacing the drawable background they set with a
        // plain color.
        photoSection.getProgressView().setBackgroundResource(0);
        photoSection.getProgressView().setBackgroundColor(context.getResources().getColor(R.color.User_Profile_Progress_Image_Color));
    }

    @Override
    protected void init() {
        super.init();
        userLocation = (TextView) findViewById(R.id.user_location);
        userActionChat = findViewById(R.id.user_action_chat);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_favorites_geo;
    }

    @Override
    public void bindUser(final Profile user) {
        super.bindUser(user);
        // Overwrites the name set by the parent bind, e.g. login user1 aged 25 gives "user1, 25".
        name.setText(String.format(Locale.getDefault(), "%s, %d", user.getLogin(), user.getAge()));
        userLocation.setText(user.getLocationString());
        // Re-set on every bind so the click targets the latest profile; performUserAction can be
        // overridden to change the action.
        userActionChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performUserAction(user);
            }
        });
    }

    protected void performUserAction(Profile user) {
        application.getFragmentMediator().communicateWithUser(user);
    }
}
