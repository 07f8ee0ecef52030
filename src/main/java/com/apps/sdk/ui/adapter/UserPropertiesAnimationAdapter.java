/*
 * Shows profile property rows through UserInfoAdapter with a one-time entrance animation. When
 * animation is enabled, each position slides in from the right and fades in the first time it is
 * bound, with a start delay that grows with its position.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.apps.sdk.R;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserPropertiesAnimationAdapter extends UserInfoAdapter {

    private static final int X_INITIAL_OFFSET = 100;
    private static final int DELAY = 300;
    private static final int ANIMATION_DURATION = 600;
    private static final float TRANSPARENT_ALPHA = 0.0f;
    private static final float VISIBLE_ALPHA = 1.0f;

    private final boolean animate;

    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2.0f);
    /**
     * Positions already animated; binding one of them again does not replay the animation.
     */
    private List<Integer> animatedPositions = new ArrayList<>();

    public UserPropertiesAnimationAdapter(@NonNull Context context, @NonNull List<UserInfoItem> list, boolean animate) {
        super(context, list, null, R.layout.item_list_profile_property);
        this.animate = animate;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (animate && !animatedPositions.contains(position)) {
            animatedPositions.add(position);
            final View view = holder.itemView;
            runEnterAnimation(view, position);
        }
    }

    private void runEnterAnimation(View view, int position) {
        // Starts 100 pixels to the right and fully transparent, then moves to its resting place at
        // full opacity.
        view.setTranslationX(X_INITIAL_OFFSET);
        view.setAlpha(TRANSPARENT_ALPHA);

        // The delay is 300 ms times the position, so row 0 starts at once and row 3 after 900 ms;
        // each run lasts 600 ms and slows toward the end.
        view.animate()
                .translationX(0)
                .setStartDelay(DELAY * position)
                .alpha(VISIBLE_ALPHA)
                .setInterpolator(decelerateInterpolator)
                .setDuration(ANIMATION_DURATION)
                .start();
    }

}
