/*
 * A side-menu banner that rebuilds its content after login and when payment zones arrive. initUI
 * clears the children, then uses getBannerType to do one of three things: inflate a membership
 * upsell for unpaid users, add a remarketing image for paid users when the remarketing manager has
 * a side-menu banner, or stay empty. While attached, the view is registered on the event bus, and
 * its onEvent handlers trigger rebuilds and remarketing refreshes. A membership click checks the
 * side-menu payment zone, sends tracking events, closes the side menu and opens the payment page.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.RemarketingManager;

import tn.network.core.models.data.profile.Gender;

public class SideBanner extends RelativeLayout {

	/**
	 * The order of checks matters. A missing user returns EMPTY before isPaid is read, so the
	 * later checks never touch a null user. An unpaid user gets MEMBERSHIP even when a remarketing
	 * banner exists, so only a paid user can reach REMARKETING.
	 */
	@BannerType
	protected int getBannerType() {
		if (application.getUserManager().getCurrentUser() == null) {
			return BannerType.EMPTY;
		}
		if (!application.getUserManager().getCurrentUser().isPaid()) {
			return BannerType.MEMBERSHIP;
		}

		if (application.getRemarketingManager().isSideMenuBannerAvailable()) {
			return BannerType.REMARKETING;
		}
		return BannerType.EMPTY;
	}

	/**
	 * getBannerType as written never returns USER_INFO, and initUI treats that value like EMPTY.
	 */
	@IntDef({ BannerType.EMPTY, BannerType.REMARKETING, BannerType.MEMBERSHIP, BannerType.USER_INFO })
	public @interface BannerType {
		int EMPTY = 2;
		int REMARKETING = 1;
		int MEMBERSHIP = 0;
		int USER_INFO = 3;
	}

	public SideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SideBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBanner(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Assigned in onAttachedToWindow, not in init. canShowPaymentPage and showPhoenixPaymentPage
	 * read it, so the click path depends on the view having been attached.
	 */
	protected PaymentManager paymentManager;

	/**
	 * The UI is built at construction only if the user is already logged in. Otherwise the view
	 * stays empty until a BusEventLogin or BusEventPaymentZonesReceived calls initUI.
	 */
	protected void init(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		if (application.getNetworkManager().isLoggedIn()) {
			initUI();
		}
	}

	protected DatingApplication application;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Unregistering before registering means a repeated attach leaves this view registered
		// once.
		application.getEventBus().unregister(this);
		application.getEventBus().register(this);

		this.paymentManager = application.getPaymentManager();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops event delivery while detached, so the handlers below don't rebuild an off-screen
		// view.
		application.getEventBus().unregister(this);
	}

	/**
	 * removeAllViews makes each rebuild, one per login or payment-zone event, replace the previous
	 * banner instead of stacking another one.
	 */
	@SuppressWarnings("ResourceType")
	protected void initUI() {

		removeAllViews();

		switch (getBannerType()) {
			case BannerType.EMPTY:
				break;

			case BannerType.MEMBERSHIP:
				inflateMembershipBanner();
				break;

			case BannerType.REMARKETING:
				addRemarketingBanner();
				break;

			case BannerType.USER_INFO:
				break;

			default:
				break;
		}

	}

	/**
	 * Inflates into this layout and makes the whole SideBanner the click target. The tint uses the
	 * male selector when the current user's gender equals MALE, and the female selector otherwise.
	 * getCurrentUser is read without a null check, because getBannerType returns MEMBERSHIP only
	 * for a non-null user.
	 */
	protected void inflateMembershipBanner() {
		View view = inflate(getContext(), getMembershipBannerLayout(), this);
		setOnClickListener(membershipClickListener);
		setBackgroundImage(view,
		                   application.getUserManager()
		                              .getCurrentUser()
		                              .getGender()
		                              .equals(Gender.MALE) ? R.color.bg_banner_payment_page_male_selector : R.color.bg_banner_payment_page_female_selector);
	}

	/**
	 * Overridable layout hook. If a layout has no banner_background image, setBackgroundImage
	 * simply skips the tint.
	 */
	protected int getMembershipBannerLayout() {
		return R.layout.banner_membership;
	}

	protected BannerImageView remarketingBanner;

	/**
	 * Creates a new full-width, wrap-height image that keeps its aspect ratio through
	 * adjustViewBounds. The view is stored so BusEventUpdateRMBanner can refill it, and the
	 * remarketing manager is asked to load content into it for the MENU placement.
	 */
	protected void addRemarketingBanner() {
		remarketingBanner = new BannerImageView(getContext());
		remarketingBanner.setAdjustViewBounds(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		remarketingBanner.setLayoutParams(params);
		addView(remarketingBanner);
		application.getRemarketingManager().requestBanner(remarketingBanner, RemarketingManager.RemarketingPlacement.MENU);
	}

	private void setBackgroundImage(View view, int bgId) {
		ImageView imageView = (ImageView) view.findViewById(R.id.banner_background);
		if (imageView != null) {
			imageView.setImageResource(bgId);
		}
	}

	protected OnClickListener membershipClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			onMembershipClick();
		}
	};

	/**
	 * Nothing happens when the side-menu zone has no payment URL. Otherwise the active zone is set
	 * and three tracking events are sent, then the menu-close event is posted before the payment
	 * page opens.
	 */
	protected void onMembershipClick() {
		if (canShowPaymentPage()) {
			application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SIDE_MENU);
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.MAINMENU_CLICK_PAYBANNER_OK);
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_BARCOMMUNBANNER_OK);
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);

			application.getEventBus().post(BusEventCloseSideMenu.getInstance());
			showPhoenixPaymentPage();
		}
	}

	/**
	 * Rebuilding recomputes the banner type from the current user and remarketing state.
	 */
	public void onEvent(BusEventPaymentZonesReceived event) {
		initUI();
	}

	public void onEvent(BusEventLogin event) {
		initUI();
	}

	/**
	 * Checks whatever zone the payment manager reports for the side menu, not the SIDE_MENU
	 * constant set in onMembershipClick.
	 */
	private boolean canShowPaymentPage() {
		return paymentManager.isPaymentUrlExist(paymentManager.getSideMenuPaymentZone());
	}

	private void showPhoenixPaymentPage() {
		paymentManager.showPaymentPage(paymentManager.getSideMenuPaymentZone());
	}

	/**
	 * Refills the stored remarketing view in place, without rebuilding the layout, and only when
	 * the MENU placement is present.
	 */
	public void onEvent(BusEventUpdateRMBanner event) {
		if (application.getRemarketingManager().isBannerPlacementPresent(RemarketingManager.RemarketingPlacement.MENU)) {
			application.getRemarketingManager().requestBanner(remarketingBanner, RemarketingManager.RemarketingPlacement.MENU);
		}
	}
}
