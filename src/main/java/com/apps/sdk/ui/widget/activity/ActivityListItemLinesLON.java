/*
 * Shows an activity row with its own layout and background. It overrides the fillTime and
 * bindScreenName methods of the base class to show the event time through getTime and to put an
 * online-status icon after the sender's login. The application is cast in init after the base init
 * and is used to reach the date-time utilities and the resource manager.
 */
package com.apps.sdk.ui.widget.activity;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

import tn.network.core.models.data.profile.Profile;

public class ActivityListItemLinesLON extends ActivityListItem {

    private DatingApplication application;

    public ActivityListItemLinesLON(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        application = (DatingApplication) getContext().getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_activities_lines_lon;
    }

    @Override
    protected void fillTime(NotificationData data) {
        // Uses getTime on the event's timestamp, whereas the BDU row uses getTimeDiffString.
        time.setText(application.getDateTimeUtils().getTime(data.getTime()));
    }

    @Override
    protected void bindScreenName(Profile profile) {
        name.setText(profile.getLogin());

        // The icon is set only while the user is online and is cleared otherwise, so a recycled row
        // does not keep a stale icon.
        if (getResources().getBoolean(R.bool.Activities_Item_Name_OnlineStatus) && profile.isOnline()) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, application.getResourceManager().getOnlineStatusResId(profile), 0);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.bg_activity_list_item_lon;
    }
}
