/*
 * Shows a two-tab panel: a TabLayout above a ViewPager, with emojis on page 0 and stickers on page
 * 1. The constructor builds the inner adapter, then initView inflates the layout, adds the single
 * emoji tab and links tabs and pages. The tabCount field is shared state: setStickersAvailable
 * changes it together with the tab strip, and the adapter returns it as the page count. After each
 * change the adapter is notified so the pager builds or drops the stickers page.
 */
package com.apps.sdk.ui.widget.sticker;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.emojismile.EmojiEditText;
import com.apps.sdk.ui.widget.emojismile.EmojiViewPager;

public class SmilesStickersPager extends RelativeLayout {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SmilesStickersAdapter adapter;

    /**
     * Read by the adapter's getCount. It is 1 after initView and becomes 2 only through
     * setStickersAvailable(true).
     */
    private int tabCount;

    private static final int INDEX_SMILES = 0;
    private static final int INDEX_STICKERS = 1;

    public SmilesStickersPager(Activity context, EmojiEditText emojiEditText, int emojiRows, int emojiColumns) {
        super(context);
        // Must be built before initView, which hands it to the pager. Its constructor reads
        // getContext(), which is already set by super.
        adapter = new SmilesStickersAdapter(emojiEditText, emojiRows, emojiColumns);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.section_smiles_stickers_pager, this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.indicator);

        // the stickers tab is added at runtime by setStickersAvailable
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_sender_section_tab_smiles));
        DatingApplication application = (DatingApplication) getContext().getApplicationContext();

        tabCount = tabLayout.getTabCount();

        // These two listeners link both directions: swiping moves the selected tab, and tapping a
        // tab scrolls the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // The adapter is attached after tabCount is read, so the pager's first getCount call sees
        // 1 page.
        viewPager.setAdapter(adapter);
    }

    public void setStickersAvailable(boolean available) {
        if (available) {
            // The tab is added only when exactly one tab exists, so calling this twice with true
            // still leaves two tabs.
            tabCount = 2;
            if (tabLayout.getTabCount() == 1) {
                tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_sender_section_tab_stickers));
            }
        } else {
            // Removes the tab only if one is present, so repeated false calls are harmless.
            // tabCount drops to 1 either way.
            if (tabLayout.getTabCount() > 1) {
                tabLayout.removeTabAt(INDEX_STICKERS);
            }
            tabCount = 1;
        }
        // Without this the pager keeps its cached page count and never shows or removes the
        // stickers page.
        adapter.notifyDataSetChanged();
    }

    public void hideTabLayout() {
        tabLayout.setVisibility(GONE);
    }

    private class SmilesStickersAdapter extends PagerAdapter {

        private Activity activity;
        private EmojiEditText textEdit;
        private int emojiRows, emojiColumns;

        private SmilesStickersAdapter(EmojiEditText emojiEditText, int emojiRows, int emojiColumns) {
            // This cast holds because the outer constructor accepts only an Activity and passes it
            // to super.
            activity = (Activity) getContext();
            this.textEdit = emojiEditText;
            this.emojiRows = emojiRows;
            this.emojiColumns = emojiColumns;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup page = null;
            // Positions match the index constants: 0 gives the emoji pager bound to the edit text,
            // and 1 gives the stickers grid.
            switch (position) {
                case INDEX_SMILES:
                    page = new EmojiViewPager(activity, textEdit, emojiRows, emojiColumns);
                    break;
                case INDEX_STICKERS:
                    page = new StickersGridView(activity);
                    break;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // The object is the view that instantiateItem added, so removing it undoes that step.
            container.removeView((View) o);
        }
    }
}
