/*
 * Chat banner that asks the user to upgrade before sending photos. The constructor inflates the
 * layout, then wires it in initUI, but only for a logged-in user. While attached, the banner
 * listens on the event bus and runs initUI again on login and when payment zones arrive, which
 * re-reads the payment permissions and rebinds the buttons. Subclasses can change the look by
 * overriding getLayoutId, initLayoutParams, setCustomBackground, getLeftMargin and initUI.
 * getLayoutId and initUI are called from the constructor, before any subclass field initialisers
 * run.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;

public class UpToSendPhotoBanner extends RelativeLayout {
    
    private DatingApplication application;
    
    protected View upgradeButton;

    public UpToSendPhotoBanner(Context context) {
        super(context);
        init();
    }

    public UpToSendPhotoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), getLayoutId(), this);        
        // A logged-out user gets only the inflated layout with no text or click handling, until a
        // login event triggers initUI.
        if (application.getNetworkManager().isLoggedIn()) {
            initUI();
        }
    }
    
    protected int getLayoutId() {
        return R.layout.section_up_to_send_photo_banner;
    }
    
    protected void initUI() {
        // Layout params are replaced each time initUI runs, and initUI can run again on every bus
        // event.
        initLayoutParams();
    	
        upgradeButton = findViewById(R.id.upgrade_button);
        View closeButton = findViewById(R.id.close_banner_button);

        setCustomBackground();

        TextView bannerMessage = (TextView) findViewById(R.id.banner_message);
        
        PaymentManager paymentManager  = application.getPaymentManager();
        
        // Zero means no text change, so the layout's own text stays. Missing view-sent-photos
        // permission picks the membership text; having it but lacking send permission picks the
        // features text; having both keeps the layout text.
        int bannerTextRes = 0;
        if (!paymentManager.isViewSentPhotosAllowed()) {
            bannerTextRes = R.string.send_photo_upgrade_banner_membership;
        } else if (!paymentManager.isSendPhotoAllowed()) {
            bannerTextRes = R.string.send_photo_upgrade_banner_features;
        }
        if (bannerTextRes > 0) {
            bannerMessage.setText(application.getString(bannerTextRes));
        }

        // The close button is optional in the layout, but the upgrade button is not: the call
        // below needs it to exist.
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

    protected void initLayoutParams() {
        int leftMargin = getLeftMargin();
        // FrameLayout params assume a FrameLayout parent; the start margin is taken from
        // getLeftMargin so subclasses can change it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(leftMargin);
        setLayoutParams(lp);
    }

    protected void setCustomBackground() {
        setBackgroundResource(R.drawable.bg_chat_up_to_send_photo_banner);
    }

    /**
     * Left margin of the banner; subclasses may override it.
     */
    protected int getLeftMargin() {
        return getResources().getDimensionPixelSize(R.dimen.UpToSendPhotoBanner_LeftMargin);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void onUpgradeButtonClicked() {
        PaymentManager paymentManager = application.getPaymentManager();
        // The payment page opens only while photo sending is not allowed; the banner hides in
        // either case.
        if (!paymentManager.isSendPhotoAllowed()) {
            paymentManager.showPaymentPage(PaymentZone.SEND_PHOTOS);
        }
        hide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means events that arrive while detached do not update
        // the banner.
        application.getEventBus().register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }
    
    public void onEvent(BusEventPaymentZonesReceived event) {
        initUI();
    }
    
    public void onEvent(BusEventLogin event) {
        initUI();
    }
}
