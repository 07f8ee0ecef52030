/*
 * Chat banner that asks the user to upgrade before sending videos. It follows the same flow as the
 * photo banner: it inflates the layout, wires it in initUI only for a logged-in user, and rewires
 * on login and payment zone events while attached. It has no layout param or background hooks. Its
 * text is chosen with the same photo permission checks and tracking event as the photo banner,
 * while the upgrade click tests video sending and opens the SEND_VIDEOS payment page.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;

public class UpToSendVideoBanner extends RelativeLayout {

    private DatingApplication application;

    protected View upgradeButton;

    public UpToSendVideoBanner(Context context) {
        super(context);
        init();
    }

    public UpToSendVideoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), getLayoutId(), this);
        // Logged-out users see the bare layout until a BusEventLogin runs initUI.
        if (application.getNetworkManager().isLoggedIn()) {
            initUI();
        }
    }

    protected int getLayoutId() {
        return R.layout.section_up_to_send_video_banner_lon;
    }

    protected void initUI() {
        upgradeButton = findViewById(R.id.upgrade_button);
        View closeButton = findViewById(R.id.close_banner_button);

        TextView bannerMessage = (TextView) findViewById(R.id.banner_message);

        PaymentManager paymentManager = application.getPaymentManager();

        // Zero leaves the layout's text. Missing view-sent-photos permission picks the unlimited
        // video text; otherwise missing send-photo permission picks the photo features text.
        int bannerTextRes = 0;
        if (!paymentManager.isViewSentPhotosAllowed()) {
            bannerTextRes = R.string.send_unlimited_video_banner;
        } else if (!paymentManager.isSendPhotoAllowed()) {
            bannerTextRes = R.string.send_photo_upgrade_banner_features;
        }
        if (bannerTextRes > 0) {
            bannerMessage.setText(application.getString(bannerTextRes));
        }

        // The close button may be absent from the layout; upgrade_button must be present, since it
        // is used without a check.
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PAYFOTOSEND_OK);
                onUpgradeButtonClicked();
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void onUpgradeButtonClicked() {
        PaymentManager paymentManager = application.getPaymentManager();
        // The payment page opens only while video sending is not allowed, and the banner hides
        // either way.
        if (!paymentManager.isSendVideoAllowed()) {
            paymentManager.showPaymentPage(PaymentZone.SEND_VIDEOS);
        }
        hide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        application.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    /**
     * Each event rebuilds the text and listeners so they reflect the payment data loaded since
     * construction.
     */
    public void onEvent(BusEventPaymentZonesReceived event) {
        initUI();
    }

    public void onEvent(BusEventLogin event) {
        initUI();
    }

}
