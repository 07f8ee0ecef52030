/*
 * Two-button radio group for choosing male or female, which keeps the chosen Gender in a field for
 * registration forms. Constructor arguments or XML attributes pick the layout, background, button
 * width and initial gender. init inflates the layout, finds the buttons, installs this view as the
 * group's own check listener and checks the initial button. A check change updates the field, then
 * notifies an optional outside check listener and the GenderSelectorListener. bindData and
 * collectData move the gender between the view and RegistrationData.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.ui.widget.logininput.RegistrationDataBindable;

import tn.network.core.models.data.profile.Gender;

public class GenderSelector extends MaterialRadioGroup implements MaterialRadioGroup.OnCheckedChangeListener, IGenderSelector, RegistrationDataBindable {
    protected View maleButton;
    protected View femaleButton;
    /**
     * Defaults to MALE; readAttrs and onCheckedChanged overwrite it.
     */
    @NonNull
    protected Gender gender = Gender.MALE;
    protected int imageBackgroundId;
    /**
     * Button width in pixels; 0 or less keeps the widths from the layout.
     */
    protected int size;
    private GenderSelectorListener genderSelectorListener;
    /**
     * Must be set before init runs, because setLayoutId called later does not inflate again.
     */
    private int layoutId;
    /**
     * Listener set by outside callers, held apart so that the group's own listener slot stays this
     * view.
     */
    private OnCheckedChangeListener externalCheckedListener;


    public GenderSelector(Context context) {
        super(context);
        // The plain constructors use default background and layout and leave size at 0.
        imageBackgroundId = getDefaultBackgroundId();
        layoutId = getDefaultLayoutId();
        init(context);
    }

    public GenderSelector(Context context, @LayoutRes int layoutId) {
        super(context);
        imageBackgroundId = getDefaultBackgroundId();
        this.layoutId = layoutId;
        init(context);
    }

    public GenderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
        init(context);
    }

    protected void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GenderSelector);
        // A missing attribute falls back to MALE's index.
        gender = Gender.valueOfIndex(a.getInt(R.styleable.GenderSelector_gender, Gender.MALE.getIndex()));
        // getDimensionPixelOffset truncates, so 48.7px becomes 48.
        size = a.getDimensionPixelOffset(R.styleable.GenderSelector_size, 0);
        imageBackgroundId = a.getResourceId(R.styleable.GenderSelector_android_background, getDefaultBackgroundId());
        layoutId = a.getResourceId(R.styleable.GenderSelector_genderSelectorLayoutId, getDefaultLayoutId());
        a.recycle();
    }

    protected int getDefaultLayoutId() {
        return R.layout.section_gender_selector;
    }

    protected void init(Context context) {
        inflate(context, layoutId, this);
        setBackgroundResource(imageBackgroundId);
        initButtons();

        if (size > 0) {
            maleButton.getLayoutParams().width = size;
            femaleButton.getLayoutParams().width = size;
        }
        // In the layout editor no listener is attached and no button is checked.
        if (!isInEditMode()) {
            // Passes this view, which the override below hands to the group.
            setOnCheckedChangeListener(this);
            setGender(gender);
        }
    }

    protected void initButtons() {
        maleButton = findViewById(R.id.gender_selector_male);
        femaleButton = findViewById(R.id.gender_selector_female);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // GenderSelector instances go to the group; any other listener is stored and called from
        // onCheckedChanged after the gender field is updated.
        if(listener instanceof GenderSelector){
            super.setOnCheckedChangeListener(listener);
        } else {
            externalCheckedListener = listener;
        }
    }

    @Override
    public void onCheckedChanged(MaterialRadioGroup group, int checkedId) {
        // Acts only when the button with checkedId is now checked, so callbacks for a button being
        // unchecked are ignored. An id other than the two buttons leaves gender unchanged but
        // still notifies the listeners.
        if(((CompoundButton)group.findViewById(checkedId)).isChecked()) {
            if (checkedId == R.id.gender_selector_male) {
                gender = Gender.MALE;
            } else if (checkedId == R.id.gender_selector_female) {
                gender = Gender.FEMALE;
            }

            if(externalCheckedListener != null){
                externalCheckedListener.onCheckedChanged(group, checkedId);
            }

            if (genderSelectorListener != null) {
                genderSelectorListener.onGenderSelected(gender);
            }
        }
    }

    @Override
    @NonNull
    public Gender getGender() {
        return gender;
    }

    @Override
    public void setGender(@Nullable Gender gender) {
        // Null keeps the current selection.
        if (gender == null) {
            return;
        }
        switch (gender){
            case MALE:
                // The field is not set here; it changes only through the check callback.
                check(R.id.gender_selector_male);
                break;
            case FEMALE:
                check(R.id.gender_selector_female);
                break;
        }
    }

    public GenderSelectorListener getGenderSelectorListener() {
        return genderSelectorListener;
    }

    public void setGenderSelectorListener(GenderSelectorListener genderSelectorListener) {
        this.genderSelectorListener = genderSelectorListener;
    }

    /**
     * Affects only the two buttons, not the group view itself.
     */
    public void setClickable(boolean clickable) {
        maleButton.setClickable(clickable);
        femaleButton.setClickable(clickable);
    }

    @Override
    public void bindData(RegistrationData data) {
        setGender(data.getGender());
    }

    @Override
    public void collectData(RegistrationData data) {
        // Writes the last checked gender, or the initial one if nothing was checked since.
        data.setGender(gender);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }

    @Override
    public boolean validateData() {
        // The field always holds a gender, so there is nothing to reject.
        return true;
    }
}
