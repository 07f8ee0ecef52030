/*
 * A ViewPager that shows Stock packages as cards in a wrapping carousel. With three or more items
 * the adapter reports 10000 pages and maps each page to an item by modulo, and the pager starts
 * near the middle so it can scroll both ways. Each card is tagged with its page index, which
 * onPageScrolled and getCurrentStock use to find it with findViewWithTag. While scrolling, the
 * left card shrinks and loses its highlight as the right card grows and gains it. Subclasses
 * choose the card type through createPackageCard and the start page through selectDefaultItem.
 */
package com.apps.sdk.ui.widget.billing;

import android.animation.IntEvaluator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payapi.Stock;

public class PaymentPackagesPager extends ViewPager implements ViewPager.OnPageChangeListener {
    private static final int FIRST_PAGE = 5001;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.9f;
    public static final int ITEMS_COUNT = 10000;
    /**
     * 1.0 - 0.9, so about 0.1 in float arithmetic: the scale change across one full page swipe.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private CardsAdapter adapter;
    /**
     * Linear integer interpolation, used for the highlight alpha during scrolling.
     */
    private IntEvaluator evaluator = new IntEvaluator();
    private List<Stock> paymentItems = new ArrayList<>();
    private int pagerPaddingBottom;
    private int centralCardPadding = 0;
    private int paddingDivider;

    public PaymentPackagesPager(Context context) {
        super(context);
        init(context);
    }

    public PaymentPackagesPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int packagePagerHeight = context.getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Height);
        // Overwrites any layout params from XML with full width and a fixed resource height.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, packagePagerHeight));

        paddingDivider = context.getResources().getInteger(R.integer.Payment_StockPager_Padding_Divider);
        pagerPaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Padding_Bottom);

        adapter = new CardsAdapter();
        // Keeps three pages alive on each side, so neighbouring cards can be found by tag while
        // scrolling.
        setOffscreenPageLimit(3);
        setPageMargin(getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Card_Margin));
        setAdapter(adapter);
        // Lets the neighbouring cards draw inside the side padding set in onMeasure.
        setClipToPadding(false);
    }

    public void bindPaymentItems(List<Stock> paymentItems) {
        this.paymentItems = paymentItems;
        // The adapter is notified first so its page count reflects the new list before a page is
        // selected.
        adapter.notifyDataSetChanged();
        selectDefaultItem(paymentItems);
    }

    protected void selectDefaultItem(List<Stock> paymentItems) {
        // With fewer than 3 items the adapter count is the real size, so page 5001 would not exist
        // and the current page is kept.
        if (paymentItems.size() >= 3) {
            setCurrentItem(FIRST_PAGE, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {

            // position is the page currently at the left of the visible scroll. Cards carry their
            // page index as a tag.
            PaymentPackageCard leftCard = (PaymentPackageCard) findViewWithTag(position);

            PaymentPackageCard rightCard = (PaymentPackageCard) findViewWithTag(position + 1);

            // For example, offset 0.5 gives a left scale of 1.0 - 0.1 * 0.5 = 0.95, and the right
            // card also reaches 0.95.
            float leftScale = BIG_SCALE - DIFF_SCALE * positionOffset;
            leftCard.setScaleBoth(leftScale);

            // Goes from 1 to 255; offset 0.5 gives 1 + 0.5 * 254 = 128 on the right and 127 on the
            // left.
            int rightAlpha = evaluator.evaluate(positionOffset, 1, 255);
            int leftAlpha = 255 - rightAlpha;

            leftCard.setHighlightAlpha(leftAlpha);

            // There is no right card at the last page of a short, non-wrapping list.
            if (rightCard != null) {
                rightCard.setHighlightAlpha(rightAlpha);
                float rightScale = SMALL_SCALE + DIFF_SCALE * positionOffset;
                rightCard.setScaleBoth(rightScale);
            }
        }

        // The base class receives the pixel offset reduced by 20.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels -20);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private class CardsAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // For example, with 3 items, page 5002 maps to index 1. getCount returns 0 for an
            // empty list, so this is not reached then.
            int currentIndex = position % paymentItems.size();
            Stock currentStock = paymentItems.get(currentIndex);

            PaymentPackageCard packageCard = createPackageCard(SMALL_SCALE, currentStock);
            packageCard.setScaleBoth(SMALL_SCALE);

            // The tag is the virtual page index, not the item index. Scroll handling, clicks and
            // getCurrentStock all look cards up by it.
            packageCard.setTag(position);
            packageCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Tapping a side card smoothly scrolls it to the centre.
                    setCurrentItem(position, true);
                }
            });

            collection.addView(packageCard);
            return packageCard;
        }

        @Override
        public int getCount() {
            // Fewer than 3 items give the real count with no wrapping; otherwise there are 10000
            // virtual pages.
            return paymentItems != null && paymentItems.size() < 3 ? paymentItems.size() : ITEMS_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the card view itself.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @NonNull
    protected PaymentPackageCard createPackageCard(float scale, Stock stock) {
        return new PaymentPackageCard(getContext(), stock, scale);
    }

    public Stock getCurrentStock() {
        // Needs the current page's card to be instantiated; the tag lookup is by virtual page
        // index.
        return ((PaymentPackageCard) findViewWithTag(getCurrentItem())).getStock();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int cardMargin = getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Card_Margin);
        // A fixed 80 pixels added to the change-detection value below.
        int includedWidth = 10 * 8;
        // cardPadding only detects changes; the applied side padding is width / paddingDivider.
        // For example, width 1080 with divider 6 gives 180 px on each side.
        int cardPadding = ((int) (getMeasuredWidth() * adapter.getPageWidth(getCurrentItem())) / 2) + cardMargin + includedWidth;

        // Padding is reset only when the computed value changes, for example after a width change.
        if (centralCardPadding != cardPadding) {
            centralCardPadding = cardPadding;

            setPadding(getMeasuredWidth() / paddingDivider, 0, getMeasuredWidth() / paddingDivider, pagerPaddingBottom);
        }
    }
}
