/*
 * Shows a remarketing banner in a dialog and controls when the dialog may be closed. The banner
 * comes from setBanner before the dialog is shown. Failing that, it comes from requestBanner on
 * the remarketing manager, with this dialog passed as the container, and it arrives through
 * bindBanner. The flags closeOnlyAfterImageLoaded and imageLoaded decide closability, and
 * refreshCloseAvailability applies it to both back-press cancelling and the close button. A failed
 * image load dismisses the dialog.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;

import tn.network.core.models.data.RemarketingBanner;

/**
 * Full-screen remarketing banner. It shows either the banner it was given or one the remarketing
 * manager picks for its placement. A tap on the banner opens the advertised app and closes the
 * dialog; the close button may stay hidden until the image has loaded.
 */
public class RemarketingDialog extends DialogFragment implements IRemarketingBannerContainer {

    /**
     * Used only when no banner was set; if banner is non-null, onActivityCreated ignores this.
     */
    private RemarketingManager.RemarketingPlacement placement;
    private RemarketingBanner banner;
    private boolean closeOnlyAfterImageLoaded;
    /**
     * Set by the image loading callback and never reset; because the instance is retained, it
     * stays true when the view is recreated, so a rebuilt dialog is closable at once.
     */
    private boolean imageLoaded;
    private BannerImageView bannerImage;
    private View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
        // Retained so the placement or banner set by the caller survives recreation.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    public void setPlacement(RemarketingManager.RemarketingPlacement placement) {
        this.placement = placement;
    }

    public void setBanner(RemarketingBanner banner) {
        this.banner = banner;
    }

    /**
     * While set, the dialog can only be closed once the banner image is shown.
     */
    public void setCloseOnlyAfterImageLoaded(boolean closeOnlyAfterImageLoaded) {
        this.closeOnlyAfterImageLoaded = closeOnlyAfterImageLoaded;
        // Can run before the view exists: then only cancelability changes, and onActivityCreated
        // updates the button later.
        refreshCloseAvailability();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_remarketing, container, false);
        bannerImage = (BannerImageView) v.findViewById(R.id.remarketing_banner_image);
        closeButton = v.findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bannerImage.setBannerClickClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bannerImage.setImageLoadingListener(new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                imageLoaded = true;
                refreshCloseAvailability();
            }

            @Override
            public void onError() {
                // The callback can come after the fragment was removed or its state saved, hence
                // the isAdded check and the state-loss-tolerant dismiss.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies settings made before the view existed to the freshly inflated close button.
        refreshCloseAvailability();
        if (banner != null) {
            bannerImage.bindBanner(banner);
        } else if (placement != null) {
            DatingApplication application = (DatingApplication) getActivity().getApplication();
            application.getRemarketingManager().requestBanner(this, placement);
        }
    }

    @Override
    public void bindBanner(RemarketingBanner banner) {
        // Stored even without a view, so a banner delivered before onActivityCreated is bound
        // there instead.
        this.banner = banner;
        if (bannerImage != null) {
            bannerImage.bindBanner(banner);
        }
    }

    private void refreshCloseAvailability() {
        // For example, closeOnlyAfterImageLoaded true and imageLoaded false give false: back press
        // does nothing and the button is INVISIBLE, keeping its space in the layout; once the
        // image loads, both change.
        boolean closable = !closeOnlyAfterImageLoaded || imageLoaded;
        setCancelable(closable);
        if (closeButton != null) {
            closeButton.setVisibility(closable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        if (bannerImage != null) {
            // Detaches the listener so a load finishing after the view is gone does not update
            // this dialog through the old view.
            bannerImage.removeImageLoadingListener();
        }
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
