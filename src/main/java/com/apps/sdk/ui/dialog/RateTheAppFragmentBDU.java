/*
 * Runs a short rate-the-app quiz that switches between like, rate, feedback and thanks sections
 * inside one layout. onCreate logs that the screen was shown and records that fact in preferences.
 * initUI then wires each button to hide one section and show the next, log analytics events, or
 * leave via onBackPressed. The positive outcomes, a store rating or sent feedback, post
 * BusEventRateAppAccepted on the event bus. The fragment supplies its own toolbar, found in initUI
 * and returned by getCustomToolbar.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRateAppAccepted;
import com.apps.sdk.manager.RateTheAppPopupManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.fragment.BaseContentFragment;

import tn.network.core.models.data.SplitType;

public class RateTheAppFragmentBDU extends BaseContentFragment {

    private DatingApplication application;

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_the_app_bdu;
    }

    @Override
    public String getTitle() {
        return getString(R.string.short_quiz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (DatingApplication) getActivity().getApplication();
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SHOW_LIKEAPP_OK);
        // Because the preference is set on creation, the screen counts as shown even if the user
        // leaves without answering.
        application.getPreferenceManager().setRateAppAfterPaymentAlreadyShown();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI needs getView, which is only available once the view exists, so it runs here
        // rather than in onCreate.
        initUI();
    }

    private void initUI() {
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar_rate);

        getView().findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The sections are looked up once and captured as final locals so the click listeners can
        // toggle them.
        final View sectionLikeTheApp = getView().findViewById(R.id.like_the_app_section);
        final View sectionRateTheApp = getView().findViewById(R.id.rate_the_app_section);
        final View sectionSendFeedback = getView().findViewById(R.id.send_feedback_section);
        final View sectionThanks = getView().findViewById(R.id.thanks_section);

        getView().findViewById(R.id.button_like_app_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The split bucket picks the flow: bucket 1 shows the rate section first, bucket 2
                // opens the market at once, and any other bucket leaves the yes button doing
                // nothing.
                if (application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 1)) {
                    sectionLikeTheApp.setVisibility(View.GONE);
                    sectionRateTheApp.setVisibility(View.VISIBLE);

                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_LIKEAPP_OK);
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SHOW_RATEAPP_OK);
                } else if (application.getUserManager().isCurrentUserForSplit(SplitType.RATE_THE_APP_SPLIT, 2)) {
                    rateApp();
                }
            }
        });

        getView().findViewById(R.id.button_like_app_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "no" answer leads to the feedback form instead of the rating section.
                sectionLikeTheApp.setVisibility(View.GONE);
                sectionSendFeedback.setVisibility(View.VISIBLE);

                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SHOW_FBBANNER_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_DISLIKEAPP_OK);
            }
        });

        getView().findViewById(R.id.button_like_app_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        getView().findViewById(R.id.button_rate_app_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        getView().findViewById(R.id.button_rate_app_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_NORATE_OK);
                getActivity().onBackPressed();
            }
        });

        final EditText feedBackText = (EditText) getView().findViewById(R.id.feedback_text);

        getView().findViewById(R.id.button_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an empty field shows a toast and keeps the form open, while any
                // non-empty text, even spaces only, moves on to the thanks section.
                if (TextUtils.isEmpty(feedBackText.getText().toString())) {
                    Toast.makeText(getContext(), R.string.you_cant_send_empty_message, Toast.LENGTH_LONG).show();
                } else {
                    sectionSendFeedback.setVisibility(View.GONE);
                    sectionThanks.setVisibility(View.VISIBLE);

                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_FBBANNER_OK);
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SHOW_THNBANNER_OK);

                    // Sent feedback counts as acceptance and posts the same event that rateApp
                    // posts.
                    application.getEventBus().post(new BusEventRateAppAccepted());

                    // The thanks section stays visible for THANKS_SHOW_PERIOD, after which the
                    // screen closes itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the user may have left the screen during the delay
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, RateTheAppPopupManager.THANKS_SHOW_PERIOD);
                }
            }
        });

        getView().findViewById(R.id.button_send_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_NOFB_OK);
                getActivity().onBackPressed();
            }
        });

    }

    private void rateApp() {
        // Opens the store, logs the click, posts acceptance and closes this screen, in that order.
        // It serves both the bucket 2 yes button and the rate button.
        application.getFragmentMediator().showAndroidMarket();
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_CLICK_RATEAPP_OK);

        application.getEventBus().post(new BusEventRateAppAccepted());
        getActivity().onBackPressed();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean hasCustomToolbar() {
        // Reports a custom toolbar, but getCustomToolbar returns null until initUI has found it.
        return true;
    }
}
