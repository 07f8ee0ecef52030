/*
 * Builds a RadioGroup with one button per SafeMode constant, each titled from the constant's name.
 * When the user picks a mode that differs from the stored one, a ChangeSafeModeAction is sent
 * through the network manager. setSafeMode changes the checks with a flag set, so the listener
 * sends nothing.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.apps.sdk.DatingApplication;

import java.util.Locale;

import tn.network.core.models.data.SafeMode;
import tn.phoenix.api.actions.ChangeSafeModeAction;

/**
 * Settings block for the safe mode: one choice per mode, the current one checked. Choosing another
 * mode sends it to the server; the user's profile is then reloaded.
 */
public class SafeModeLayout extends LinearLayout {

    private RadioGroup modesGroup;
    private SafeMode safeMode;
    /**
     * Set only while setSafeMode runs, so a check made by code is not sent back to the server.
     */
    private boolean updatingChecks;

    public SafeModeLayout(Context context) {
        super(context);
        init();
    }

    public SafeModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        modesGroup = new RadioGroup(getContext());
        modesGroup.setOrientation(RadioGroup.VERTICAL);
        addView(modesGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SafeMode[] modes = SafeMode.values();
        for (int i = 0; i < modes.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Each id is the ordinal plus one, which setSafeMode uses to find a mode's button; the
            // tag carries the mode back to the listener.
            button.setId(i + 1);
            button.setTag(modes[i]);
            button.setText(getModeTitle(modes[i]));
            modesGroup.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        modesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports NO_ID, and there is no mode to send for it.
                if (updatingChecks || checkedId == NO_ID) {
                    return;
                }
                SafeMode mode = (SafeMode) group.findViewById(checkedId).getTag();
                // Picking the mode already stored sends nothing.
                if (mode != safeMode) {
                    safeMode = mode;
                    ((DatingApplication) getContext().getApplicationContext()).getNetworkManager()
                            .executePhoenixAction(new ChangeSafeModeAction(mode));
                }
            }
        });
    }

    /**
     * Shows the user's current mode, sending nothing.
     */
    public void setSafeMode(SafeMode safeMode) {
        this.safeMode = safeMode;
        updatingChecks = true;
        if (safeMode == null) {
            modesGroup.clearCheck();
        } else {
            modesGroup.check(safeMode.ordinal() + 1);
        }
        updatingChecks = false;
    }

    private static String getModeTitle(SafeMode mode) {
        // For example, a name such as SOME_MODE becomes "Some mode"; enum names are never empty,
        // so charAt(0) is safe.
        String name = mode.name().toLowerCase(Locale.US).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
