/*
 * Shows membership packages in a PaymentPackagesPager, with the current package's description
 * below it and a continue button that reports the package on screen. init builds bundles from the
 * active payment strategy and binds their stocks to the pager. It then sets the description for
 * the current page and binds the stocks converted from the payment variant to the pager. The page
 * listener also uses the bundles list and updates the description each time a page is selected.
 * init runs when the activity is created only for a logged-in user with a payment strategy and
 * non-empty stocks, and otherwise on a PaymentZoneAction while the pager has no children.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.payment.PaymentBundle;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.payment.IPaymentStrategy;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.billing.PaymentPackagesPager;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class AltMembershipPagerFragment extends BaseFragment {
    private StartPaymentInfo paymentInfo;
    private TextView stockDescription;
    private Button continueButton;
    private PaymentPackagesPager paymentPackagesPager;
    private List<Stock> paymentItems;
    /**
     * Built by the payment strategy in initMemberShipList; initPaymentPrompt indexes into it, so
     * it must be set before any page callback arrives.
     */
    private List<PaymentBundle> bundles;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentInfo = getArguments().getParcelable(StartPaymentInfo.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_membership_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stockDescription = (TextView) getView().findViewById(R.id.stock_description);

        ViewGroup paymentCardsContainer = (ViewGroup) view.findViewById(R.id.payment_cards_container);
        // The pager is created in code and added to the layout's container rather than inflated.
        paymentPackagesPager = new PaymentPackagesPager(getContext());
        paymentPackagesPager.setOnPageChangeListener(paymentPackagesPagerListener);
        paymentCardsContainer.addView(paymentPackagesPager);

        continueButton = (Button) view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads whichever stock the pager currently shows; there is no separate selection
                // state.
                Stock chosenStock = paymentPackagesPager.getCurrentStock();
                getEventBus().post(new BusEventStockSelected(chosenStock));
                getApplication().getPaymentManager().trackActionToTryPayment(paymentInfo);
                getApplication().getPaymentManager().setCurrentPaymentType(AltPaymentFragment.PayStep.MEMBERSHIP);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PaymentManager manager = getApplication().getPaymentManager();
        // All three checks must hold; otherwise the pager stays empty until a PaymentZoneAction
        // arrives.
        if (getApplication().getNetworkManager().isLoggedIn() && manager.isPaymentStrategyNotNull() && !
                manager.isStocksEmpty()) {
            init();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    public void onServerAction(PaymentZoneAction serverAction) {
        // A pager with no child views counts as not loaded yet.
        if (paymentPackagesPager.getChildCount() == 0) {
            init();
        }
    }

    /**
     * Order matters: bundles must exist before initPaymentPrompt reads them. The last step binds
     * the pager again, this time with the stocks from convertToStockList.
     */
    private void init() {
        initMemberShipList();
        initPaymentPrompt(paymentPackagesPager.getCurrentItem());

        paymentItems = getApplication().getPaymentManager().convertToStockList(paymentInfo.getPaymentVariant());
        fillPaymentItems();
    }

    private void initPaymentPrompt(int currentItem) {
        // the pager position may exceed the bundle count, so wrap it around
        currentItem = currentItem % bundles.size();
        // With 3 bundles, page position 4 becomes 4 % 3 = 1, so the second bundle's stock
        // description is shown.
        PaymentBundle bundle = bundles.get(currentItem);
        stockDescription.setText(Html.fromHtml(bundle.getStock().getDescription()));
    }

    /**
     * Only page selection is handled; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener paymentPackagesPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            initPaymentPrompt(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Each bundle contributes its stock to the pager, in bundle order.
     */
    private void initMemberShipList() {
        PaymentVariantData paymentVariant = paymentInfo.getPaymentVariant();
        IPaymentStrategy paymentStrategy = getApplication().getPaymentManager().getPaymentStrategy();
        bundles = paymentStrategy.createPaymentBundles(paymentVariant.getActions());
        List<Stock> items = new ArrayList<>();

        for (PaymentBundle bundle : bundles) {
            items.add(bundle.getStock());
        }

        paymentPackagesPager.bindPaymentItems(items);
    }

    private void fillPaymentItems() {
        paymentPackagesPager.bindPaymentItems(paymentItems);
    }

}
