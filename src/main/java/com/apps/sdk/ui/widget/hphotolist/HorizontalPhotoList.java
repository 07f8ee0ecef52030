/*
 * Joins a SingleFocusHListView, a progress spinner and a divider into one profile media strip,
 * whose adapter comes from the application's adapter mediator. bindUser passes the profile to the
 * adapter and hides the whole widget when there is nothing to show. While attached to a window the
 * view is registered with the network manager and event bus. A successful ProfileAction for the
 * bound user rebinds the adapter from the user manager's copy, and a payment-zones event hands the
 * pending banner data to the adapter and redraws. Tapping any item opens the bound user's profile.
 */
package com.apps.sdk.ui.widget.hphotolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.interfaces.IUserContainer;
import com.rey.material.widget.ProgressView;

import it.sephiroth.android.library.widget.AdapterView;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class HorizontalPhotoList extends FrameLayout implements IUserContainer {

    private HorizontalPhotoAdapter adapter;
    private SingleFocusHListView photosListView;
    private Profile user;
    private DatingApplication application;
    private PaymentVariantData lastPhotoBanner;
    private boolean progressEnabled = true;

    private ProgressView progressView;

    private View photoListDivider;

    public HorizontalPhotoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initLayout();
    }

    private void init(Context context) {
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so the view stops receiving actions
        // and events after it leaves the window.
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
        application.getEventBus().unregister(this);
    }

    private void initLayout() {
        View layout = inflate(getContext(), getLayoutId(), this);
        photosListView = (SingleFocusHListView) layout.findViewById(R.id.photos_list);
        // onItemClickListener is already set here, because field initializers run before the
        // constructor body calls initLayout.
        photosListView.setOnItemClickListener(onItemClickListener);
        progressView = (ProgressView) findViewById(R.id.photos_list_progress);
        photoListDivider = layout.findViewById(R.id.horizontal_photo_list_divider);

        adapter = application.getAdapterMediator().createHorizontalPhotoListAdapter(application);
        photosListView.setAdapter(adapter);
    }

    public void setPhotoHeightRatio(float ratio) {
        adapter.setPhotoHeightRatio(ratio);
    }

    public void setPhotoWidth(int width) {
        adapter.setPhotoWidth(width);
    }

    public void setDividerWidth(int width) {
        photosListView.setDividerWidth(width);
    }

    public void setSidePadding(int padding) {
        photosListView.setPadding(padding, 0, padding, 0);
    }

    public void setProgressImageId(int progressImageId) {
        adapter.setProgressImageId(progressImageId);
    }

    public void setVisibilityPhotoListDivider(int visibility) {
        photoListDivider.setVisibility(visibility);
    }

    private int getLayoutId() {
        return R.layout.widget_horizontal_photos_list_single_focus;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Replaces the default listener that opens the bound user's profile.
        this.onItemClickListener = onItemClickListener;
        photosListView.setOnItemClickListener(onItemClickListener);
    }

    public void setSingleScroll(boolean singleScroll) {
        photosListView.setSingleScroll(singleScroll);
    }

    public void setOnItemChangedListener(SingleFocusHListView.OnItemChangedListener listener) {
        photosListView.setListener(listener);
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;
        adapter.bindUser(user);
        // With progress disabled, the widget's visibility is left unchanged.
        if (progressEnabled) {
            boolean videoEnabled = getContext().getResources().getBoolean
                    (R.bool.video_send_feature_is_enabled);
            // The widget is visible when there are photos, or videos while the video feature is
            // on; videos alone with the feature off hide it. When there is media, the spinner
            // fades to transparent rather than being removed.
            setVisibility(user.hasVideos() && videoEnabled || user.hasPhotos()
                    ? VISIBLE : GONE);
            if (user.hasVideos() && videoEnabled || user.hasPhotos()) {
                progressView.animate().alpha(0F).start();
            }
        }

        invalidate();
        postInvalidate();
    }

    /**
     * Hides the spinner whatever the argument. Passing false also stops bindUser from changing
     * visibility or animating the spinner.
     */
    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
        progressView.setVisibility(GONE);
    }

    public void setSmoothShowEnabled(boolean smoothShowEnabled) {
        adapter.setSmoothShowEnabled(smoothShowEnabled);
    }

    public void setProgressTextEnabled(boolean progressTextEnabled) {
        adapter.setProgressTextEnabled(progressTextEnabled);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is ignored, so every item opens the same profile.
            application.getFragmentMediator().showUserProfile(user);
        }
    };

    private void onServerAction(ProfileAction action) {
        // Failures, and results arriving before bindUser, are ignored. The refreshed profile is
        // read from the user manager by id rather than taken from the response. Only the adapter
        // is rebound; widget visibility is not recalculated.
        if (action.isSuccess() && user != null) {
            Profile profile = action.getResponse().getData();
            if (profile != null && profile.getId().equals(user.getId())) {
                user = application.getUserManager().findUserById(user.getId());
                adapter.bindUser(user);
            }
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return photosListView.getFirstVisiblePosition();
    }

    public void onEvent(BusEventPaymentZonesReceived event) {
        // Pending banner data is handed over once and then cleared. If none was pending, null is
        // passed, so the adapter falls back to the payment manager's current data.
        adapter.setLastPhotoBanner(lastPhotoBanner);
        lastPhotoBanner = null;

        adapter.notifyDataSetChanged();
    }

    public void setLastPhotoBanner(PaymentVariantData photoBanner) {
        // Also pushes the data to the adapter at once, so it applies without waiting for the
        // event. The copy kept here is cleared by the next payment-zones event.
        this.lastPhotoBanner = photoBanner;
        adapter.setLastPhotoBanner(lastPhotoBanner);
    }

}
