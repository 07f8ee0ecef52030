/*
 * Drives the payment flow end to end. openMain loads the billing service singleton with the three
 * PRODUCTS entries, logs a user in, and waits until the payment manager holds the side-menu zone,
 * a strategy and stocks. openPaymentPage then asks the manager to show the side-menu page and
 * builds the activity that call starts. The first test checks the listed packages and clicks the
 * month row. The second hands the manager a billing result directly. Both tests end with
 * assertStillLocked. The billing singleton is reset before and after each test so that products
 * and purchases do not carry over into the next test.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;

import com.android.vending.billing.UnpaidBillingService;
import com.apps.sdk.R;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.payment.GoogleWalletStrategy;
import com.apps.sdk.ui.activity.PaymentActivity;
import com.apps.sdk.ui.fragment.payment.AltMembershipFragment;
import com.apps.sdk.ui.fragment.payment.AltPaymentSuccessFragment;
import com.apps.sdk.ui.widget.payment.MembershipPaymentItem;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The payment page opened from the left menu's upgrade item, and a purchase through the billing
 * stand-in, which answers unpaid: paid features stay locked.
 */
public class PaymentTest extends GeoAppTestCase {

    /** What the store knows of the products the server offers (the server's /payapi/gwStocks ids). */
    private static final String[][] PRODUCTS = {
            {"membership.7", "Week (Dating)", "4990000"},
            {"membership.30", "Month (Dating)", "14990000"},
            {"membership.90", "Three months (Dating)", "29970000"}};

    /**
     * Runs after each test so that purchases added by one test are gone before the next test loads
     * the store.
     */
    @After
    public void clearStore() {
        UnpaidBillingService.getInstance().reset();
    }

    /**
     * Builds the SKU details JSON for one PRODUCTS row: id, title, price in micros and the GBP
     * currency. For the month row, 14990000 micros is 14.99 GBP.
     */
    private static String details(String[] product) {
        return "{\"productId\":\"" + product[0] + "\",\"title\":\"" + product[1]
                + "\",\"price_amount_micros\":" + product[2] + ",\"price_currency_code\":\"GBP\","
                + "\"description\":\"- Unlimited chat\\n- See who liked you\"}";
    }

    /** Logs in, opens the main screen and waits for the server's payment zones and the store's stocks. */
    private MainActivityGeo openMain() throws InterruptedException {
        UnpaidBillingService store = UnpaidBillingService.getInstance();
        // Clears anything left by an earlier run, so that after the loop the store holds exactly
        // the three PRODUCTS entries.
        store.reset();
        for (String[] product : PRODUCTS) {
            store.addSkuDetails(details(product));
        }
        addUser("me@example.com", "Me", "male");
        logIn("me@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        PaymentManager payments = app.getPaymentManager();
        // All three conditions must hold before the page can list anything: the side-menu payment
        // URL, a chosen strategy, and non-empty stocks. Up to 15 s is allowed for them.
        assertTrue(waitFor(() -> payments.isPaymentUrlExist(PaymentZone.SIDE_MENU)
                && payments.getPaymentStrategy() != null && !payments.isStocksEmpty(), 15000));
        return activity;
    }

    /**
     * Does what the menu's upgrade item does (MenuFragment.showPaymentPage) and opens the payment
     * activity it starts.
     */
    private PaymentActivity openPaymentPage(MainActivityGeo main) throws InterruptedException {
        // The active zone is set before showPaymentPage, as the menu item does, so the page opens
        // for the side-menu zone.
        app.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SIDE_MENU);
        app.getPaymentManager().showPaymentPage(app.getPaymentManager().getSideMenuPaymentZone());
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda pass the started intent out, since a lambda may
        // only capture effectively final locals. Polling goes on until an activity start has been
        // recorded.
        assertTrue(waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(PaymentActivity.class.getName(), started[0].getComponent().getClassName());
        // The activity is built from the recorded intent, so it receives whatever extras the
        // manager put in that intent.
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, started[0]).setup().get();
        // Waits until the list has laid out at least one row. paymentList is looked up on each
        // check because the view may not exist yet.
        assertTrue(waitFor(() -> paymentList(page) != null && paymentList(page).getChildCount() > 0, 5000));
        return page;
    }

    private static RecyclerView paymentList(Activity page) {
        return (RecyclerView) page.findViewById(R.id.payment_list);
    }

    /**
     * Depth-first search for the first fragment of the given type. Each fragment is tested before
     * its children are searched, and only added fragments have their child manager searched.
     * Returns null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T> T findFragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T child = fragment.isAdded() ? findFragment(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Shared final checks: the current user is not paid, the geo-feature zone still has a payment
     * URL, and both sending and viewing sent photos are off.
     */
    private void assertStillLocked() {
        PaymentManager payments = app.getPaymentManager();
        assertFalse(app.getUserManager().getCurrentUser().isPaid());
        assertTrue(payments.isPaymentUrlExist(PaymentZone.GEO_FEATURE));
        assertFalse(payments.isSendPhotoAllowed());
        assertFalse(payments.isViewSentPhotosAllowed());
    }

    @Test
    public void paymentPageShowsServerStocksAndPurchaseUnlocksNothing() throws Exception {
        MainActivityGeo main = openMain();
        PaymentActivity page = openPaymentPage(main);

        List<String> texts = shownTexts(page);
        // The prompt resource holds HTML markup. Html.fromHtml turns it into the plain text a
        // TextView shows, so the two strings can be compared.
        assertTrue(texts.toString(), texts.contains(Html.fromHtml(app.getString(R.string.payment_prompt_from_side_menu)).toString()));
        assertTrue(texts.toString(), texts.contains("7 days"));
        assertTrue(texts.toString(), texts.contains("30 days"));
        assertTrue(texts.toString(), texts.contains("90 days"));
        // The per-day figure fits the month product: 14.99 / 30 ≈ 0.4997, which rounds to 0.50.
        // The week (4.99 / 7 ≈ 0.71) and three-month (29.97 / 90 ≈ 0.33) products give other
        // values.
        assertTrue(texts.toString(), texts.contains("GBP 0.50 per day"));

        // The user picks the month package: the store stand-in has billing unavailable.
        RecyclerView list = paymentList(page);
        // Every row must span the full list width, and only the row whose stock SKU is
        // membership.30 is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            MembershipPaymentItem item = (MembershipPaymentItem) list.getChildAt(i);
            assertEquals(list.getWidth(), item.getWidth());
            if ("membership.30".equals(item.getStock().getSku())) {
                item.performClick();
            }
        }
        // The condition never holds, so this is a fixed 1.5 s pause that lets the click's
        // asynchronous work end before the checks.
        waitFor(() -> false, 1500);

        assertStillLocked();
        // Finding the membership fragment still present shows the page did not move on after the
        // click.
        assertNotNull(findFragment(page.getSupportFragmentManager(), AltMembershipFragment.class));
    }

    @Test
    public void storePurchaseTheServerRefusesUnlocksNothing() throws Exception {
        MainActivityGeo main = openMain();
        PaymentActivity page = openPaymentPage(main);

        // Only the test makes the store report a purchase; the server cannot verify it.
        JsonObject purchase = new JsonObject();
        // The fields follow the in-app billing purchase JSON. developerPayload carries the month
        // product's details string.
        purchase.addProperty("orderId", "GPA.1");
        purchase.addProperty("packageName", app.getPackageName());
        purchase.addProperty("productId", PRODUCTS[1][0]);
        purchase.addProperty("purchaseTime", 1L);
        purchase.addProperty("developerPayload", details(PRODUCTS[1]));
        purchase.addProperty("purchaseToken", "token");
        String order = purchase.toString();
        // Records the purchase in the store under the same SKU as productId, with the same JSON
        // and signature that the result intent carries.
        UnpaidBillingService.getInstance().addPurchase("membership.30", order, "signature");
        Intent result = new Intent();
        // RESPONSE_CODE 0 is the billing OK code, so the result is handed over as a completed
        // purchase.
        result.putExtra("RESPONSE_CODE", 0);
        result.putExtra("INAPP_PURCHASE_DATA", order);
        result.putExtra("INAPP_DATA_SIGNATURE", "signature");
        // What PaymentActivity.onActivityResult hands on when the store's purchase screen returns.
        app.getPaymentManager().onActivityResult(GoogleWalletStrategy.REQUEST_CODE_IN_APP_BILLING,
                Activity.RESULT_OK, result);

        // The refused order is kept to be sent again, and nothing is unlocked meanwhile.
        assertTrue(waitFor(() -> order.equals(app.getPreferenceManager().getInAppPurchaseData()), 15000));
        // A short pause after the order is stored, so that any late unlock would be caught by the
        // checks below.
        waitFor(() -> false, 500);
        assertStillLocked();
        // No success fragment and the membership fragment still present: the page stays on the
        // offer.
        assertNull(findFragment(page.getSupportFragmentManager(), AltPaymentSuccessFragment.class));
        assertNotNull(findFragment(page.getSupportFragmentManager(), AltMembershipFragment.class));
    }
}
