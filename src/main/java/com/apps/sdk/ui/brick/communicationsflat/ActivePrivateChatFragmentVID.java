/*
 * Private chat variant that keeps the toolbar's navigation icon in step with the payment layer.
 * While the layer is visible, the icon is a transparent drawable; otherwise the back arrow is
 * shown. The check runs again after toolbar binding, on resume and after each read-state refresh,
 * so the icon follows the layer's state as of the last of these calls. A close button in the
 * payment layer forwards to the activity's back handling.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.ui.communications.ActivePrivateChatFragment;

import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragmentVID extends ActivePrivateChatFragment {

    /**
     * Returns the base type, so callers see only an ActivePrivateChatFragment. The profile goes
     * under "key_profile".
     */
    public static ActivePrivateChatFragment newInstance(Profile profile) {
        ActivePrivateChatFragmentVID fragment = new ActivePrivateChatFragmentVID();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_profile", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // paymentLayer comes from super.initView, so this lookup must follow that call. The layer
        // must contain close_btn, or setting the listener fails on null.
        View closeButton = paymentLayer.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void bindToolbar(Profile profile) {
        super.bindToolbar(profile);
        updateNavigationIconVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigationIconVisibility();
    }

    @Override
    public void refreshChatReadState(ChatReadRestriction readState) {
        super.refreshChatReadState(readState);
        updateNavigationIconVisibility();
    }

    private void updateNavigationIconVisibility() {
        // Reads the layer's current visibility, so this must run after whatever changed it. That
        // is why each caller invokes it after its super call.
        boolean isPaymentLayerVisible = paymentLayer.getVisibility() == View.VISIBLE;
        if (isPaymentLayerVisible) {
            // A fully transparent drawable replaces the back arrow while the payment layer is
            // visible.
            toolbar.setNavigationIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
