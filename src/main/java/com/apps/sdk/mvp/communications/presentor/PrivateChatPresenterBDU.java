/*
 * Private chat presenter for the BDU fragment type. It replaces the gallery action with the
 * fragment's upload media menu. Clicking the avatar closes the chat when the chat was opened from
 * the like-or-not page of the BDU homepage. Everything else comes from PrivateChatPresenter.
 */
package com.apps.sdk.mvp.communications.presentor;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBDU;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragmentBDU;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.fragment.LikeOrNotFragmentBDU;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatPresenterBDU extends PrivateChatPresenter {
    public PrivateChatPresenterBDU(DatingApplication application, IPrivateChatFragmentBDU view, Profile chatMate) {
        super(application, view, chatMate);
    }

    /**
     * The cast below holds because the constructor accepts only an IPrivateChatFragmentBDU as the
     * view.
     */
    @Override
    public void onSendGalleryClicked() {
        ((IPrivateChatFragmentBDU) privateChatFragment).showUploadMediaMenu();
    }

    @Override
    public void onAvatarClick() {
        // Assumes the mediator's activity is a MainActivity and its back stack has at least one
        // entry, since the top entry is read at count minus one.
        MainActivity activity = (MainActivity) application.getFragmentMediator().getActivity();

        if (activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(HomepageFragmentBDU.class.getCanonicalName())) {
            HomepageFragmentBDU homepageFragment = (HomepageFragmentBDU) activity.getSupportFragmentManager().findFragmentByTag(HomepageFragmentBDU.class.getCanonicalName());
            // When the chat sits on top of the homepage while its pager shows the like-or-not
            // page, closing the chat returns there instead of opening the base avatar action.
            if (homepageFragment.getCurrentViewPagerFragment() instanceof LikeOrNotFragmentBDU) {
                privateChatFragment.exitFragment();
            } else {
                super.onAvatarClick();
            }
        } else {
            super.onAvatarClick();
        }
    }
}
