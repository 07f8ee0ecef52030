/*
 * Private chat variant that uses its own toolbar and menus. After the activity is created, it
 * hides the activity-level chat_toolbar view so that only the toolbar from this fragment's layout,
 * chat_toolbar_ufi, remains. The layout, toolbar id, menu id and popup menu id are fixed resources
 * returned by overrides. ActivePrivateChatFragmentGEO builds on this class.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.ActivePrivateChatFragmentBDU;

import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragmentUFI extends ActivePrivateChatFragmentBDU {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated. The activity layout must contain chat_toolbar,
        // otherwise setVisibility is called on null.
        hideParentToolbar();
    }

    private void hideParentToolbar() {
        // Looks the view up in the whole activity, not in this fragment's view, so it hides the
        // host's chat toolbar.
        getActivity().findViewById(R.id.chat_toolbar).setVisibility(View.GONE);
    }

    /**
     * Stores the profile under "key_profile", the same argument key the other private chat
     * variants use.
     */
    public static ActivePrivateChatFragmentUFI newInstance(Profile profile) {
        ActivePrivateChatFragmentUFI fragment = new ActivePrivateChatFragmentUFI();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_profile", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communication_private_chat_ufi;
    }

    @Override
    public int getToolbarId() {
        return R.id.chat_toolbar_ufi;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_private_chat_ufi;
    }

    @Override
    protected int getMenuIdForPopup() {
        return R.menu.menu_private_chat_no_submenu_ufi;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
