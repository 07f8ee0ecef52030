/*
 * When one button is checked, the group unchecks the others among the checkable buttons found
 * anywhere under its children. It does this by putting its own listener on each button as children
 * are added and taking it off when they are removed. checkedId follows the checked button's id. A
 * guard flag keeps the listener from reacting to the unchecks it makes itself. check(id) goes
 * through the same listener, because it calls setChecked.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group for any checkable buttons (such as the material library's radio buttons), also when
 * they sit deeper in nested layouts: checking one unchecks the others. The listener hears of
 * every button whose checked state changes, the unchecked ones too.
 */
public class MaterialRadioGroup extends LinearLayout {

    /**
     * Told when a button of the group changes its checked state.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MaterialRadioGroup group, @IdRes int checkedId);
    }

    /**
     * Buttons are kept in the order they were found, and each carries buttonListener; a
     * CompoundButton holds only one such listener, so any earlier listener is replaced.
     */
    private final List<CompoundButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Holds the checked button's id or View.NO_ID; when children are added, the last checked
     * button found wins.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set while the listener unchecks the other buttons, so the callbacks fired by those
     * setChecked(false) calls return at once instead of running the loop again.
     */
    private boolean protectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                protectFromCheckedChange = true;
                List<CompoundButton> unchecked = new ArrayList<>();
                for (CompoundButton button : buttons) {
                    if (button != buttonView && button.isChecked()) {
                        button.setChecked(false);
                        unchecked.add(button);
                    }
                }
                // The flag is cleared before notifying, so a listener that calls check() gets a
                // full uncheck pass.
                protectFromCheckedChange = false;
                checkedId = buttonView.getId();
                // Events come in this order: first each button just unchecked, then the newly
                // checked one. For example, checking B while A was checked tells the listener A's
                // id, then B's.
                for (CompoundButton button : unchecked) {
                    notifyListener(button.getId());
                }
            } else if (checkedId == buttonView.getId()) {
                checkedId = View.NO_ID;
            }
            notifyListener(buttonView.getId());
        }
    };

    public MaterialRadioGroup(Context context) {
        super(context);
    }

    public MaterialRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Walks the whole subtree of the added child, so buttons in nested layouts join the group
        // too.
        collectButtons(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        List<CompoundButton> removed = new ArrayList<>();
        findButtons(child, removed);
        for (CompoundButton button : removed) {
            // Takes the listener off, so a button that has left the group no longer unchecks its
            // former members.
            button.setOnCheckedChangeListener(null);
            buttons.remove(button);
        }
    }

    private void collectButtons(View view) {
        List<CompoundButton> found = new ArrayList<>();
        findButtons(view, found);
        for (CompoundButton button : found) {
            // A button already in the list is skipped, so adding it twice neither duplicates it
            // nor hooks it twice.
            if (!buttons.contains(button)) {
                buttons.add(button);
                button.setOnCheckedChangeListener(buttonListener);
                if (button.isChecked()) {
                    checkedId = button.getId();
                }
            }
        }
    }

    /**
     * Searches depth first; a CompoundButton is taken as it is, without looking inside it.
     */
    private static void findButtons(View view, List<CompoundButton> found) {
        if (view instanceof CompoundButton) {
            found.add((CompoundButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findButtons(group.getChildAt(i), found);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Checks the button with this id, unchecking the others.
     */
    public void check(@IdRes int id) {
        // Only the first button with a matching id counts, and an unknown id does nothing. A
        // button that is already checked is left alone, so no event fires.
        for (CompoundButton button : buttons) {
            if (button.getId() == id) {
                if (!button.isChecked()) {
                    button.setChecked(true);
                }
                return;
            }
        }
    }

    private void notifyListener(int id) {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
