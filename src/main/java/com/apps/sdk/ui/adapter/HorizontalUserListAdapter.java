/*
 * Shows profiles in a horizontal RecyclerView, each item with the user's photo section, login name
 * and a video icon. Items use an anonymous ViewHolder, so every bind looks up its child views by
 * id. Tapping an item passes the profile to the application's fragment mediator through
 * communicateWithUser. The application field is protected so subclasses can inflate with it and
 * reach the mediator.
 */
package com.apps.sdk.ui.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserPhotoSection;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class HorizontalUserListAdapter extends RecyclerView.Adapter {

    protected DatingApplication application;
    private List<Profile> users;

    public HorizontalUserListAdapter(DatingApplication application, List<Profile> users) {
        this.application = application;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.list_item_user_mini, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Profile user = users.get(position);
        View itemView = holder.itemView;
        UserPhotoSection photo = (UserPhotoSection) itemView.findViewById(R.id.user_photo_section);
        TextView name = (TextView) itemView.findViewById(R.id.screen_name);

        photo.bindData(user);
        name.setText(user.getLogin());

        // The icon is looked up inside the photo section and may be absent there, hence the null
        // checks; setting GONE explicitly clears a VISIBLE state left on a recycled view.
        final AppCompatImageView icon = (AppCompatImageView) photo.findViewById(R.id.video_icon);
        if (icon != null && user.hasVideos()) {
            icon.setVisibility(View.VISIBLE);
        } else if (icon != null) {
            icon.setVisibility(View.GONE);
        }

        // The listener captures the Profile object rather than the position, so a tap opens the
        // profile that was bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getFragmentMediator().communicateWithUser(user);
            }
        });
    }

    /**
     * Ids are positions, so an item's id changes whenever the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
