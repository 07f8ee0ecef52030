/*
 * Gender picker built on a two-position sliding switch, which keeps the chosen Gender in a field
 * for registration forms. It installs itself as the switch's toggle listener, reads the initial
 * gender and button width from the same attributes as GenderSelector, and moves the switch to the
 * matching position. onToggle turns a position into a gender and tells the optional
 * GenderSelectorListener. bindData and collectData move the value to and from RegistrationData.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.ui.widget.logininput.RegistrationDataBindable;

import tn.network.core.models.data.profile.Gender;

/**
 * Sliding switch for gender: the left position is male and any other position is female.
 */
public class GenderSwitch extends SlidingToggleSwitchView implements SlidingToggleSwitchView.OnToggleListener, IGenderSelector, RegistrationDataBindable {
    @NonNull
    protected Gender gender = Gender.MALE;
    /**
     * Width for both sides in pixels; 0 keeps the layout widths.
     */
    protected int size;
    private GenderSelectorListener genderSelectorListener;

    public GenderSwitch(Context context) {
        super(context);
        // The code-only constructor skips readAttrs, so size stays 0 and gender stays MALE.
        init();
    }

    public GenderSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
        init();

    }

    protected void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GenderSelector);
        gender = Gender.valueOfIndex(a.getInt(R.styleable.GenderSelector_gender, Gender.MALE.getIndex()));
        size = a.getDimensionPixelOffset(R.styleable.GenderSelector_size, 0);
        a.recycle();
    }

    protected void init() {
        // Registered before setGender runs, so any toggle callback for the initial position
        // reaches onToggle.
        setOnToggleListener(this);
        if (size > 0) {
            // btnLeft and btnRight come from the parent switch.
            btnLeft.getLayoutParams().width = size;
            btnRight.getLayoutParams().width = size;
        }
        if (!isInEditMode()) {
            setGender(gender);
        }
    }


    @Override
    @NonNull
    public Gender getGender() {
        return gender;
    }

    @Override
    public void setGender(@Nullable Gender gender) {
        if (gender == null) {
            return;
        }
        // The field is not written here; it changes only through onToggle.
        switch (gender){
            case MALE:
                toggle(POSITION_LEFT);
                break;
            case FEMALE:
                toggle(POSITION_RIGHT);
                break;
        }
    }

    public GenderSelectorListener getGenderSelectorListener() {
        return genderSelectorListener;
    }

    public void setGenderSelectorListener(GenderSelectorListener genderSelectorListener) {
        this.genderSelectorListener = genderSelectorListener;
    }

    @Override
    public void bindData(RegistrationData data) {
        setGender(data.getGender());
    }

    @Override
    public void collectData(RegistrationData data) {
        data.setGender(gender);
    }

    @Override
    public void onToggle(int position) {
        if (position == POSITION_LEFT) {
            gender = Gender.MALE;
        } else {
            gender = Gender.FEMALE;
        }

        // Called on every onToggle call, whether or not the gender changed.
        if (genderSelectorListener != null) {
            genderSelectorListener.onGenderSelected(gender);
        }

    }

    @Override
    public boolean validateData() {
        return true;
    }
}
