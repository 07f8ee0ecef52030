/*
 * The full-membership payment footer for search results. At construction it inflates its layout,
 * picks a gendered background on phones and sets the given text. Its button logs analytics and
 * opens the payment page for the search manager's current payment action; one extra event depends
 * on whether the banner is in a grid or a list. refresh shows or hides the inner banner view from
 * that action, and while attached, search-type events also adjust it.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventUsersSearchType;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.util.ScreenUtils;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Orientation;
import tn.network.core.models.data.profile.Profile;

public class SearchPaymentBanner extends LinearLayout {
    private View bannerView;
    private String text;
    @PopulatedPlace
    private int populatedPlace;

    private DatingApplication application;

    public SearchPaymentBanner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The XML constructor takes the default search text from resources.
        init(context, context.getString(R.string.payment_banner_search_text));
    }

    /**
     * The programmatic constructor takes the application itself as its context, plus
     * caller-supplied text.
     */
    public SearchPaymentBanner(DatingApplication context, String text) {
        super(context);
        init(context, text);
    }

    public void init(Context context, String text) {
        application = (DatingApplication) context.getApplicationContext();
        setOrientation(VERTICAL);
        this.text = text;
        View v = inflate(getContext(), R.layout.footer_payment_banner, this);
        bannerView = v.findViewById(R.id.payment_banner);

        Profile currentUser = application.getUserManager().getCurrentUser();
        // Tablets keep the layout's background. On phones, male homosexual users and all female
        // users get the _man drawable.
        if (!ScreenUtils.isTablet(application)) {
            if ((currentUser.getGender() == Gender.MALE && currentUser.getOrientation() == Orientation.HOMOSEXUAL)
                    || currentUser.getGender() == Gender.FEMALE) {
                bannerView.setBackgroundResource(R.drawable.bg_banner_full_membership_man);
            } else {
                bannerView.setBackgroundResource(R.drawable.bg_banner_full_membership);
            }
        }
        TextView bannerText = (TextView) v.findViewById(R.id.payment_banner_text);
        bannerText.setText(this.text);

        View bannerButton = v.findViewById(R.id.payment_banner_button);
        bannerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // populatedPlace is Grid (0) until setPopulatedPlace is called. Any value other
                // than Grid or List logs no placement event, but the page still opens.
                switch (populatedPlace) {
                    case PopulatedPlace.Grid:
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHGRID_CLICK_PAYBANNER_OK);
                        break;
                    case PopulatedPlace.List:
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_PAYBANNER_OK);
                        break;
                }
                application.getPaymentManager().showPaymentPage(application.getSearchManager().getSearchPaymentAction());
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_MEMBERSHIPSEARCH_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SEARCH);
            }
        });
    }

    public void refresh() {
        // Example: a search payment action with actions makes bannerView VISIBLE, while a null
        // action or one without actions sets it GONE. Only bannerView changes, not this layout.
        if (isFooterBannerAvailable()){
            showBanner();
        } else {
            hideBanner();
        }
    }

    private void hideBanner() {
        bannerView.setVisibility(View.GONE);
    }

    private void showBanner() {
        bannerView.setVisibility(View.VISIBLE);
    }

    public boolean isFooterBannerAvailable() {
        PaymentVariantData paymentData = application.getSearchManager().getSearchPaymentAction();
        return paymentData != null && paymentData.hasActions();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This clears any existing registration for this view before registering for search-type
        // events.
        application.getEventBus().unregister(this);
        application.getEventBus().register(this, BusEventUsersSearchType.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventUsersSearchType event){
        PaymentVariantData paymentData = application.getSearchManager().getSearchPaymentAction();
        if (paymentData != null && paymentData.hasActions()){
            // With actions, a GONE banner becomes only INVISIBLE: it reserves layout space but
            // stays unseen until refresh shows it. A VISIBLE banner is left as it is.
            if (bannerView.getVisibility() == View.GONE){
                bannerView.setVisibility(View.INVISIBLE);
            }
        } else {
            hideBanner();
        }
    }

    public void setPopulatedPlace(@PopulatedPlace int populatedPlace){
        this.populatedPlace = populatedPlace;
    }

    /**
     * Holds the placement constants used by setPopulatedPlace and by the click handler's switch.
     */
    public @interface PopulatedPlace {
        int Grid = 0;
        int List = 1;
    }
}
