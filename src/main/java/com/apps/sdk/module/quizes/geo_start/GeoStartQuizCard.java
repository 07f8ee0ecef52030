/*
 * Quiz card view that inflates its layout into itself, adds a rounded-corner layer filled with the
 * background colour inside the card container, and shows the single question passed to bindData.
 */
package com.apps.sdk.module.quizes.geo_start;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.RoundedCornerLayout;

/**
 * The class represents the quiz card itself
 */

public class GeoStartQuizCard extends FrameLayout {


    private TextView cardQuestion;
    private FrameLayout cardContainer;

    public GeoStartQuizCard(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.geo_start_quiz_card, this);
        cardContainer = (FrameLayout) findViewById(R.id.lon_card_container);

        // The corner radius comes from a dimension resource, so the mask's rounding follows that
        // value.
        RoundedCornerLayout roundedCornerLayout = new RoundedCornerLayout(context);
        roundedCornerLayout.setCornerRadius(getContext().getResources().getDimensionPixelOffset(R.dimen.StartGeoQuiz_Card_CornerRadius));
        cardContainer.addView(roundedCornerLayout);
        // The height is set after addView because the container supplies default layout params
        // only once the child is added.
        roundedCornerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View backgroundMask = new View(getContext());
        backgroundMask.setBackgroundColor(getContext().getResources().getColor(R.color.backgroundColor));
        // The mask is added first and then given match-parent params, so it fills the rounded
        // layout completely.
        roundedCornerLayout.addView(backgroundMask);
        backgroundMask.setLayoutParams(layoutParams);

        cardQuestion = (TextView) findViewById(R.id.quiz_question);
    }

    public void bindData(String question){
        cardQuestion.setText(question);
    }
}
