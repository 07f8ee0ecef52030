/*
 * Shows one membership package as a row with its length in days, a price per day and an optional
 * badge line in priceTotal. init inflates the layout and finds the three text views, and
 * bindPaymentItem later fills them from a Stock. bindPaymentItem first lets the payment manager
 * process the stock's intro price. For users in the SPLIT_REBOOST_FRA split it may overwrite the
 * stock's amounts. It then picks the badge from that split, the intro-prices view variant and the
 * period type. getStock returns the stock stored by the last bind.
 */
package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.Locale;

import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.payapi.Stock;

public class PerDayMembershipPaymentItem extends MembershipPaymentItem {

    public PerDayMembershipPaymentItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // getLayoutId is called here, so a subclass that overrides it changes what is inflated,
        // and whichever layout it returns must contain the three ids looked up below.
        inflate(getContext(), getLayoutId(), this);
        setBackgroundResource(R.drawable.bg_membership_pay_item);
        setClickable(true);
        priceTotal = (TextView) findViewById(R.id.price_total);
        title = (TextView) findViewById(R.id.title);
        pricePerPeriod = (TextView) findViewById(R.id.price_per_period);
    }

    protected int getLayoutId() {
        return R.layout.item_pay_membership_split_per_day;
    }

    @Override
    public void bindPaymentItem(Stock stock, Stock altStock) {

        // Stored before any change, so getStock returns this same object, including any amounts
        // overwritten below.
        this.stock = stock;

        DatingApplication app = (DatingApplication) getContext().getApplicationContext();
        // Runs before any price is read, so every amount shown reflects the payment manager's
        // intro-price processing of this stock.
        app.getPaymentManager().processStockIntroPrice(stock);
        String periodType = stock.getPeriodType();
        boolean isPeriodTypeDay = periodType.equalsIgnoreCase("D");
        boolean isPeriodTypeWeek = periodType.equalsIgnoreCase("W");
        boolean isRebootAFBtestUser = app.getUserManager().isCurrentUserForSplit(SplitType.SPLIT_REBOOST_FRA);
        // Only day or week stocks for users in this split are changed: total, per-period and
        // per-day amounts are all set to 0.39 on the Stock passed in.
        if ((isPeriodTypeDay || isPeriodTypeWeek) && isRebootAFBtestUser) {
            stock.setAmount(0.39);
            stock.setAmountPerPeriod(0.39);
            stock.setAmountPerDay(0.39);
        }

        title.setText(stock.getPeriodInDays() + " " + getResources().getString(R.string.payment_days_lowercase));

        PaymentPeriodFormatter formatter = new PaymentPeriodFormatter(getContext());

        String currencySymbol = stock.getCurrencySymbol();
        // The day period name is always used, because the price shown is per day whatever the
        // stock's own period type.
        String periodName = formatter.formatPeriod("D");

        // With symbol "$" and a per-day amount of 0.39 this gives "$ 0.39" plus the period name.
        // The decimal separator follows the default locale.
        String pricePerDayRaw = String.format(Locale.getDefault(), "%s %.2f %s", currencySymbol, stock.getAmountPerDay(), periodName);
        pricePerPeriod.setText(pricePerDayRaw);
        String totalPrompt = getResources().getString(R.string.payment_total_prompt);
        String totalPriceRaw = String.format(Locale.getDefault(), "%s %s %.2f", totalPrompt, currencySymbol, stock.getAmount());
        // Users in the split see a fixed discount badge on day stocks, and the badge is hidden for
        // every other period.
        if (isRebootAFBtestUser) {
            if (isPeriodTypeDay) {
                priceTotal.setTextColor(getResources().getColor(R.color.Pay_Membership_Special));
                priceTotal.setText("Discount offer 93%");
                priceTotal.setVisibility(VISIBLE);
            } else {
                priceTotal.setVisibility(GONE);
            }
        } else {
            // Variant 0 shows a special-offer label for day stocks or a saving against altStock.
            // Other variants show the stock's own discount only when it is an intro offer.
            if (app.getPaymentManager().getIntroPricesViewVariant() == 0) {
                if (isPeriodTypeDay) {
                    priceTotal.setTextColor(getResources().getColor(R.color.Pay_Membership_Special));
                    priceTotal.setText(R.string.payment_special_offer);
                } else {
                    if (altStock != null) {
                        final double altAmount = altStock.getOriginalAmountPerDay();
                        final double amount = stock.getOriginalAmountPerDay();
                        // Savings compare original per-day prices. An altStock at 1.00 and this
                        // stock at 0.60 give an economy of 0.40 and 40.0 percent, shown as the
                        // save text followed by "40%".
                        final double economy = altAmount - amount;
                        final double percents = economy / altAmount * 100;
                        final int roundedPercents = (int) Math.round(percents);
                        String save = getResources().getString(R.string.payment_save);
                        priceTotal.setText(save + " " + roundedPercents + "%");
                        priceTotal.setVisibility(VISIBLE);
                    } else {
                        priceTotal.setVisibility(GONE);
                    }
                }
            } else {
                if (stock.isIntro()) {
                    priceTotal.setTextColor(getResources().getColor(R.color.Pay_Membership_Special));
                    priceTotal.setText("Discount offer " + stock.getDiscount());
                    priceTotal.setVisibility(VISIBLE);
                } else {
                    priceTotal.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public Stock getStock() {
        return stock;
    }

}
