/*
 * Holds a male and a female GenderCheckable from an inflated layout. Once a gender is set, the
 * matching button is checked and the other unchecked. Each button reports a new selection to
 * onGenderSelected, which calls setGender to update both buttons and then passes the gender on to
 * an outside listener. The class also binds, validates and collects the gender for registration
 * data, and can fade both buttons in.
 */
package com.apps.sdk.module.auth.step.widget.genderselector;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.ui.widget.IGenderSelector;
import com.apps.sdk.ui.widget.logininput.RegistrationDataBindable;

import tn.network.core.models.data.profile.Gender;

/**
 * The ViewGroup class, implements the processing selection of sex and behavior switching of two GenderCheckable
 */
public class StepGenderSelector extends LinearLayout implements IGenderSelector.GenderSelectorListener, IGenderSelector, RegistrationDataBindable {

    private long animationDuration;
    private GenderCheckListener genderCheckListener;
    /**
     * Fade-in set from startInAnimation; it is cancelled if that method runs again.
     */
    private AnimatorSet activeAnimator;
    /**
     * Current selection; null until a button is picked or a gender is bound.
     */
    private Gender gender;
    GenderCheckable maleCheckable;
    GenderCheckable femaleCheckable;

    public StepGenderSelector(Context context) {
        super(context);
        init(context);
    }

    public StepGenderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepGenderSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StepGenderSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @SuppressLint("WrongViewCast")
    private void init(Context context) {
        setOrientation(VERTICAL);
        // Uses the long system animation time, unlike the short time used inside each button.
        animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // The layout from getLayoutId must contain GenderCheckable views with the male and female
        // ids, because the listener calls below need both.
        View view = inflate(context, getLayoutId(), this);

        maleCheckable = (GenderCheckable) view.findViewById(R.id.gender_selector_male);
        femaleCheckable = (GenderCheckable) view.findViewById(R.id.gender_selector_female);

        maleCheckable.setGenderSelectorListener(this);
        femaleCheckable.setGenderSelectorListener(this);
    }

    /**
     * Subclasses may override this to supply another layout with the same ids.
     */
    protected int getLayoutId() {
        return R.layout.section_gender_selector_step;
    }

    public void startInAnimation() {
        if (activeAnimator != null) {
            activeAnimator.cancel();
        }

        activeAnimator = new AnimatorSet();

        // Both buttons grow from half size and fade in at the same time.
        Animator malesAnimator = AnimationHelper.createButtonInAnimator(maleCheckable, animationDuration, true);
        Animator womenAnimator = AnimationHelper.createButtonInAnimator(femaleCheckable, animationDuration, true);
        activeAnimator.playTogether(malesAnimator, womenAnimator);
        activeAnimator.start();
    }

    @Override
    public void onGenderSelected(Gender gender) {
        setGender(gender);

        if (genderCheckListener != null) {
            genderCheckListener.onGenderCheck(gender);
        }
    }

    @Override
    public
    @Nullable
    Gender getGender() {
        return gender;
    }

    @Override
    public void setGender(@Nullable Gender gender) {
        this.gender = gender;
        // A null gender only clears the field and leaves both buttons as they are.
        if (gender != null) {
            // Making the checked button unclickable stops a tap from toggling it off, so the
            // selection can only move to the other gender.
            maleCheckable.setClickable(gender != Gender.MALE);
            maleCheckable.setChecked(gender == Gender.MALE);

            femaleCheckable.setClickable(gender != Gender.FEMALE);
            femaleCheckable.setChecked(gender == Gender.FEMALE);
        }
    }

    public void setGenderCheckListener(GenderCheckListener genderCheckListener) {
        this.genderCheckListener = genderCheckListener;
    }

    public interface GenderCheckListener {
        void onGenderCheck(Gender gender);
    }

    @Override
    public void bindData(RegistrationData registrationData) {
        setGender(registrationData.getGender());
    }

    @Override
    public boolean validateData() {
        // Registration data counts as valid only once some gender is chosen.
        return gender != null;
    }

    @Override
    public void collectData(RegistrationData registrationData) {
        registrationData.setGender(gender);
    }
}
