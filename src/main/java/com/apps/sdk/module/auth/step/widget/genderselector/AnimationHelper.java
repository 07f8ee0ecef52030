/*
 * Builds the shared scale-and-fade animator that the gender widgets use for the tick inside each
 * button and for the buttons themselves when the selector fades in.
 */
package com.apps.sdk.module.auth.step.widget.genderselector;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class AnimationHelper {

	static Animator createButtonInAnimator(View checkable, long animationDuration, boolean isIn) {
		// When isIn is true the view scales from 0.5 to 1 and fades from alpha 0 to 1; when false
		// it runs the reverse, shrinking to half size while fading out.
		float startValue = isIn ? 0.5f : 1f;
		float endValue = isIn ? 1f : 0.5f;
		float alphaStartValue = isIn ? 0f : 1f;
		float alphaEndValue = isIn ? 1f : 0f;
		ObjectAnimator scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(checkable,
				PropertyValuesHolder.ofFloat("scaleX", startValue, endValue),
				PropertyValuesHolder.ofFloat("scaleY", startValue, endValue),
				PropertyValuesHolder.ofFloat("alpha", alphaStartValue, alphaEndValue));

		scaleInAnimator.setDuration(animationDuration);
		scaleInAnimator.setInterpolator(new DecelerateInterpolator());
		return scaleInAnimator;
	}
}
