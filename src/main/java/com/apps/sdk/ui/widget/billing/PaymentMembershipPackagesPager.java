/*
 * Membership pager that labels each card with how much it saves per day against the most expensive
 * package, and opens on the default package. bindPaymentItems must record maxPriceStock before the
 * base class rebuilds pages, because createPackageCard reads it through getSpecialPropositionText.
 * The start page is searched forward from the middle of the 10000-page virtual range.
 */
package com.apps.sdk.ui.widget.billing;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import tn.network.core.models.data.payapi.Stock;

public class PaymentMembershipPackagesPager extends PaymentPackagesPager implements ViewPager.OnPageChangeListener{
    public static final int ITEMS_COUNT = 10000;
    /**
     * 10000 / 2 + 1 = 5001, the same start page the base pager uses.
     */
    private static final int FIRST_PAGE = ITEMS_COUNT / 2 + 1;
    private Stock maxPriceStock;

    public PaymentMembershipPackagesPager(Context context) {
        super(context);
    }

    public PaymentMembershipPackagesPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindPaymentItems(List<Stock> paymentItems) {
        maxPriceStock = findMaxPriceStock(paymentItems);
        super.bindPaymentItems(paymentItems);
    }

    private Stock findMaxPriceStock(List<Stock> paymentItems) {
        // An empty list makes Collections.max throw NoSuchElementException.
        Stock maxCostStock = Collections.max(paymentItems, new Comparator<Stock>() {
            @Override
            public int compare(Stock lhs, Stock rhs) {
                // A stock with period type "D" compares as greater than any other, so one of them
                // becomes the max when present. Otherwise the higher original per-day amount wins,
                // and equal amounts count lhs as greater.
                if (lhs.getPeriodType().equals("D")) return 1;
                if (rhs.getPeriodType().equals("D")) return -1;
                return lhs.getOriginalAmountPerDay() >= rhs.getOriginalAmountPerDay() ? 1 : -1;
            }
        });
        return maxCostStock;
    }

    @Override
    protected void selectDefaultItem(List<Stock> paymentItems) {
        // Falls back to the first item when none is default. If several are default, the loop
        // keeps the last one.
        Stock defaultStock = paymentItems.get(0);
        for (Stock stock : paymentItems) {
            if (stock.isDefault()) {
                defaultStock = stock;
            }
        }
        int defaultStockIndex = paymentItems.indexOf(defaultStock);
        // first page at or after the middle of the virtual range that shows the default stock
        int firstIndex = FIRST_PAGE;
        // For example, with 3 items and a default at index 1: 5001 % 3 = 0, then 5002 % 3 = 1, so
        // page 5002 is chosen. The loop ends within one list length.
        while (firstIndex % paymentItems.size() != defaultStockIndex) {
            firstIndex++;
        }
        setCurrentItem(firstIndex, false);
    }

    private String getSpecialPropositionText(Stock pack) {
        // The most expensive stock and "D" stocks get an empty label, which the card then leaves
        // unset.
        if (pack == maxPriceStock || pack.getPeriodType().equals("D")) {
            return "";
        }
        double maxCost = maxPriceStock.getOriginalAmountPerDay();
        // Ceiling of the per-day saving; for example, maxCost 2.0 and pack 1.45 gives (0.55 / 2.0)
        // * 100 = 27.5, which rounds up to 28.
        int percent = (int) Math.ceil(((maxCost - pack.getOriginalAmountPerDay()) / maxCost) * 100);
        // The %% yields a literal percent sign, so the result reads "save 28%".
        return String.format(Locale.getDefault(), "save %s%%", percent);
    }

    @NonNull
    @Override
    protected PaymentPackageCard createPackageCard(float scale, Stock stock) {
        // The cast holds because the card was just created as a membership card.
        PaymentPackageCard paymentPackageCard = new PaymentMembershipPackageCard(getContext(), stock, scale);
        ((PaymentMembershipPackageCard) paymentPackageCard).setSpecialPropositionText(getSpecialPropositionText(stock));
        return paymentPackageCard;
    }
}
