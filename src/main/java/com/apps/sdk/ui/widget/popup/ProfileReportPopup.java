/*
 * Popup offering report and block actions for a profile. The constructor inflates a layout chosen
 * by the app's UI constructor and measures it so its size is known before showing. It wires each
 * action to call the optional callback and then dismiss the popup. The block label can be changed
 * after construction.
 */
package com.apps.sdk.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class ProfileReportPopup extends PopupWindow {

    private ProfileReportCallback profileReportCallback;
    private DatingApplication application;
    private final TextView btnBlockText;

    public interface ProfileReportCallback {
        void onReportButtonClicked();

        void onBlockButtonClicked();
    }


    public ProfileReportPopup(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
        View contentView = LayoutInflater.from(context).inflate(application.getUiConstructor().getProfileReportPopupLayoutId(), null);
        setContentView(contentView);
        // Measuring with UNSPECIFIED specs gives the content's natural size, so callers can read
        // getMeasuredWidth and getMeasuredHeight to position the popup before it is shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the popup, and focusable lets it take key events such as back. A
        // transparent background drawable is set as well, since a popup without a background may
        // not dismiss on outside touches on older platform versions.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_Dialog);

        View userActionReport = contentView.findViewById(R.id.user_action_report);
        View userActionBlock = contentView.findViewById(R.id.user_action_block);
        btnBlockText = (TextView) contentView.findViewById(R.id.btn_block);

        userActionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one a tap only dismisses the popup.
                if (profileReportCallback != null) {
                    profileReportCallback.onReportButtonClicked();
                }
                dismiss();
            }
        });

        userActionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileReportCallback != null) {
                    profileReportCallback.onBlockButtonClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * The listeners read this field at click time, so the callback can be set before or after
     * showing.
     */
    public void setProfileReportCallback(ProfileReportCallback blockCallback) {
        this.profileReportCallback = blockCallback;
    }

    /**
     * The text changes without a new measure, so the sizes from the constructor stay the same
     * until the window lays the content out again.
     */
    public void setBlockButtonTitle(@StringRes int textRes) {
        btnBlockText.setText(textRes);
    }

    /**
     * Before the popup is shown this returns the height measured in the constructor.
     */
    public int getMeasuredHeight() {
        return getContentView().getMeasuredHeight();
    }

    public int getMeasuredWidth() {
        return getContentView().getMeasuredWidth();
    }
}
