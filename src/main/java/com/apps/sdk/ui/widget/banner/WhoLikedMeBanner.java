/*
 * An upgrade banner for the who-liked-me section. init inflates the layout, wires the upgrade
 * button, sets the background and starts hidden. Callers make it visible through refresh, which
 * shows it only when a payment URL exists for the WHO_LIKED_ME zone. A click sends three tracking
 * events and opens that payment page only if the URL is present.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;

public class WhoLikedMeBanner extends LinearLayout {

	public WhoLikedMeBanner(Context context) {
		super(context);
		init(context);
	}

	protected DatingApplication application;

	/**
	 * hideBanner runs first, so the banner stays GONE until refresh is called. getLayoutId and
	 * getBgResource are overridable hooks called during construction.
	 */
	public void init(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		hideBanner();
		initUI();
		setBackgroundResource(getBgResource());
	}

	protected int getBgResource() {
		return R.color.WhoLikedMe_Banner_BG;
	}

	protected void initUI() {
		View view = inflate(getContext(), getLayoutId(), this);

		// The tracking events are sent on every click, before the payment-URL check and regardless
		// of its result.
		view.findViewById(R.id.upgrade_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.MATCHES_CLICK_UPGRADEBUTTON_OK);
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_WHOLIKEDME_OK);
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
				if (canShowPaymentPage()) {
					application.getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
					application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.WHO_LIKED_ME);
				}
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.section_who_liked_me_banner;
	}

	public boolean canShowPaymentPage() {
		return application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME);
	}

	public void showBanner() {
		setVisibility(VISIBLE);
	}

	public void hideBanner() {
		setVisibility(GONE);
	}

	/**
	 * Visibility is recomputed from the payment manager on each call, with no cached state.
	 */
	public void refresh() {
		if (canShowPaymentPage()) {
			showBanner();
		} else {
			hideBanner();
		}
	}
}
