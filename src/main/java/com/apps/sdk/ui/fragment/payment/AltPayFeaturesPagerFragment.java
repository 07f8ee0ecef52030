/*
 * Shows purchasable feature packages as two pagers kept in step: a card pager holding each
 * bundle's stock and a description pager showing an illustration and HTML text for the same
 * bundle. Bundles come from the payment strategy, built from the actions of the payment variant
 * passed in the arguments. The lists are built in onActivityCreated when the user is logged in, a
 * strategy exists and stocks are present; otherwise they are built once a PaymentZoneAction
 * arrives while the card pager is still empty. Continue posts a BusEventStockSelected with the
 * card pager's current stock, which AltPaymentFragment turns into a purchase, and marks the
 * payment type as FEATURES.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.payment.PaymentBundle;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.billing.PaymentPackagesPager;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class AltPayFeaturesPagerFragment extends BaseFragment {

    /**
     * Half of this is the description pager's starting position, 5000; with modulo mapping and,
     * for example, 3 bundles, the first page shown is bundle 5000 % 3 = 2.
     */
    public static final int ITEMS_COUNT = 10000;
    private Button continueButton;
    private ViewPager featureDescriptionPager;
    private StartPaymentInfo paymentInfo;
    private PaymentPackagesPager paymentPackagesPager;
    private List<PaymentBundle> bundles;
    /**
     * Read from the "after_membership_purchased" argument; when true, the successful-payment
     * prompt is made visible.
     */
    private boolean needToShowSuccessfulPaymentMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required here; the info is keyed by the canonical class name, the same key
        // AltPaymentFragment uses when it builds the arguments.
        paymentInfo = args.getParcelable(StartPaymentInfo.class.getCanonicalName());
        needToShowSuccessfulPaymentMessage = args.getBoolean("after_membership_purchased");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_features_pager, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        continueButton = (Button) getView().findViewById(R.id.payment_button_continue);
        continueButton.setOnClickListener(continueClickListener);

        ViewGroup cardsContainer = (ViewGroup) v.findViewById(R.id.payment_cards_container);
        // The card pager is created in code and added to the container; its child count is later
        // used by onServerAction to decide whether items still need binding.
        paymentPackagesPager = new PaymentPackagesPager(getContext());
        paymentPackagesPager.setOnPageChangeListener(paymentPackagesPagerListener);
        cardsContainer.addView(paymentPackagesPager);

        featureDescriptionPager = (ViewPager) v.findViewById(R.id.feature_description_pager);
        featureDescriptionPager.setOnPageChangeListener(featureDescriptionPagerListener);
        // Keeps up to three pages on each side of the current one alive, so nearby descriptions
        // are not inflated again while swiping.
        featureDescriptionPager.setOffscreenPageLimit(3);

        if (needToShowSuccessfulPaymentMessage) {
            getView().findViewById(R.id.payment_successful_prompt).setVisibility(View.VISIBLE);
        }


    }

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Stock stock = getSelectedStock();
            getEventBus().post(new BusEventStockSelected(stock));
            getApplication().getPaymentManager().setCurrentPaymentType(AltPaymentFragment.PayStep.FEATURES);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PaymentManager paymentManager = getApplication().getPaymentManager();
        // All three checks are needed before building, because initFeaturesList reads the payment
        // strategy and the stocks; when any fails, building waits for onServerAction.
        if (getApplication().getNetworkManager().isLoggedIn() &&
                paymentManager.isPaymentStrategyNotNull() &&
                !paymentManager.isStocksEmpty()) {
            initFeaturesList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Server actions reach this fragment only between onStart and onStop.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    public void onServerAction(PaymentZoneAction zone) {
        // A card pager with no child views is taken as not yet bound, so a later zone update does
        // not rebuild pagers that are already filled.
        if (paymentPackagesPager.getChildCount() == 0 && !getApplication().getPaymentManager().isStocksEmpty()) {
            initFeaturesList();
        }
    }

    ViewPager.OnPageChangeListener paymentPackagesPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Jumps without animation; together with the listener below, each pager moves the
            // other to the same position, and ViewPager reports a selection only when its item
            // changes, so the description side does not echo an unchanged position back.
            featureDescriptionPager.setCurrentItem(position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    ViewPager.OnPageChangeListener featureDescriptionPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            paymentPackagesPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Turns the variant's actions into bundles, collects each bundle's stock for the card pager,
     * then sets the description adapter, which reads the same bundles field, so bundles must be
     * assigned before the adapter is set.
     */
    private void initFeaturesList() {
        PaymentVariantData paymentVariant = paymentInfo.getPaymentVariant();
        bundles = getApplication().getPaymentManager().getPaymentStrategy().createPaymentBundles(paymentVariant.getActions());
        List<Stock> paymentItems = new ArrayList<>();
        for (PaymentBundle bundle : bundles) {
            paymentItems.add(bundle.getStock());
        }
        paymentPackagesPager.bindPaymentItems(paymentItems);
        // With zero or one package there is nothing to swipe to, so both pagers get touch
        // listeners that consume every event and block scrolling.
        if (paymentItems.size() <= 1) {
            featureDescriptionPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            paymentPackagesPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        featureDescriptionPager.setAdapter(new FeatureDescriptionAdapter());
        // Starts in the middle of the virtual range so the user can swipe in both directions.
        featureDescriptionPager.setCurrentItem(ITEMS_COUNT / 2);
    }

    private Stock getSelectedStock() {
        // The chosen package is read from the card pager, not from the description pager.
        return paymentPackagesPager.getCurrentStock();
    }

    /**
     * Endless description pager: a virtual position maps to a bundle by modulo. An empty bundle
     * list gives no pages, so the modulo is never reached.
     */
    private class FeatureDescriptionAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % bundles.size();
            // Each page is inflated from item_feature_description and filled from the bundle the
            // modulo selects.
            ViewGroup pageContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_feature_description, null);
            ImageView topImage = (ImageView) pageContainer.findViewById(R.id.top_image);
            TextView stockDescription = (TextView) pageContainer.findViewById(R.id.stock_description);
            PaymentBundle bundle = bundles.get(index);
            // The illustration comes from keywords in the stock's sku; see getFeatureTypeBySku.
            topImage.setImageResource(FeatureType.getFeatureTypeBySku(bundle.getStock().getSku()).icon);
            // The stock description is treated as HTML markup.
            stockDescription.setText(Html.fromHtml(bundle.getStock().getDescription()));
            pageContainer.setTag(position - 1);
            container.addView(pageContainer);
            return pageContainer;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a view matches
            // only its own key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A nonempty list gives Integer.MAX_VALUE virtual pages for endless swiping.
            return bundles.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    /**
     * Maps keywords found in a stock's sku to the illustration shown on its description page.
     */
    private enum FeatureType {
        COMMUNICATIONS(R.drawable.ic_illustrationrocket, "communication"),
        FULL(R.drawable.ic_illustrationdiamonds, "full"),
        SEARCH(R.drawable.ic_illustrationshield, "search");

        private @DrawableRes
        int icon;
        private String keyWord;

        FeatureType(@DrawableRes int icon, String keyWord) {
            this.icon = icon;
            this.keyWord = keyWord;
        }

        /**
         * @return might return Full in case received sku does not contain any of the key words
         */
        private static FeatureType getFeatureTypeBySku(@NonNull String sku) {
            // Types are checked in declaration order and the first match wins; for example, a sku
            // containing both "full" and "search" maps to FULL.
            for (FeatureType type : values()) {
                if (sku.contains(type.keyWord)) {
                    return type;
                }
            }
            return FULL;
        }
    }
}
