/*
 * GenderSwitch variant with the sides swapped, both for reading and for setting the gender. Its
 * onToggle only updates the stored gender; no GenderSelectorListener is notified.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import tn.network.core.models.data.profile.Gender;

/**
 * Switch with sides reversed: the right position is male and any other is female.
 */
public class GenderSwitchLON extends GenderSwitch {
    public GenderSwitchLON(Context context) {
        super(context);
    }

    public GenderSwitchLON(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onToggle(int position) {
        if (position == POSITION_RIGHT) {
            gender = Gender.MALE;
        } else {
            gender = Gender.FEMALE;
        }
    }

    @Override
    public void setGender(@Nullable Gender gender) {
        if (gender == null) {
            return;
        }
        switch (gender){
            case MALE:
                // MALE maps to the right side here, matching onToggle above.
                toggle(POSITION_RIGHT);
                break;
            case FEMALE:
                toggle(POSITION_LEFT);
                break;
        }
    }

}
