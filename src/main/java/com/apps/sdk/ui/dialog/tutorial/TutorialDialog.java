/*
 * Shows a full-screen, frameless tutorial as swipeable pages, one per TutorialStep, with a tab
 * indicator and Skip, Next and OK buttons. Once the activity exists, the step list is filled and
 * then handed to a TutorialStepsPagerAdapter, so steps must be added before the UI is built. Tab
 * selection shows or hides the buttons depending on whether the pager is on the final step. Skip
 * and OK dismiss the dialog, and every dismissal posts BusEventActionCompleted on the
 * application's event bus.
 */
package com.apps.sdk.ui.dialog.tutorial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventActionCompleted;
import com.apps.sdk.ui.widget.SimpleOnTabSelectedListener;
import com.apps.sdk.ui.widget.TutorialTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TutorialDialog extends DialogFragment {

    private DatingApplication application;
    private TutorialTabLayout indicator;
    private ViewPager stepsPager;
    /**
     * The adapter is given this same list and reads it for the page count and page content; it is
     * protected so a subclass can reach it.
     */
    protected List<TutorialStep> steps = new ArrayList<>();

    private View nextButton;
    private View okButton;
    private View skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set here, before the dialog itself is built, so the frameless full-screen theme applies
        // to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFullScreen);
        super.onCreate(savedInstanceState);

        // The cast assumes the app's Application is a DatingApplication; it is kept for the
        // adapter and for posting the event on dismiss.
        application = (DatingApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tutorial, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initUI builds the adapter from steps, so the list must be filled first.
        initSteps();
        initUI();
    }

    private void initSteps() {
        TutorialStep communicateStep = new TutorialStep(R.color.Tutorial_Step_CommunicateFree_Bg, R
                .drawable.ic_tutorial_communicate_free, R.string.tutorial_step_communicate_free_title, R
                .string.tutorial_step_communicate_free_description);

        TutorialStep powerfulSearchStep = new TutorialStep(R.color.Tutorial_Step_PowerfulSearch_Bg, R
                .drawable.ic_tutorial_powerful_search, R.string.tutorial_step_powerful_search_title, R
                .string.tutorial_step_powerful_search_description);

        steps.add(communicateStep);
        steps.add(powerfulSearchStep);
    }

    private void initUI() {
        stepsPager = (ViewPager) getView().findViewById(R.id.steps_pager);
        TutorialStepsPagerAdapter adapter = new TutorialStepsPagerAdapter(application, steps);
        stepsPager.setAdapter(adapter);
        stepsPager.setCurrentItem(0);

        indicator = (TutorialTabLayout) getView().findViewById(R.id.indicator);
        // Links tabs to pages, so each step gets one indicator tab and swiping selects the
        // matching tab.
        indicator.setupWithViewPager(stepsPager);

        indicator.setOnTabSelectedListener(new SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On the last step only the OK button is shown
                boolean lastPage = stepsPager.getCurrentItem() == steps.size() - 1;

                // With two steps the last index is 1: on page 0 Next and Skip show and OK is
                // hidden, and on page 1 only OK shows. The button fields are assigned later in
                // this method but are read only when a tab is selected.
                nextButton.setVisibility(!lastPage ? View.VISIBLE : View.INVISIBLE);
                okButton.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);
                skipButton.setVisibility(!lastPage ? View.VISIBLE : View.INVISIBLE);
            }
        });

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialDialog.this.dismiss();
            }
        };

        skipButton = getView().findViewById(R.id.skip_button);
        skipButton.setOnClickListener(dismissListener);

        nextButton = getView().findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances by one page; Next is hidden on the last step, so this button is not
                // visible when there is no page after the current one.
                stepsPager.setCurrentItem(stepsPager.getCurrentItem() + 1);
            }
        });

        okButton = getView().findViewById(R.id.ok_button);
        okButton.setOnClickListener(dismissListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for any dismissal, including Skip, OK and the system back button, so listeners
        // learn the tutorial ended however it was closed.
        application.getEventBus().post(new BusEventActionCompleted());
    }
}
