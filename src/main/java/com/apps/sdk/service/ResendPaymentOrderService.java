/*
 * Resends a subscription purchase order to the server for the purchase whose developer payload
 * came in the intent. Each intent stores the payload and binds to the Play in-app billing service
 * if no binding is held. Once connected, the service looks up owned subscriptions and sends every
 * one whose payload matches. The send result arrives in onServerAction: success clears the saved
 * purchase data, and so does a 481 code. Any other failure saves the purchase data and schedules
 * another resend five minutes later.
 */
package com.apps.sdk.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;

import tn.network.core.models.data.payment.GooglePurchaseOrder;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.actions.inappbilling.SendPurchaseOrderAction;

public class ResendPaymentOrderService extends IntentService {
    /**
     * Intent extra holding the developer payload to match against owned purchases.
     */
    public static final String KEY_PAYLOAD = "KEY_PAYLOAD";
    private static final String TAG = ResendPaymentOrderService.class.getCanonicalName();
    private DatingApplication application;
    private IInAppBillingService billingService;
    /**
     * Payload from the latest intent, read by resendOrder whenever it runs, including from the
     * binding callback and the delayed retry.
     */
    private String pendingPayload;


    /**
     * Failure code handled like success: the saved purchase data is cleared and no retry is
     * scheduled.
     */
    private static final int ACCEPTABLE_SERVER_ERROR = 481;

    /**
     * 5 * 60 * 1000 = 300000 ms, that is, five minutes between retries.
     */
    private static final int PURCHASE_ORDER_RESEND_PERIOD = 5 * 60 * 1000;

    public ResendPaymentOrderService() {
        super(ResendPaymentOrderService.class.getCanonicalName());
    }

    /**
     * On connect, the billing interface is kept and the pending order is resent at once. On
     * disconnect, the reference is cleared so that the next intent binds again.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Debug.logD(TAG, "onServiceDisconnected");
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Debug.logD(TAG, "onServiceConnected billingService == null " + (billingService == null));
            billingService = IInAppBillingService.Stub.asInterface(service);
            resendOrder();
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        application = (DatingApplication) getApplication();
        // Registers this service for server-action responses, so the send result reaches
        // onServerAction.
        application.getNetworkManager().registerServerActions(this);

        String payload = intent.getStringExtra(KEY_PAYLOAD);
        Debug.logD(TAG, "ResendPaymentOrderService onHandleIntent " + payload);
        pendingPayload = payload;
        // The order is resent only once a binding exists; a fresh bind defers resendOrder to
        // onServiceConnected.
        if (billingService == null) {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // Binds through the application context with BIND_AUTO_CREATE, which creates the
            // billing service if it is not running.
            application.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            resendOrder();
        }
    }

    private void resendOrder() {
        // A null or empty payload means there is nothing to resend.
        if (!TextUtils.isEmpty(pendingPayload)) {
            try {
                // Queries owned subscriptions with billing API version 3 and no continuation
                // token.
                Bundle ownedItems = billingService.getPurchases(3, application.getPackageName(), "subs", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                // Only response code 0 proceeds; any other code skips the resend without a retry.
                if (response == 0) {
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    // The data and signature lists are parallel, so index i pairs each purchase
                    // JSON with its signature. Every matching purchase is sent, not only the
                    // first.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        GooglePurchaseOrder order = GsonConfig.getDefault().fromJson(purchaseData, GooglePurchaseOrder.class);
                        // The match compares the payload with the developer payload parsed from
                        // the purchase JSON.
                        if (pendingPayload.equals(order.getDeveloperPayload())) {
                            String signature = signatureList.get(i);
                            application.getNetworkManager().requestSendInAppPurchaseOrder(purchaseData, signature);
                        }
                    }
                }
            } catch (RemoteException e) {
                Debug.logD(TAG, "RemoteException " + e);
            }
        }
    }


    private void onServerAction(SendPurchaseOrderAction action) {
        if (action.isSuccess()) {
            application.getPreferenceManager().clearInAppPurchaseData();
        } else {
            int code = action.getResponse().getMeta().getCode();

            if (code == ACCEPTABLE_SERVER_ERROR) {
                application.getPreferenceManager().clearInAppPurchaseData();
            } else {
                // The retry calls resendOrder again with whatever pendingPayload holds by then.
                // The failed purchase data and signature are also saved in preferences.
                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                resendOrder();
                            }
                        },
                        PURCHASE_ORDER_RESEND_PERIOD);
                application.getPreferenceManager().setInAppPurchaseData(action.getPurchaseData(), action.getSignatureData());
            }
        }
    }

}
