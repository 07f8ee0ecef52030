/*
 * Tells DiffUtil how two profile lists differ. Items count as the same entry when their ids match,
 * and a matched pair counts as unchanged only when equals holds for it. Both lists are stored as
 * passed in and read throughout the diff.
 */
package com.apps.sdk.ui;

import android.support.v7.util.DiffUtil;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class ProfileListDiffCallback extends DiffUtil.Callback{
    private final List<Profile> oldProfileList;
    private final List<Profile> newProfileList;

    public ProfileListDiffCallback(List<Profile> oldList, List<Profile> newList){
        this.oldProfileList = oldList;
        this.newProfileList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldProfileList.size();
    }

    @Override
    public int getNewListSize() {
        return newProfileList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldProfileList.get(oldItemPosition).getId() == newProfileList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A false result makes DiffUtil report a change for that row instead of treating it as
        // untouched.
        return oldProfileList.get(oldItemPosition).equals(newProfileList.get(newItemPosition));
    }
}
