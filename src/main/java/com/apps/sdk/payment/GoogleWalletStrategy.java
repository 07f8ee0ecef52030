/*
 * Runs subscription purchases through the Google Play in-app billing service and reports each
 * purchase to the app's server. Binding the billing service fills billingService; when the
 * server's package list arrives, a prepared Runnable asks billing for SKU details, either at once
 * or after the connection comes up. Each result is parsed into GooglePlayStock entries in
 * gwStocks, which feed payment bundles and buyStock. The purchase result comes back through
 * onActivityResult and is sent with sendPurchaseOrder. A failed send is stored in preferences and
 * retried every second, and the stored order is resent when the next instance is constructed.
 */
package com.apps.sdk.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.billing.GooglePlayStock;
import com.apps.sdk.events.payment.BusEventAltPaymentSuccess;
import com.apps.sdk.events.payment.BusEventTurnOnTestPaymentMode;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.manager.MailManager;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentBundle;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.fragment.payment.AltPaymentFragment;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.GWStocksData;
import tn.network.core.models.data.payment.GooglePurchaseOrder;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.actions.inappbilling.SendPurchaseOrderAction;
import tn.phoenix.api.actions.payapi.GWStocksAction;

public class GoogleWalletStrategy implements IPaymentStrategy {

    private static final int PURCHASE_ORDER_RESEND_PERIOD = 1000;
    public static final int API_VERSION = 3;
    private final String MEMBERSHIP = "membership";
    public static final int REQUEST_CODE_IN_APP_BILLING = 99;
    public static final String FEATURE_FULL_KEY = "feature.full";
    public static final String DAYS_PERIOD_TYPE_KEY = "D";
    public static final String MONTH_PERIOD_TYPE_KEY  = "M";

    private static final int ACCEPTABLE_SERVER_ERROR = 481;

    private static final String SEND_DIALOG_TAG = "SEND_DIALOG_TAG";

    private final String RESPONSE_CODE = "RESPONSE_CODE";
    private final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final int BILLING_RESPONSE_RESULT_OK = 0;
    private final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    private final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final String LOG_TAG = "GoogleWalletStrategy";

    /**
     * Last activity passed to initPaymentStrategy; a DeadObjectException rebinds through it, and
     * unBindService compares against it.
     */
    private Activity bindedActivity;
    private List<GooglePlayStock> skuList;
    /**
     * SKU details keyed by product id, sorted by the TreeMap. Parsed details and addTestStock both
     * write here, replacing any entry with the same id; nothing shown removes entries, so
     * isStocksEmpty stays false once one load succeeds.
     */
    private Map<String, Stock> gwStocks = new TreeMap<>();
    private IInAppBillingService billingService;
    private DatingApplication application;

    /**
     * Built by prepareRequestGwPackages from the latest server package list; it may run from
     * onServerAction, from onServiceConnected, or not at all if no list has arrived.
     */
    private Runnable requestGwPackagesInfo;
    /**
     * Set when a package request could not run because the service was not connected or its binder
     * died; onServiceConnected runs the pending request once and clears it.
     */
    private boolean needRequestPackagesOnServerConnection;

    private boolean testPaymentMode;
    /**
     * Marks that the last SKU query failed on a dead binder, so the next successful query can log
     * a recovery event.
     */
    private boolean isDeadObjectExceptionOccurred;

    /**
     * Taken from the "user_id" extra of the last billing result; onServerAction reads it to choose
     * the chat tracking path.
     */
    private String userId;
    /**
     * Developer payload of the purchase in progress, shared between buyStock, which starts the
     * resend-order service with it, and onActivityResult, which cancels that service and clears
     * it.
     */
    private String buyStockAttemptPayload;

    /**
     * Keeps billingService in step with the binding: null while disconnected, a fresh proxy after
     * each connect. Every billing call in this class dereferences the field, so those calls depend
     * on the connection being up.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Debug.logD(GoogleWalletStrategy.class.getName(), "onServiceDisconnected");
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Debug.logD(GoogleWalletStrategy.class.getName(), "onServiceConnected billingService == null " + (billingService == null));
            billingService = IInAppBillingService.Stub.asInterface(service);
            if (needRequestPackagesOnServerConnection && requestGwPackagesInfo != null) {
                requestGwPackagesInfo.run();
                needRequestPackagesOnServerConnection = false;
            }
        }
    };

    /**
     * Image for each package, chosen by checking whether the SKU contains a key; "default" is the
     * fallback.
     */
    private static Map<String, Integer> stocksImages = new HashMap<String, Integer>() {{
        put("communication", R.drawable.ic_rocket);
        put("search", R.drawable.ic_diamonds);
        put("full", R.drawable.ic_shields);
        put("default", R.drawable.main_slide);
    }};

    /**
     * Needs a context whose application object is a DatingApplication, or the cast throws. Server
     * actions are registered before sendStoredPurchaseData makes its first network request.
     */
    public GoogleWalletStrategy(Context context) {
        this.application = (DatingApplication) context.getApplicationContext();
        application.getNetworkManager().registerServerActions(this);
        sendStoredPurchaseData();
    }

    /**
     * A purchase whose earlier send failed was saved by onServerAction; it is resent here only
     * when both the order JSON and the signature are present. The bus registration lets the
     * test-payment event reach onEvent, and the stock request starts the package loading chain.
     */
    private void sendStoredPurchaseData() {
        String order = application.getPreferenceManager().getInAppPurchaseData();
        String signature = application.getPreferenceManager().getInAppPurchaseSignature();

        if (order != null && signature != null) {
            sendPurchaseOrder(order, signature);
        }

        application.getEventBus().register(this);

        application.getNetworkManager().requestGWStocks();
    }

    /**
     * Uses new Handler() with no looper, so it must be called on a thread that has a Looper. The
     * send is retried after PURCHASE_ORDER_RESEND_PERIOD ms (1000), and each failed result
     * schedules one more try.
     */
    private void resendPurchaseOrder(final String purchaseData, final String signatureData) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPurchaseOrder(purchaseData, signatureData);
            }
        }, PURCHASE_ORDER_RESEND_PERIOD);
    }

    /**
     * A successful response with data replaces the pending package Runnable. It runs at once when
     * billing is connected; otherwise the flag defers it to onServiceConnected. Failed responses
     * or empty data leave earlier state unchanged.
     */
    public void onServerAction(GWStocksAction action) {
        if (action.isSuccess()) {
            final GWStocksData packagesListData = action.getResponse().getData();
            if (packagesListData != null) {
                prepareRequestGwPackages(packagesListData);
                if (billingService != null) {
                    requestGwPackagesInfo.run();

                } else {
                    needRequestPackagesOnServerConnection = true;
                }
            }
        }
    }

    private void prepareRequestGwPackages(final GWStocksData packagesListData) {
        requestGwPackagesInfo = new Runnable() {
            @Override
            public void run() {
                // Resetting the retry counter here means every fresh package list restarts the
                // retry budget in requestGwPackagesInfo from zero.
                application.getPreferenceManager().setStockInfoRequestIndex(0);
                requestGwPackagesInfo(packagesListData.getPackagesListData());
            }
        };
    }

    /**
     * Queries Play billing for subscription details of the given ids and merges the parsed stocks
     * into gwStocks. While gwStocks is still empty after the attempt, it calls itself again every
     * 5000 ms.
     */
    private void requestGwPackagesInfo(final List<String> gwPackages) {
        try {
            // The HashSet drops duplicate ids, so ["a","b","a"] queries only "a" and "b", in no
            // fixed order.
            Set<String> unique = new HashSet<>();
            unique.addAll(gwPackages);
            if (unique.isEmpty()) {
                Debug.logCustomAnswerToFabric(application, "Empty gwPackages from Ph");
            }
            ArrayList<String> skuList = new ArrayList<>(unique);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            // Throws a NullPointerException if billingService is null; only DeadObjectException
            // and RemoteException are caught below.
            Bundle skuDetails = billingService.getSkuDetails(API_VERSION,
                    application.getPackageName(), "subs", querySkus);
            // The flag is set in buyStock and cleared in onActivityResult, so seeing it still set
            // means a purchase flow never returned a result here. Every owned subscription is then
            // resent to the server, and the flag is cleared first so this happens once.
            if (application.getPreferenceManager().isBuyStockAttempted()) {
                application.getPreferenceManager().setBuyStockAttempted(false);
                sendOrdersHistory();
            }

            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");

            if (responseList != null) {
                // Each DETAILS_LIST entry is a JSON object string. The list's toString() joins
                // them as "[{...}, {...}]", which parses as one JSON array through the custom
                // deserializer.
                Type type = new TypeToken<List<GooglePlayStock>>() {
                }.getType();
                this.skuList = createGson().fromJson(
                        responseList.toString(),
                        type);

                if (this.skuList.isEmpty()) {
                    Debug.logCustomAnswerToFabric(application, "Empty skuList");
                }

                for (GooglePlayStock gwStock : this.skuList) {
                    gwStocks.put(gwStock.getSku(), gwStock);
                }

                if (isDeadObjectExceptionOccurred) {
                    Debug.logCustomAnswerToFabric(application, "EPL Success DeadObject");
                    isDeadObjectExceptionOccurred = false;
                }
            }
        } catch (DeadObjectException e) {
            Debug.logCustomAnswerToFabric(application, "EPL DeadObject");
            Debug.logToCrashlytics(application, e);
            initPaymentStrategy(bindedActivity);
            isDeadObjectExceptionOccurred = true;
            needRequestPackagesOnServerConnection = true;

        } catch (RemoteException e) {
            Debug.logCustomAnswerToFabric(application, "EPL RemoteException");
        }

        // Retry bookkeeping: the first failure tracks PACKAGES1, later ones PACKAGES_MORE. Each
        // retry raises the stored index by one before calling again, so retries run for indexes 1
        // to 301 (about 25 minutes at 5 s). When the index is above 300 the loop stops.
        if (gwStocks.isEmpty()) {
            Debug.logCustomAnswerToFabric(application, "EPL Empty DETAILS_LIST");
            int iteration = application.getPreferenceManager().getStockInfoRequestIndex();
            if (iteration == 0) {
                application.getAnalyticsManager().trackEvent(
                        Tracking.CustomEvent.PAYMENT_FAIL_PACKAGES1);
            } else {
                application.getAnalyticsManager().trackEvent(
                        Tracking.CustomEvent.PAYMENT_FAIL_PACKAGES_MORE);
            }
            if (iteration > 300) {
                Debug.logCustomAnswerToFabric(application, "EPL Failed stop!!!");
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int iteration = application.getPreferenceManager().getStockInfoRequestIndex();
                        application.getPreferenceManager().setStockInfoRequestIndex(iteration + 1);
                        requestGwPackagesInfo(gwPackages);
                    }
                }, 5000);
            }

        }
    }

    /**
     * Resends every owned subscription from the billing service's purchase list to the server. A
     * missing or empty signature at the same index is replaced by the placeholder
     * "empty_from_history", so the send still happens. Any non-zero response code skips sending.
     */
    private void sendOrdersHistory() {
        Bundle ownedItems = null;
        try {
            ownedItems = billingService.getPurchases(API_VERSION, application.getPackageName(), "subs", null);

            int response = ownedItems.getInt(RESPONSE_CODE);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureSkus = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                for (int i = 0; i < ownedSkus.size(); ++i) {
                    if (ownedSkus.get(i) != null) {
                        String signature = signatureSkus.get(i);
                        if (TextUtils.isEmpty(signature)) {
                            signature = "empty_from_history";
                        }
                        sendPurchaseOrder(ownedSkus.get(i), signature);
                    }
                }
            }
        } catch (RemoteException e) {
            Debug.logException(e);
        }
    }

    /**
     * Returns the owned subscription SKUs. It returns null when the service is not connected, when
     * the response code is not 0, or when the remote call fails.
     */
    public List<String> getPurchasedItems() {
        if (billingService == null) {
            Debug.logCustomAnswerToFabric(application, "Billing service not ready");
            return null;
        }

        Bundle ownedItems;
        try {
            ownedItems = billingService.getPurchases(API_VERSION, application.getPackageName(), "subs", null);
            int response = ownedItems.getInt(RESPONSE_CODE);
            if (response == 0) {
                return ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            }
        } catch (RemoteException e) {
            Debug.logException(e);
        }
        return null;
    }

    /**
     * Handles the server's answer to sendPurchaseOrder and hides the progress dialog that
     * sendPurchaseOrder posted. Success and code ACCEPTABLE_SERVER_ERROR both clear the stored
     * purchase. Any other failure stores it and schedules a resend, repeating until one of those
     * two outcomes arrives.
     */
    private void onServerAction(SendPurchaseOrderAction action) {
        application.getDialogHelper().hideProgressDialog(SEND_DIALOG_TAG);
        if (action.isSuccess()) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SEND_ORDER_OK);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GW_VERSION_OS_API);
            application.getEventBus().post(new BusEventAltPaymentSuccess());
            application.getPreferenceManager().clearInAppPurchaseData();
            // Zone tracking runs only for membership payments with a known zone and a non-empty
            // user id from the last billing result. Chat zones track by message type; other zones
            // go through the banner mapping.
            PaymentZone activePaymentZone = application.getPaymentManager().getCurrentActivePaymentZone();
            boolean payingFromBarMembership = application.getPaymentManager().getCurrentPaymentType()
                    .equals(AltPaymentFragment.PayStep.MEMBERSHIP);
            if (activePaymentZone != null && userId != null && !userId.isEmpty() && payingFromBarMembership) {
                if (activePaymentZone.equals(PaymentZone.CHAT_PRIVATE)) {
                    trackActionSuccessPaymentFromChat(userId);
                } else {
                    trackActionSuccessPaymentFromBanner(activePaymentZone);
                }
            }
        } else if (action.getResponse().getMeta().getCode() == ACCEPTABLE_SERVER_ERROR){
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SEND_ORDER_FAILED_OK);
            application.getPreferenceManager().clearInAppPurchaseData();
        } else {
            application.getPreferenceManager().setInAppPurchaseData(action.getPurchaseData(), action.getSignatureData());
            resendPurchaseOrder(action.getPurchaseData(), action.getSignatureData());
        }
    }

    private Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GooglePlayStock.class, new GoogleWalletDeserializer());
        return gsonBuilder.create();
    }

    /**
     * Turns one SKU details object into a GooglePlayStock. Price comes from micros, and the period
     * length comes from the numeric last dot segment of productId. A missing field or a
     * non-numeric segment throws, and Gson passes that exception to the caller.
     */
    private class GoogleWalletDeserializer implements JsonDeserializer<GooglePlayStock> {
        @Override
        public GooglePlayStock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            GooglePlayStock gsStock = new GooglePlayStock();
            JsonObject subObject = json.getAsJsonObject();

            String title = subObject.get("title").getAsString();
            // Removes every parenthesised part of the title non-greedily, so "Gold (My App)"
            // becomes "Gold " with the trailing space kept.
            title = title.replaceAll("\\((.*?)\\)", "");

            String productId = subObject.get("productId").getAsString();
            int lastIndex = productId.lastIndexOf(".");

            // The package length in days is the last segment of the product id
            int days = Integer.parseInt(productId.substring(lastIndex + 1));
            // Micros to currency units: 9990000 becomes 9.99.
            double initCost = (double)subObject.get("price_amount_micros").getAsLong() / 1000000;
            double cost = 0;
            double amountPerDay = initCost / days;

            String periodType = null;
            boolean isDefault = false;
            // Periods of 30 days or more are priced per month using integer division. For example,
            // 90 days at 29.97 gives 29.97 / 3 = 9.99; 45 days gives 45 / 30 = 1, so the full
            // price. Shorter periods are priced per day and marked default, so 7 days at 6.99
            // gives about 0.9986.
            if (days >= 30) {
                periodType = MONTH_PERIOD_TYPE_KEY;
                cost = initCost / (days / 30);
            } else {
                isDefault = true;
                periodType = DAYS_PERIOD_TYPE_KEY;
                cost = amountPerDay;
            }

            String currency = subObject.get("price_currency_code").getAsString();
            String description = subObject.get("description").getAsString();
            // The whole details JSON becomes the developer payload, which buyStock later passes to
            // getBuyIntent and to the resend-order service.
            String devPayload = subObject.toString();

            gsStock.setPackageTitle(title);
            gsStock.setAmount(initCost);
            gsStock.setSku(productId);
            gsStock.setPeriodType(periodType);
            gsStock.setCurrencySymbol(currency);
            gsStock.setDescription(description);
            gsStock.setAmountPerPeriod(cost);
            gsStock.setDeveloperPayload(devPayload);
            gsStock.setAmountPerDay(amountPerDay);
            gsStock.setOriginalAmountPerDay(amountPerDay);
            gsStock.setPeriodInDays(days);
            gsStock.setDefault(isDefault);

            return gsStock;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_IN_APP_BILLING) {

            application.getPreferenceManager().setBuyStockAttempted(false);
            application.getPaymentManager().cancelResendOrderService(buyStockAttemptPayload);
            buyStockAttemptPayload = null;

            if (intent == null) return;
            String trackLabel = null;
            Tracking.CustomEvent customEvent = null;
            // A missing RESPONSE_CODE reads as 0, so an intent without it passes the result check
            // when resultCode is RESULT_OK.
            int responseCode = getResponseCodeFromIntent(intent);
            String purchaseData = intent.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = intent.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            userId = intent.getStringExtra("user_id");

            // Both the activity result and the billing response code must be OK to treat the
            // purchase as done. Only then, and only with both data and signature present, is the
            // order sent to the server.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW,
                        Tracking.Action.GW_SUCCESS_PURCHASE_DATA, String.valueOf(purchaseData));
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETSUCCESSSTATUS_WHAT_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETSUCCESSSTATUS_SIGN_OK);

                application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW,
                        Tracking.Action.GW_SUCCESS_PURCHASE_SIGNATURE, String.valueOf(signature));

                if (purchaseData != null && signature != null) {
                    sendPurchaseOrder(purchaseData, signature);
                    GooglePurchaseOrder order = GsonConfig.getDefault().fromJson(purchaseData, GooglePurchaseOrder.class);
                    application.getAnalyticsManager().trackGwOrder(order);
                }
            } else {
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETFAILEDSTATUS_WHAT_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETFAILEDSTATUS_SIGN_OK);

                application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW,
                        Tracking.Action.GW_FAILED_PURCHASE_DATA, String.valueOf(purchaseData));
                application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW,
                        Tracking.Action.GW_FAILED_PURCHASE_SIGNATURE, String.valueOf(signature));

                // Response codes outside 1..8, including 0 paired with a non-OK activity result,
                // leave both values null, so only the generic failure events above are tracked.
                switch (responseCode) {
                    case BILLING_RESPONSE_RESULT_USER_CANCELED:
                        trackLabel = "failed_user_canceled";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDRUSER;
                        break;
                    case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                        trackLabel = "failed_service_unavailable";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDSERVICE;
                        break;
                    case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                        trackLabel = "failed_billing_unavailable";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDBILLING;
                        break;
                    case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                        trackLabel = "failed_item_unavailable";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILUNAVAILABLE;
                        break;
                    case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                        trackLabel = "failed_developer_error";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILDEVELOPERR;
                        break;
                    case BILLING_RESPONSE_RESULT_ERROR:
                        trackLabel = "failed_error";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDERROR;
                        break;
                    case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                        trackLabel = "failed_item_already_owned";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILITEMALREADY;
                        break;
                    case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                        trackLabel = "failed_item_not_owned";
                        customEvent = Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDITEM;
                        break;
                }
                if (null != customEvent) {
                    application.getAnalyticsManager().trackEvent(customEvent);
                }
                if (trackLabel != null) {
                    application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW,
                            Tracking.Action.BUY_INTENT, trackLabel);
                }
            }
        }
    }

    /**
     * Typing a message in chat takes precedence. Otherwise the type of the last message from that
     * user picks the event, and other types or no message track nothing.
     */
    protected void trackActionSuccessPaymentFromChat(String userId) {
        MailManager mailManager = MailManager.getInstance(application.getBaseContext());
        ChatManager chatManager = ChatManager.getInstance(application.getBaseContext());
        MailMessage lastMessage = mailManager.getLastMessage(userId);
        if (chatManager.getChatUserAction().equals(ChatManager.ChatUserAction.SEND_MESSAGE)) {
            trackPaymentAction(Tracking.CustomEvent.PAY_CHATTYPE_OK);
        } else {
            if (lastMessage != null) {
                switch (lastMessage.getType()) {
                    case CHAT: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_OK); break;
                    case FLIRTCAST: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_2_OK); break;
                    case AUTOREPLY_WINK: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_3_OK); break;
                    case AUTOREPLY_FRIENDSHIP_REQUEST: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_4_OK); break;
                    case AUTOREPLY_MAIL: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_5_OK); break;
                    case AUTOREPLY_PROFILE_VIEW: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_6_OK); break;
                    case AUTOREPLY_FLIRTCAST: trackPaymentAction(Tracking.CustomEvent.PAY_CHATREAD_7_OK); break;
                }
            }
        }
    }

    /**
     * Zones missing from this switch track nothing.
     */
    protected void trackActionSuccessPaymentFromBanner(PaymentZone payZone) {
        switch (payZone) {
            case LOOKING_FOR: trackPaymentAction(Tracking.CustomEvent.PAY_USERPROFILELOOKINGFOR_OK); break;
            case LIKE_OR_NOT: trackPaymentAction(Tracking.CustomEvent.PAY_LIKEGALLERY_OK); break;
            case WHO_LIKED_ME: trackPaymentAction(Tracking.CustomEvent.PAY_WHOLIKEDME_OK); break;
            case SEARCH: trackPaymentAction(Tracking.CustomEvent.PAY_MEMBERSHIPSEARCH_OK); break;
            case SEND_PHOTOS: trackPaymentAction(Tracking.CustomEvent.PAY_PHOTOSEND_OK); break;
            case SEND_VIDEOS: trackPaymentAction(Tracking.CustomEvent.PAY_VIDEOSEND_OK); break;
            case VIEW_SENT_PHOTOS: trackPaymentAction(Tracking.CustomEvent.PAY_PHOTOREAD_OK); break;
            case VIEW_SENT_VIDEOS: trackPaymentAction(Tracking.CustomEvent.PAY_VIDEOREAD_OK); break;
            case SIDE_MENU: trackPaymentAction(Tracking.CustomEvent.PAY_BARCOMMUNBANNER_OK); break;
            case PROFILE_VIDEO: trackPaymentAction(Tracking.CustomEvent.PAY_VIDEOOTHERPROFILE_OK); break;
        }
    }

    /**
     * Each zone-specific payment event is paired with the general payment-track event.
     */
    private void trackPaymentAction(Tracking.CustomEvent customEvent) {
        application.getAnalyticsManager().trackEvent(customEvent);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAY_PAYMENT_TRACK);
    }

    /**
     * Scans every key and keeps the last one contained in the stock id, starting from the default
     * image. If several keys match, the winner depends on HashMap iteration order, since a later
     * match overwrites an earlier one.
     */
    private int getImageDescriptionForStock(String stockId) {
        int result = stocksImages.get("default");
        for (Map.Entry<String, Integer> entry : stocksImages.entrySet()) {
            if (stockId.contains(entry.getKey())){
                result = entry.getValue();
            }
        }
        return result;
    }

    /**
     * Accepts an Integer or a Long (cast to int), maps a missing code to 0, and throws for any
     * other type.
     */
    private int getResponseCodeFromIntent(Intent i) {
        Object responseCode = i.getExtras().get(RESPONSE_CODE);
        if (responseCode == null) {
            return 0;
        }
        else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        }
        else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        }
        else {
            throw new RuntimeException(
                    "Unexpected type for intent response code: "
                            + responseCode.getClass().getName());
        }
    }

    @Override
    public Stock getStockById(String stockId) {
        return gwStocks.get(stockId);
    }

    @Override
    public List<PaymentBundle> createPaymentBundles(List<String> stockIdsFromPaymentVariant) {
        List<PaymentBundle> bundles = new ArrayList<>();
        for (String stockId : stockIdsFromPaymentVariant) {
            PaymentBundle bundle = new PaymentBundle();
            Stock stock = getStockById(stockId);
            if (stock != null) {
                stock.setDefault(false);
                bundle.setStock(stock);
                bundle.setTexts(parseFeatureDescriptions(stock));
                bundles.add(bundle);
                stock.setImageDescription(getImageDescriptionForStock(stockId));
            } else {
                Exception error = new Exception("Can't find " + stockId + " stock");
                Debug.logToCrashlytics(application, error);
            }
        }
        // Default pick: the first stock, in list order, that is a 7-day day-period package or
        // whose SKU contains "feature.full" wins at once. Without one, the highest amount wins,
        // and ties keep the earlier stock. For example, amounts 10, 25, 40 with no trial select
        // 40.
        if (!bundles.isEmpty()) {
            Stock popularStock = bundles.get(0).getStock();
            for (PaymentBundle bundle : bundles) {
                Stock stock = bundle.getStock();
                boolean shortTrial = stock.getPeriodInDays() == 7 && DAYS_PERIOD_TYPE_KEY.equals(stock.getPeriodType());
                boolean fullFeature = stock.getSku().contains("feature.full");
                if (shortTrial || fullFeature) {
                    popularStock = stock;
                    break;
                } else if (stock.getAmount() > popularStock.getAmount()) {
                    popularStock = stock;
                }
            }
            popularStock.setDefault(true);
            return bundles;
        }
        return bundles;
    }

    /**
     * Every "- " is removed, not only at line starts, and the text is split on newlines: "-
     * Chat\n- Search" gives ["Chat", "Search"]. The returned list is fixed-size.
     */
    private List<String> parseFeatureDescriptions(Stock stock) {
        String fullDescription = stock.getDescription().replace("- ", "");
        return Arrays.asList(fullDescription.split("\n"));
    }

    @Override
    public void buyStock(Stock stock) {
        try {
            String productSku = stock.getSku();
            GooglePlayStock gpStock = (GooglePlayStock) stock;

            application.getPreferenceManager().setBuyStockAttempted(true);
            buyStockAttemptPayload = gpStock.getDeveloperPayload();
            Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, application.getPackageName(),
                    productSku, "subs", buyStockAttemptPayload);
            // The attempt flag and payload are in place before the buy screen opens, so
            // onActivityResult or a later sendOrdersHistory can account for this attempt.
            application.getPaymentManager().startResendOrderService(buyStockAttemptPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            int responseCode = buyIntentBundle.getInt(RESPONSE_CODE);
            // For a non-OK code the buy screen is not shown; the attempt flag and resend service
            // stay active until a later onActivityResult clears them.
            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                application.getFragmentMediator().getActivity()
                        .startIntentSenderForResult(
                            pendingIntent.getIntentSender(),
                            REQUEST_CODE_IN_APP_BILLING,
                            new Intent(),
                            Integer.valueOf(0),
                            Integer.valueOf(0),
                            Integer.valueOf(0));
            }

        } catch (RemoteException e) {
            Debug.logException(e);
        } catch (IntentSender.SendIntentException e) {
            Debug.logException(e);
        }

        application.getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW, Tracking.Action.BUY_INTENT,
                stock.getPackageTitle());
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SELECT_PACKAGENAME_OK);
    }

    @Override
    public boolean isStocksEmpty() {
        return gwStocks.isEmpty();
    }

    /**
     * Test mode only turns on; nothing in this class turns it off, so it lasts for the life of
     * this instance.
     */
    public void onEvent(BusEventTurnOnTestPaymentMode event) {
        testPaymentMode = true;
    }

    /**
     * Sends one purchase to the server; the reply reaches the SendPurchaseOrderAction handler. An
     * empty signature is still sent, and is also logged to Crashlytics when debugging is off and
     * Fabric is enabled.
     */
    public void sendPurchaseOrder(final String purchaseData, final String signatureData) {
        GooglePurchaseOrder order = GsonConfig.getDefault().fromJson(purchaseData, GooglePurchaseOrder.class);

        if(TextUtils.isEmpty(signatureData) && !Debug.isEnabled()
                && application.getResources().getBoolean(R.bool.fabric_enabled)) {
            Crashlytics.getInstance().core.logException(new Exception("Empty signature"));
        }

        String payload = purchaseData;
        // In test mode the order id is replaced and the order is re-serialised, so the server
        // receives Gson's output instead of the original purchase JSON.
        if (testPaymentMode) {
            fillFakeOrderId(order);
            payload = GsonConfig.getDefault().toJson(order);
        }

        application.getNetworkManager().requestSendInAppPurchaseOrder(payload, signatureData);

        // The progress dialog is posted to the main looper, so callers on any thread can use this
        // method; a RuntimeException from showing it is only logged.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getDialogHelper().showProgressDialog(
                            SEND_DIALOG_TAG, application.getString(R.string.dialog_please_wait_title));
                } catch (RuntimeException e) {
                    logFailedShowProgress(e);
                }
            }
        });
    }

    private void logFailedShowProgress(RuntimeException e) {
        if (application.getResources().getBoolean(R.bool.fabric_enabled)) {
            Exception ex = new Exception(e.getMessage());
            Crashlytics.getInstance().core.logException(ex);
        }
    }

    /**
     * Builds an id such as "testpayment-[<current user id>]-[<current epoch millis>]".
     */
    private void fillFakeOrderId(GooglePurchaseOrder order) {
        StringBuilder builder = new StringBuilder();
        builder.append("testpayment-[").append(application.getUserManager().getCurrentUserId())
                .append("]-[").append(System.currentTimeMillis()).append("]");
        order.setOrderId(builder.toString());
    }

    @Override
    public void initPaymentStrategy(Activity activity) {
        unBindService(activity);

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, 1);

        bindedActivity = activity;
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        unBindService(activity);
    }

    /**
     * Unbinds only when a different activity holds the earlier binding. Re-initialising with the
     * same activity, as the DeadObjectException path does, binds again without unbinding.
     * Unbinding a service that is not bound is caught and only logged.
     */
    private void unBindService(Activity activity) {
        if (bindedActivity != null && bindedActivity != activity) {
            try {
                bindedActivity.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Debug.logD(LOG_TAG, "Try to unbind unbinded service in GWStrategy");
            }
        }
    }

    @Override
    public boolean checkUserIsFree(PaymentVariantData paymentVariant) {
        String firstAction = paymentVariant.getFirstAction();
        return firstAction != null && firstAction.contains(MEMBERSHIP);
    }

    /**
     * Puts a stock built from the given values into gwStocks, replacing any stock with the same
     * SKU. It sets no amount, developer payload or default flag, unlike parsed stocks.
     */
    public void addTestStock(String sku, double amountPerPeriod, double amountPerDay,
                             String currencySymbol, String title, String currency,
                             int periodInDays, String periodType, String packageDesciption) {
        GooglePlayStock testStock = new GooglePlayStock();
        testStock.setAmountPerPeriod(amountPerPeriod);
        testStock.setAmountPerDay(amountPerDay);
        testStock.setCurrencySymbol(currencySymbol);
        testStock.setPackageTitle(title);
        testStock.setCurrency(currency);
        testStock.setPeriodInDays(periodInDays);
        testStock.setSku(sku);
        testStock.setPeriodType(periodType);
        testStock.setDescription(packageDesciption);
        gwStocks.put(sku, testStock);
    }

    @Override
    public boolean hasMoreFeatureDescriptions() {
        return false;
    }
}
