/*
 * Turns a list of TutorialStep objects into ViewPager pages. Each page is inflated from a step
 * layout, then given the step's background color, icon, title and description, and added to the
 * container. The view itself is returned as the page key, so isViewFromObject is a plain equality
 * check and destroyItem only has to remove that view.
 */
package com.apps.sdk.ui.dialog.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.List;

public class TutorialStepsPagerAdapter extends PagerAdapter {

    private List<TutorialStep> items;
    private DatingApplication application;
    protected LayoutInflater inflater;

    public TutorialStepsPagerAdapter(Context context, List<TutorialStep> items) {
        // Keeps the caller's list rather than a copy, so getCount and instantiateItem read that
        // list directly.
        this.items = items;
        // The application context must be a DatingApplication, or this cast throws.
        this.application = (DatingApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.section_tutorial_step, container, false);

        TutorialStep step = items.get(position);

        // getColor turns the color resource id into an ARGB value before it is applied as the page
        // background.
        view.setBackgroundColor(application.getResources().getColor(step.getBgColorResource()));
        ImageView iconView = (ImageView) view.findViewById(R.id.step_icon);
        TextView titleView = (TextView) view.findViewById(R.id.step_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.step_description);
        iconView.setImageResource(step.getIconResource());
        titleView.setText(step.getTitleResource());
        descriptionView.setText(step.getDescriptionResource());

        container.addView(view);
        return view;
    }

}
