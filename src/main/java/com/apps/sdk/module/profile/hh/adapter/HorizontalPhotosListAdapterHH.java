/*
 * Feeds a horizontal list with one thumbnail cell per photo of the bound profile. bindUser stores
 * the profile and notifies the list, so getCount, getItem and getView all read the photos of that
 * same profile. Before any profile is bound the count is zero. Each cell opens a photo pager at
 * its photo: the own-photos pager when the profile is the current user, and the user-photos pager
 * otherwise.
 */
package com.apps.sdk.module.profile.hh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.FragmentMediator;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Profile;

public class HorizontalPhotosListAdapterHH extends BaseAdapter {

    private DatingApplication application;
    private Profile user;

    public HorizontalPhotosListAdapterHH(Context context) {
        // The application object is kept rather than the passed context, and gives the click
        // handlers the fragment mediator and the user manager.
        application = (DatingApplication) context.getApplicationContext();
    }

    public void bindUser(Profile user) {
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A count of zero before bindUser keeps the list from calling getItem and getView, which
        // read `user` without a null check.
        return user != null ? user.getPhotos().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return user.getPhotos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot in the photo list rather than a
        // particular photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgressImageSwitcher progressImageSwitcher;
        // The progress image and the hidden progress text are set only on freshly inflated cells;
        // recycled cells keep them from their first setup.
        if (convertView == null) {
            progressImageSwitcher = (ProgressImageSwitcher) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_photos_list_hh, parent, false);
            progressImageSwitcher.setProgressImage(R.drawable.search_dummy_small);
            progressImageSwitcher.hideProgressText();
        } else {
            progressImageSwitcher = (ProgressImageSwitcher) convertView;
        }
        final Photo photo = user.getPhotos().get(position);
        progressImageSwitcher.bindSmallPhoto(photo);
        // A new listener is set on every bind, so a recycled cell opens the photo it now shows
        // rather than the one it showed before.
        progressImageSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMediator fragmentMediator = application.getFragmentMediator();
                if (application.getUserManager().isCurrentUser(user)) {
                    fragmentMediator.showOwnPhotosPager(photo.getPhotoId());
                } else {
                    fragmentMediator.showUserPhotosPager(user, photo.getPhotoId());
                }
            }
        });
        return progressImageSwitcher;
    }
}
