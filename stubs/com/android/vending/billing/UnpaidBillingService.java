// Stand-in for the Google Play store's billing service (not to be had here). It answers unpaid:
// no purchase can be made (getBuyIntent says billing is unavailable), getPurchases lists no owned
// items, and getSkuDetails knows no products. Only a test's own call may add a purchase
// (addPurchase) or product details (addSkuDetails); reset() clears them.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public final class UnpaidBillingService extends IInAppBillingService.Stub {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final UnpaidBillingService INSTANCE = new UnpaidBillingService();

    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();
    private final ArrayList<String> skuDetails = new ArrayList<>();

    private UnpaidBillingService() {
    }

    public static UnpaidBillingService getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: makes the store report an owned item, with its purchase JSON and signature.
     */
    public synchronized void addPurchase(String sku, String purchaseJson, String signature) {
        ownedSkus.add(sku);
        purchaseData.add(purchaseJson);
        signatures.add(signature);
    }

    /**
     * For tests only: makes the store describe a product (a JSON object string, as DETAILS_LIST
     * holds).
     */
    public synchronized void addSkuDetails(String skuDetailsJson) {
        skuDetails.add(skuDetailsJson);
    }

    /** For tests only: back to the unpaid state. */
    public synchronized void reset() {
        ownedSkus.clear();
        purchaseData.clear();
        signatures.clear();
        skuDetails.clear();
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        // Lists all added products; the Play service returns only those requested in skusBundle.
        result.putStringArrayList("DETAILS_LIST", new ArrayList<>(skuDetails));
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return result;
    }
}
