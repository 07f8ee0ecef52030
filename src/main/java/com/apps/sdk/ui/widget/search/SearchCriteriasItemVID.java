/*
 * Expandable search criterion row with a title and a current value. Tapping the header notifies a
 * listener and toggles a radio list of options with animations. Options come from a string list or
 * from property titles, and each becomes a styled RadioButton. Checking a radio updates
 * currentIndex, and collapsing writes that option's text into the current-value field. Options
 * must be bound before setCurrentValue or expandOrCollapse, since both look them up by index.
 */
package com.apps.sdk.ui.widget.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.manager.AnimationManager;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Property;

public class SearchCriteriasItemVID extends FrameLayout {

    private TextView itemTitle;
    private TextView currentValue;

    private RadioGroup itemsList;
    private AppCompatImageView arrow;
    private RelativeLayout itemContainer;
    private int currentIndex;
    /**
     * Starts empty. bindItemsFromPropertyList appends to it, while bindItems replaces it with the
     * caller's list.
     */
    private List<String> items = new ArrayList<>();
    private SearchCriteriasItemListener listener;
    private static final int ANIM_DURATION = 100;
    private boolean expanded;

    public interface SearchCriteriasItemListener {
        void onClick(View view);
    }

    public SearchCriteriasItemVID(@NonNull Context context) {
        super(context);
        init();
    }

    public SearchCriteriasItemVID(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each call adds one radio button per item to the group, in list order.
     */
    public void bindItems(List<String> items) {
        this.items = items;
        initItems();
    }

    /**
     * Titles are appended in the property list's order, so on a first bind option indexes match
     * the property indexes.
     */
    public void bindItemsFromPropertyList(List<Property> items) {
        for (Property property : items) {
            this.items.add(property.getTitle());
        }
        initItems();
    }

    public void setListener(SearchCriteriasItemListener listener) {
        this.listener = listener;
    }

    public void setTitle(String text) {
        itemTitle.setText(text);
    }

    /**
     * index must lie within the bound items, or items.get throws IndexOutOfBoundsException, as it
     * does for any index on an empty list.
     */
    public void setCurrentValue(int index) {
        currentIndex = index;
        currentValue.setText(items.get(index));
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void init() {
        inflate(getContext(), R.layout.search_criterias_item, this);
        itemTitle = (TextView) findViewById(R.id.item_title);
        currentValue = (TextView) findViewById(R.id.item_current_value);
        arrow = (AppCompatImageView) findViewById(R.id.ic_arrow_down);
        itemContainer = (RelativeLayout) findViewById(R.id.title_container);
        itemsList = (RadioGroup) findViewById(R.id.items_list);
        itemsList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked view id into its position in the group, which matches the
                // index in items because buttons are added in list order.
                currentIndex = group.indexOfChild(group.findViewById(checkedId));
            }
        });

        itemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be set before the header is tapped. Passing expanded makes a
                // collapsed row expand and an expanded row collapse.
                listener.onClick(SearchCriteriasItemVID.this);
                expandOrCollapse(expanded);
            }
        });

    }

    private void initItems() {
        for (int i = 0; i < items.size(); i++) {
            // The themed context wrapper gives each created button the SearchCriteriasItem_Vid
            // style.
            RadioButton radioButton = new RadioButton(new ContextThemeWrapper(getContext(), R.style.SearchCriteriasItem_Vid), null, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            radioButton.setText(items.get(i));
            itemsList.addView(radioButton, params);
        }
    }

    /**
     * true collapses: the arrow rotates from 180 to 0, the value fades in from alpha 0 to 1, and
     * the selected button scales from full size to half. false runs the reverse, with the button's
     * height growing from 0.
     */
    public void expandOrCollapse(boolean collapse) {
        // Options must be bound so that a button exists at currentIndex, since setChecked and
        // startAnimation are called on it below.
        RadioButton selectedRadioButton = (RadioButton) itemsList.getChildAt(currentIndex);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(collapse ? 0 : 1, collapse ? 1 : 0);
        alphaAnimation.setDuration(ANIM_DURATION);
        // setFillAfter keeps each view at its end state once the 100 ms animation ends, instead of
        // snapping back.
        alphaAnimation.setFillAfter(true);

        final RotateAnimation rotateAnimation = new RotateAnimation(collapse ? 180 : 0, collapse ? 0 : 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(ANIM_DURATION);
        rotateAnimation.setFillAfter(true);

        final ScaleAnimation scaleAnimation = new ScaleAnimation(collapse ? 1f : 0.5f, collapse ? 0.5f : 1f, collapse ? 1f : 0f, collapse ? 0.5f : 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIM_DURATION);
        scaleAnimation.setFillAfter(true);

        arrow.startAnimation(rotateAnimation);
        currentValue.startAnimation(alphaAnimation);

        if (collapse) {
            AnimationManager.collapse(itemsList);
            // On collapse the value text is refreshed from currentIndex, which the radio listener
            // kept up to date while the list was open.
            setCurrentValue(currentIndex);
        } else {
            AnimationManager.expand(itemsList);
        }

        // Checking the selected button fires the change listener at most with that same index, so
        // currentIndex stays unchanged.
        selectedRadioButton.setChecked(true);
        selectedRadioButton.startAnimation(scaleAnimation);
        // Records the new state, which the next header tap and isExpanded read.
        expanded = !collapse;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
