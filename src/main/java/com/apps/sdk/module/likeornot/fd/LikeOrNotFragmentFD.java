/*
 * After the base view setup, gives the empty view a placeholder picture whose gender is chosen
 * from the current user's profile.
 */
package com.apps.sdk.module.likeornot.fd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.LikeOrNotFragmentBN;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class LikeOrNotFragmentFD extends LikeOrNotFragmentBN {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View emptyView = view.findViewById(R.id.empty_view);
        Profile myProfile = getApplication().getUserManager().getCurrentUser();
        // With no current user or a male user, the female picture is used. Every other gender
        // value, including female, gets the male picture.
        if (myProfile == null || myProfile.getGender() == Gender.MALE) {
            emptyView.setBackgroundResource(R.drawable.likeornot_dummy_large_female);
        } else {
            emptyView.setBackgroundResource(R.drawable.likeornot_dummy_large_male);
        }
    }
}
