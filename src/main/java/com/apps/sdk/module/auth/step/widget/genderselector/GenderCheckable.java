/*
 * Draws one gender choice as a square button: an inactive icon sits under an active icon and a
 * tick, and the alpha of those two follows the checked state. init reads the gender and the
 * initial checked state from XML attributes and sets the alphas directly, with no animation. Later
 * changes go through setChecked, which animates the active icon and the tick together and tells
 * the listener only when the button becomes checked. A parent selector registers as that listener
 * and decides what happens to the other button.
 */
package com.apps.sdk.module.auth.step.widget.genderselector;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.ui.widget.IGenderSelector;

import tn.network.core.models.data.profile.Gender;

/**
 * Custom view that represents a pair of "inactive" and "active" icons
 * overlaid on top of each other with an "alpha" value that is set according to the {@link #isChecked}
 * value.
 * The class also has gender status and determines the nature of the end result (male or female icon view)
 */
public class GenderCheckable extends FrameLayout implements Checkable {

	private ImageView activeIconView;
	private View tickView;
	private boolean isChecked = false;
	/**
	 * Short system animation time, read once in init.
	 */
	private long animationDuration;
	private IGenderSelector.GenderSelectorListener genderSelectorListener;
	/**
	 * The animation now running, if any; it is cancelled before a new one starts and cleared when
	 * it ends.
	 */
	private AnimatorSet activeAnimator;
	private Gender gender;
	private static final String TAG = "GenderCheckable";

	public GenderCheckable(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	public GenderCheckable(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		View view = inflate(context, R.layout.widget_gender_checkable, this);
		ImageView inactiveIconView = (ImageView) view.findViewById(R.id.gender_selector_inactive_icon);
		activeIconView = (ImageView) view.findViewById(R.id.gender_selector_active_icon);
		tickView = view.findViewById(R.id.gender_selector_tick);

		if (attrs != null) {
			// Values not set in XML fall back to the default style attribute.
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GenderCheckable, defStyleAttr, 0);
			isChecked = a.getBoolean(R.styleable.GenderCheckable_android_checked, false);
			int genderExtra = a.getInt(R.styleable.GenderCheckable_gender, Gender.MALE.getIndex());
			gender = Gender.valueOfIndex(genderExtra);
		}
		// Covers a null attribute set and the case where valueOfIndex gives null. A gender other
		// than MALE or FEMALE leaves both image views without icons here.
		gender = gender == null ? Gender.MALE : gender;

		if (gender == Gender.MALE) {
			inactiveIconView.setImageResource(R.drawable.ic_gender_man_normal);
			activeIconView.setImageResource(R.drawable.ic_gender_man_active);
		} else if (gender == Gender.FEMALE) {
			inactiveIconView.setImageResource(R.drawable.ic_gender_woman_normal);
			activeIconView.setImageResource(R.drawable.ic_gender_woman_active);
		}

		// The initial state is applied without animation, so a view declared checked shows as
		// checked at once.
		float checkedAlphaValue = isChecked ? 1f : 0f;
		activeIconView.setAlpha(checkedAlphaValue);
		tickView.setAlpha(checkedAlphaValue);
	}


	@Override
	protected void onMeasure(int originalWidthMeasureSpec, int originalHeightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(originalWidthMeasureSpec);
		int heightSize = MeasureSpec.getSize(originalHeightMeasureSpec);

		// Measures as a square on the smaller side. For example, width 300 and height 200 pass the
		// height spec for both dimensions, so the view gets at most 200 by 200.
		if (widthSize > heightSize) {
			super.onMeasure(originalHeightMeasureSpec, originalHeightMeasureSpec);
		} else {
			super.onMeasure(originalWidthMeasureSpec, originalWidthMeasureSpec);
		}
	}

	@Override
	public boolean performClick() {
		// Toggles before calling super, so any click listener already sees the new state.
		toggle();
		return super.performClick();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

	@Override
	public void setChecked(boolean isChecked) {
		// Skipping an unchanged value avoids restarting the animation. It also stops
		// StepGenderSelector.setGender, which calls setChecked on both buttons, from firing the
		// listener again.
		if (isChecked != isChecked()) {
			this.isChecked = isChecked;
			animate(isChecked());

			// Only a change to checked is reported; unchecking is silent.
			if (genderSelectorListener != null && isChecked()) {
				genderSelectorListener.onGenderSelected(gender);
			}
		}

	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	public void setGenderSelectorListener(IGenderSelector.GenderSelectorListener genderSelectorListener) {
		this.genderSelectorListener = genderSelectorListener;
	}

	private void animate(boolean isChecked) {
		// Cancelling first keeps fast toggles from running two animators on the same views.
		if (activeAnimator != null) {
			activeAnimator.cancel();
		}

		activeAnimator = new AnimatorSet();
		Animator activeIconViewAnimator = createIconViewAnimator(isChecked);
		Animator buttonInAnimator = AnimationHelper.createButtonInAnimator(tickView, animationDuration, isChecked);
		activeAnimator.playTogether(activeIconViewAnimator, buttonInAnimator);
		activeAnimator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the reference so the next animate finds nothing left to cancel.
				activeAnimator = null;
			}
		});
		activeAnimator.start();
	}

	private Animator createIconViewAnimator(boolean isChecked) {
		float alphaValue = isChecked ? 1f : 0f;

		// Passing a single value animates from the current alpha, so an interrupted fade continues
		// from where it stopped.
		ObjectAnimator activeIconAnimator = ObjectAnimator.ofFloat(activeIconView, "alpha", alphaValue);
		activeIconAnimator.setDuration(animationDuration);
		activeIconAnimator.setInterpolator(new DecelerateInterpolator());

		return activeIconAnimator;
	}
}
