/*
 * Shows how long until like-or-not can be used again, as an HH:MM:SS countdown and a progress bar,
 * with an upgrade button that opens the LIKE_OR_NOT payment page. The unlock moment arrives in the
 * arguments in seconds and is converted to milliseconds in onCreate. initUI measures the time left
 * from now and starts a CountDownTimer that ticks every second and updates both views. The timer
 * is cancelled in onPause and before the upgrade button dismisses the dialog.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;

import java.util.concurrent.TimeUnit;

public class LikeOrNotLimitDialog extends DialogFragment {

    public static final String AVAILABILITY_TIME = "availability_time";

    /**
     * The full wait against which progress is measured: 12 hours, or 43,200,000 ms.
     */
    private static final long COOL_DOWN = TimeUnit.HOURS.toMillis(12);
    private static final int SECONDS_PER_HOUR = 3600;
    private static final int SECONDS_PER_MINUTE = 60;

    long availabilityTime;
    long timeLeft;

    private TextView timeElapsed;
    private ProgressBar progressBar;
    private View upgradeButton;

    private TrialCountDownTimer trialCountDownTimer;
    private DatingApplication application;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        // The argument is in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms. Arguments
        // must be present; a missing key reads as 0.
        availabilityTime = getArguments().getLong(AVAILABILITY_TIME) * 1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lon_limit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = ((DatingApplication) getActivity().getApplication());
        initUI();
    }

    private void initUI() {
        timeElapsed = (TextView)getView().findViewById(R.id.text_elapsed_time);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar_elapsed_time);
        upgradeButton = getView().findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled before dismissing so that no further ticks write to views
                // of a closing dialog.
                trialCountDownTimer.cancel();
                dismiss();
                showPaymentPage();
            }
        });

        // If the unlock time has already passed, timeLeft is zero or negative and CountDownTimer
        // calls onFinish at once, which shows 00:00:00 and a full bar.
        timeLeft = availabilityTime - System.currentTimeMillis();
        trialCountDownTimer = new TrialCountDownTimer(timeLeft, 1000);
        trialCountDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        trialCountDownTimer.cancel();
    }

    public void showPaymentPage() {
        application.getPaymentManager().showPaymentPage(PaymentZone.LIKE_OR_NOT);
    }

    private class TrialCountDownTimer extends CountDownTimer {

        public TrialCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 3,723,500 ms gives 3723 s, then 1 hour, 123 % 60... more exactly 3723 %
            // 3600 = 123 and 123 / 60 = 2 minutes, and 3723 % 60 = 3 seconds, which displays as
            // "01:02:03". Hours are not capped, so a wait of 100 hours or more shows more than two
            // digits.
            long seconds = millisUntilFinished / 1000;
            long hours = seconds / SECONDS_PER_HOUR;
            long minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
            seconds = seconds % SECONDS_PER_MINUTE;

            timeElapsed.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            // Example: with 3 hours left, 10,800,000 / 43,200,000 = 0.25, so progress is 75. With
            // more than 12 hours left the value is negative, and ProgressBar clamps it to its
            // minimum.
            int progress = (int) (100F - millisUntilFinished / (float) COOL_DOWN * 100);
            progressBar.setProgress(progress);
        }

        @Override
        public void onFinish() {
            // Sets the end state explicitly, because the last tick can fire with more than a
            // second remaining.
            timeElapsed.setText("00:00:00");
            progressBar.setProgress(100);
        }
    }
}
