/*
 * Image view that shows one remarketing banner and reports the image load outcome. bindBanner
 * loads the banner image with Picasso, passing this view as both target and callback. It also
 * installs a click handler that first hands the banner to the remarketing manager, then calls an
 * optional external listener. Load results go to an optional external callback, and a failure is
 * also posted on the event bus as a banner-load-failed event.
 */
package com.apps.sdk.remarketing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventRemarketingBannerLoadFailed;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tn.network.core.models.data.RemarketingBanner;

public class BannerImageView extends ImageView implements IRemarketingBannerContainer, Callback {

    private View.OnClickListener externalClickListener;
    private DatingApplication application;
    /**
     * Optional. It may be null, and every call site checks for null, so clearing it with
     * removeImageLoadingListener simply stops notifications.
     */
    private com.squareup.picasso.Callback externalImageLoadingCallback;

    public BannerImageView(Context context) {
        super(context);
        init();
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setClickable(true);

        // Used later for the event bus and the remarketing manager, so each constructor must run
        // init.
        application = ((DatingApplication) getContext().getApplicationContext());
    }

    public void setImageLoadingListener(com.squareup.picasso.Callback listener) {
        externalImageLoadingCallback = listener;
    }

    public void removeImageLoadingListener() {
        externalImageLoadingCallback = null;
    }

    /**
     * Listener invoked after the banner click has been handled by the remarketing manager.
     */
    public void setBannerClickClickListener(OnClickListener listener) {
        externalClickListener = listener;
    }


    private void onBannerFailed() {
        application.getEventBus().post(new BusEventRemarketingBannerLoadFailed());
    }


    @Override
    public void onSuccess() {
        // Success is passed on through post, so the external callback runs later from the view's
        // message queue. onError below calls it directly instead.
        post(new Runnable() {

            @Override
            public void run() {
                if (externalImageLoadingCallback != null) {
                    externalImageLoadingCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void onError() {
        if (externalImageLoadingCallback != null) {
            externalImageLoadingCallback.onError();
        }
        // The failure event is posted whether or not an external callback is set.
        onBannerFailed();
    }

    @Override
    public void bindBanner(final RemarketingBanner remarketingBanner) {
        String imageUrl = remarketingBanner.getRaw().getImageFullUrl();
        String url = remarketingBanner.getRaw().getUrl();
        // A banner is shown only when both the image URL and the target URL are non-empty.
        // Otherwise the old image is removed and no click handler is set.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(imageUrl).into(this, this);
            // A banner that is later cleared keeps the click handler from the last successful
            // bind.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    application.getRemarketingManager().onBannerClick(remarketingBanner);
                    if (externalClickListener != null) {
                        externalClickListener.onClick(v);
                    }
                }
            });
        } else {
            clearBanner();
        }
    }

    public void clearBanner() {
        setImageDrawable(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
