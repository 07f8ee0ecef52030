/*
 * The like-or-not gallery payment banner, whose descendant views all open the LIKE_OR_NOT payment
 * page. While attached to a window it listens on the application event bus and re-runs
 * refreshState on each payment-zone or login event. refreshState picks the variant and the
 * user-dependent background, or hides the banner when no variant applies. Each tap sets a
 * paymentPageShowed flag that the owner can read or reset.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Orientation;
import tn.network.core.models.data.profile.Profile;

public class LikeOrNotPaymentBanner extends RelativeLayout {

    private TextView bannerText;
    private ImageView bannerBg;

    private DatingApplication application;
    private boolean paymentPageShowed;

    public LikeOrNotPaymentBanner(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and unregistration to detach, so a detached banner gets
        // no refresh events.
        application.getEventBus().register(this, BusEventPaymentZonesReceived.class, BusEventLogin.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    private void init(Context context) {
        inflate(getContext(), getLayoutId(), this);
        bannerText = (TextView) findViewById(R.id.payment_banner_text);
        bannerBg = (ImageView) findViewById(R.id.banner_background);
        application = (DatingApplication) context.getApplicationContext();

        // This runs after inflation so the walk reaches every inflated child. upgradeClickListener
        // is a field initializer and is already set here.
        assignClickListeners(this);
    }

    protected int getLayoutId() {
        return R.layout.banner_like_or_not;
    }

    /**
     * A depth-first walk that gives each descendant the upgrade listener, including the nested
     * groups themselves. The root passed in gets none.
     */
    protected void assignClickListeners(ViewGroup groupView) {
        for(int i = 0; i < groupView.getChildCount(); ++i) {
            View view = groupView.getChildAt(i);
            assignClickListenerToView(view);
            if (view instanceof ViewGroup){
                assignClickListeners((ViewGroup)view);
            }
        }
    }

    private void assignClickListenerToView(View view) {
        view.setOnClickListener(upgradeClickListener);
    }

    protected OnClickListener upgradeClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            showPaymentPage();
        }
    };

    public void refreshState() {
        LikeOrNotBannerType type = getBannerType();
        Profile currentUser = application.getUserManager().getCurrentUser();
        if (type != null){
            // The background changes only when the boolean resource enables it. Male homosexual
            // users and all female users get the _man drawable; everyone else gets the default.
            if (isNeedToShowBackgroundImage()){
                if ((currentUser.getGender() == Gender.MALE && currentUser.getOrientation() == Orientation.HOMOSEXUAL)
                        || (currentUser.getGender() == Gender.FEMALE)) {
                    bannerBg.setImageResource(type.getBgResIdMan());
                } else {
                    bannerBg.setImageResource(type.getBgResId());
                }
            }
            String bannerString = getResources().getString(type.getTextResId());
            bannerText.setText(Html.fromHtml(bannerString));
        } else {
            hideBanner();
        }
    }

    private boolean isNeedToShowBackgroundImage() {
        return application.getResources().getBoolean(R.bool.LikeOrNot_ShowBackground);
    }

    public void showBanner(){
        setVisibility(View.VISIBLE);
        // Visibility is set before refreshState, which can immediately hide the banner again when
        // getBannerType returns null.
        refreshState();
    }

    public void hideBanner(){
        setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventPaymentZonesReceived event) {
        refreshState();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventLogin event) {
        refreshState();
    }

    /**
     * The flag reported by isPaymentPageShowed is set here and cleared only through
     * setPaymentPageShowed.
     */
    public void showPaymentPage() {
        paymentPageShowed = true;
        application.getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PAYBANNER_OK);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_LIKEGALLERY_OK);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
        application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LIKE_OR_NOT);
    }

    /**
     * Example: an unpaid user gets MEMBERSHIP whatever URLs exist. A paid user gets FEATURES only
     * when a LIKE_OR_NOT payment URL exists, and otherwise null, which hides the banner.
     */
    protected LikeOrNotBannerType getBannerType() {
        if (!application.getUserManager().getCurrentUser().isPaid()){
            return LikeOrNotBannerType.MEMBERSHIP;
        } else if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.LIKE_OR_NOT)){
            return LikeOrNotBannerType.FEATURES;
        } else {
            return null;
        }
    }

    public boolean isPaymentPageShowed() {
        return paymentPageShowed;
    }

    public void setPaymentPageShowed(boolean paymentPageShowed) {
        this.paymentPageShowed = paymentPageShowed;
    }
}
