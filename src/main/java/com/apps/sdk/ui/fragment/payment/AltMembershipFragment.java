/*
 * Shows the membership packages of a payment variant as a vertical list with a prompt above it,
 * and reports the package the user taps. The StartPaymentInfo read from the arguments in onCreate
 * feeds init. init sets the prompt from the variant's via value, converts the variant into a list
 * of Stock, and builds the adapter with one item preselected. init runs once the activity exists
 * if the user is logged in, and again on a PaymentZoneAction while the list has no items; server
 * actions are received only between onStart and onStop. A tap posts BusEventStockSelected on the
 * event bus and records the membership step in the PaymentManager.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.adapter.MembershipPaymentAdapter;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.payment.MembershipPaymentItem;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.Crashlytics;

import java.util.List;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class AltMembershipFragment extends BaseFragment {
    /**
     * Read from the fragment arguments under the StartPaymentInfo canonical class name; init, the
     * prompt and the click listener all depend on it.
     */
    protected StartPaymentInfo paymentInfo;
    protected RecyclerView paymentList;
    /**
     * Stocks converted from the payment variant; init replaces this list each time it runs.
     */
    protected List<Stock> paymentItems;

    protected TextView paymentPrompt;
    /**
     * Null until fillPaymentItems finds at least one stock; onServerAction treats null or empty as
     * not yet loaded.
     */
    protected MembershipPaymentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the StartPaymentInfo under this key, otherwise paymentInfo
        // stays null and init fails when it reads it.
        paymentInfo = getArguments().getParcelable(StartPaymentInfo.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_membership, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentPrompt = (TextView) view.findViewById(R.id.payment_prompt);
        paymentList = (RecyclerView) view.findViewById(R.id.payment_list);
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spacing between rows uses the divider resource supplied by the app's UI constructor.
        paymentList.addItemDecoration(new ItemSpacingDecorator(getActivity(), getApplication().getUiConstructor().getPaymentDividerResId()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a login the list stays empty here; a later PaymentZoneAction fills it through
        // onServerAction.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            init();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here makes onServerAction reachable, and the matching unregister in onStop
        // limits those callbacks to the started state.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    /**
     * Reloads only when nothing has been shown yet, so a repeated PaymentZoneAction does not
     * rebuild a populated list.
     */
    public void onServerAction(PaymentZoneAction serverAction) {
        if (adapter == null || adapter.getItemCount() == 0) {
            init();
        }
    }

    /**
     * Builds the screen from paymentInfo in a fixed order: the prompt first, then the
     * intro-package analysis of the variant's actions, then the stock list and adapter. It assumes
     * onViewCreated has already set paymentPrompt and paymentList. Subclasses can override it.
     */
    protected void init() {
        initPaymentPrompt(paymentInfo.getPaymentVariant().getVia());

        PaymentVariantData paymentVariant = paymentInfo.getPaymentVariant();
        PaymentManager manager = getApplication().getPaymentManager();
        manager.analyzePackagesForIntro(paymentVariant.getActions());

        paymentItems = getApplication().getPaymentManager().convertToStockList(paymentVariant);
        fillPaymentItems();
        // A non-empty purchased list only triggers an analytics event; it does not change what is
        // shown.
        List<String> purchasedList = manager.getPurchasedItems();
        if(purchasedList != null && !purchasedList.isEmpty()) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_HAS_PURCHASED_ITEMS);
        }
    }

    /**
     * Picks the prompt text for the payment zone named by via and shows it. A null via leaves the
     * prompt view untouched. userName is the login of the profile whose id is in paymentInfo, or
     * empty when there is no id or no profile is found; only the zone strings that take an
     * argument use it.
     */
    private void initPaymentPrompt(String via) {
        if (via == null) {
            return;
        }

        String userName = "";
        String promptMessage = "";

        if (!TextUtils.isEmpty(paymentInfo.getUserId())) {
            Profile profile = getApplication().getUserManager().findUserById(paymentInfo.getUserId());
            if (profile != null) {
                userName = profile.getLogin();
            }
        }

        // Zones without a case here, and via values that map to no zone and do not start with
        // chat_read, leave promptMessage empty, so the prompt shows no text.
        PaymentZone paymentZone = PaymentZone.valueByVia(via);
        if (paymentZone != null) {
            switch (paymentZone) {
                case SEARCH:
                    promptMessage = getString(R.string.payment_prompt_from_search);
                    break;
                case LIKE_OR_NOT:
                    promptMessage = getString(R.string.payment_prompt_from_like_or_not);
                    break;
                // Side menu and settings share one prompt.
                case SIDE_MENU:
                case MY_SETTINGS:
                    promptMessage = getString(R.string.payment_prompt_from_side_menu);
                    break;
                case LOOKING_FOR:
                    promptMessage = getString(R.string.payment_prompt_from_looking_for, userName);
                    break;
                case VIEW_BIG_PHOTO:
                    promptMessage = getString(R.string.payment_prompt_from_big_photo, userName);
                    break;
                case USER_PROFILE_MORE_PHOTO:
                    promptMessage = getString(R.string.payment_prompt_from_more_photo, userName);
                    break;
                case WHO_LIKED_ME:
                    promptMessage = getString(R.string.payment_prompt_from_who_liked_me);
                    break;
                case MAIL_READ:
                    promptMessage = getString(R.string.payment_prompt_from_chat_read, userName);
                    break;
                case VIEW_SENT_PHOTOS:
                    promptMessage = getString(R.string.payment_prompt_from_photo_read, userName);
                    break;
                case SEND_PHOTOS:
                    promptMessage = getString(R.string.payment_prompt_from_photo_send, userName);
                    break;
                case SEND_VIDEOS:
                    promptMessage = getString(R.string.payment_prompt_from_video_send, userName);
                    break;
                case VIEW_SENT_VIDEOS:
                    promptMessage = getString(R.string.payment_prompt_from_video_read, userName);
                    break;
                case PROFILE_VIDEO:
                    promptMessage = getString(R.string.payment_prompt_from_profile_video, userName);
                    break;
                case MAIL_COMPOSE:
                    promptMessage = getString(R.string.payment_prompt_from_chat_write, userName);
                    break;
                case CHAT_PRIVATE:
                    promptMessage = getString(R.string.payment_prompt_from_chat, userName);
                    break;
                case SAFE_MODE:
                    promptMessage = getString(R.string.payment_prompt_from_safe_mode, userName);
                    break;
            }
        } else if (via.startsWith("chat_read")) {
            promptMessage = getString(R.string.payment_prompt_from_chat_read, userName);
        }

        // Parsed as HTML so any markup in the resource strings is rendered.
        paymentPrompt.setText(Html.fromHtml(promptMessage));
    }

    /**
     * Chooses the preselected stock and attaches the adapter, or handles the empty case by logging
     * it and showing a dialog.
     */
    private void fillPaymentItems() {
        if (paymentItems.size() > 0) {
            // Falls back to the first stock, and the loop then takes the first stock flagged as
            // default. For stocks A, B(default), C the selection is B; with no default it is A.
            Stock selectedStock = paymentItems.get(0);

            for (int i = 0; i < paymentItems.size(); i++) {
                Stock stock = paymentItems.get(i);
                if (stock.isDefault()) {
                    selectedStock = stock;
                    break;
                }
            }

            adapter = new MembershipPaymentAdapter(paymentItems, selectedStock, getApplication(),
                    createPaymentItemClickListener());

            paymentList.setAdapter(adapter);

        } else {
            // The empty list is reported to Crashlytics only when debug is off and fabric_enabled
            // is set.
            if (!Debug.isEnabled() && getApplication().getResources().getBoolean(R.bool.fabric_enabled)) {
                Crashlytics.getInstance().core.logException(new Exception("Empty payment items"));
            }
            // Confirming this dialog finishes the hosting activity, which leaves the payment
            // screen.
            getApplication().getDialogHelper().showDefaultDialog("Empty items",
                new DefaultDialog.SimpleDialogContract() {
                    @Override
                    public void onPositiveButtonClicked() {
                        super.onPositiveButtonClicked();
                        getActivity().finish();
                    }
                },
                "Can not initialize payment data. Please try again later");
        }
    }

    /**
     * Each tap marks the tapped row as selected in the adapter, posts the row's stock, tracks the
     * payment attempt and sets the membership step. The cast requires every row view to be a
     * MembershipPaymentItem.
     */
    protected View.OnClickListener createPaymentItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stock stock = ((MembershipPaymentItem) view).getStock();
                adapter.setSelectedView(view);

                getEventBus().post(new BusEventStockSelected(stock));

                getApplication().getPaymentManager().trackActionToTryPayment(paymentInfo);
                getApplication().getPaymentManager().setCurrentPaymentType(AltPaymentFragment.PayStep.MEMBERSHIP);
            }
        };
    }

}
