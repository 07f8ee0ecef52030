package com.apps.sdk.ui.widget.activity;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.INotificationContainer;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.profile.Profile;

/**
 * Row view for one notification in the activities list. Subclasses change the layout, background,
 * time text or screen-name styling through the protected hooks, and init runs from the
 * constructor.
 */
public class ActivityListItem extends FrameLayout implements INotificationContainer {

    /**
     * Custom drawable states that let the background selector show a pending-delete row or an
     * unread row.
     */
    private final static int[] STATE_TO_DELETE = {R.attr.state_to_delete};
    private final static int[] STATE_UNREAD = {R.attr.state_unread};

    private UserPhotoSection userPhotoSection;
    private ImageView icon;
    private TextView body;
    protected TextView time;
    protected TextView name;

    private DatingApplication application;

    protected int totalItemsCount;

    private boolean isToDelete;
    private boolean isUnread;

    public ActivityListItem(Context context) {
        super(context);
        init();
    }

    /**
     * Runs inside the super constructor call of subclasses, so subclass field initializers have
     * not run yet when an override executes.
     */
    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        // The inflated layout must supply every id looked up below; getLayoutId is overridable, so
        // any replacement layout needs the same ids.
        inflate(getContext(), getLayoutId(), this);
        userPhotoSection = (UserPhotoSection) findViewById(R.id.user_photo_section);
        icon = (ImageView) findViewById(R.id.activity_icon);
        body = (TextView) findViewById(R.id.activity_message);
        time = (TextView) findViewById(R.id.activity_time);
        name = (TextView) findViewById(R.id.activity_screenname);
        setBackgroundResource(getBackgroundResource());

        userPhotoSection.setProgressImage(R.drawable.Chat_Avatar_Progress);
        userPhotoSection.setProgressImagePadding(0);
        userPhotoSection.setProgressBottomPadding(0);
        userPhotoSection.hideProgressText();
        userPhotoSection.setPhotoFadeOut(true);
    }

    protected int getLayoutId() {
        return R.layout.list_item_activities;
    }

    protected int getBackgroundResource() {
        return R.drawable.bg_activity_list_item;
    }

    @Override
    public void bindNotification(NotificationData data, int position) {

        // Throws IllegalArgumentException for any type other than the four handled in
        // fillNotificationData.
        fillNotificationData(data);

        Profile profile = application.getUserManager().findUserById(data.getSenderId());

        //Set screen name and load user photo
        if (profile != null && profile.isInited()) {
            bindScreenName(profile);
            userPhotoSection.bindData(profile);
        } else {
            if (userPhotoSection != null) {
                userPhotoSection.setCurrentStateLoading();
            }

            // When the sender is not cached or not yet inited, the row shows a loading photo and no
            // screen name, and asks the network for the profile.
            name.setText("");
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            application.getNetworkManager().requestUserInfo(data.getSenderId(), "ActivitiesListAdapter.getView");
        }
    }

    protected void bindScreenName(Profile profile) {
        name.setText(profile.getLogin());

        if (getResources().getBoolean(R.bool.Activities_Item_Name_OnlineStatus)) {
            name.setCompoundDrawablesWithIntrinsicBounds(application.getResourceManager().getOnlineStatusResId(profile), 0, 0, 0);
        }
    }

    protected void fillNotificationData(final NotificationData data) {

        int bodyTextResource;
        switch (data.getType()) {
            case WINK:
                bodyTextResource = R.string.notification_list_body_wink;
                icon.setImageResource(R.drawable.ic_notification_list_wink);
                break;
            case ASK_FOR_PHOTO:
                bodyTextResource = R.string.notification_list_body_ask_for_a_photo;
                icon.setImageResource(R.drawable.ic_notification_list_request_photo);
                break;
            case ASK_FOR_PHOTO_UPLOADED:
                bodyTextResource = R.string.notification_list_body_ask_for_photo_uploaded;
                icon.setImageResource(R.drawable.ic_notification_list_request_photo);
                break;
            case VISITOR:
                bodyTextResource = R.string.notification_list_body_visitor;
                icon.setImageResource(R.drawable.ic_notification_list_visitors);
                break;
            default:
                throw new IllegalArgumentException("Wrong notification type in list");
        }
        body.setText(bodyTextResource);
        fillTime(data);
        // Only stores the flag and does not refresh the drawable state, so the unread look shows
        // when the state is next rebuilt.
        setItemUnread(data.isUnread());
    }

    protected void fillTime(NotificationData data) {
        time.setText(application.getDateTimeUtils().getTimeDiffString(data.getTime()));
    }

    public void setItemToDelete(boolean isToDelete) {
        this.isToDelete = isToDelete;
        // Forces onCreateDrawableState to run again so the background picks up the new flag at
        // once.
        refreshDrawableState();
    }

    public void setItemUnread(final boolean isUnread) {
        this.isUnread = isUnread;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two extra slots for custom states. Only one is merged, because to-delete takes
        // priority over unread.
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 2);

        if (isToDelete) {
            mergeDrawableStates(drawableStates, STATE_TO_DELETE);
        } else if (isUnread) {
            mergeDrawableStates(drawableStates, STATE_UNREAD);
        }

        return drawableStates;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }
}
