/*
 * Binds an activity row to the sender's profile: login, age, location, online status, an icon and
 * text for the notification type, the time of the event, and a horizontal strip of the sender's
 * media. bindNotification looks the sender up in the user manager. With a full profile it fills
 * the views; otherwise it clears them and asks the network manager for the user's info. init
 * inflates the layout itself without calling the base init, so the fields here are looked up only
 * in this class's layout. Clicks in the photo strip reach onMediaClick and are passed on to the
 * listener given to setListener.
 */
package com.apps.sdk.ui.widget.activity;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer.MediaClickListener;

import java.util.List;
import java.util.Locale;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

public class ActivityListItemLinesBDU extends ActivityListItem implements HorizontalPhotoContainer.MediaClickListener {

    private HorizontalPhotoContainer photoList;
    /**
     * Set through setListener and called directly by onMediaClick, so it must be set before a
     * media click arrives.
     */
    private MediaClickListener listener;
    protected TextView nameAndAction;
    protected TextView time;
    protected AppCompatImageView activityIcon;
    protected TextView nameAndAge;
    protected TextView location;
    protected AppCompatImageView userStatus;

    protected DatingApplication application;

    protected LinearLayout userPhotoContainer;

    public ActivityListItemLinesBDU(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_activities_lines_bdu;
    }

    @Override
    protected void init() {
        // Inflates the layout from getLayoutId into this view. Subclasses that override
        // getLayoutId get their own layout here.
        inflate(getContext(), getLayoutId(), this);
        // The application context is cast to DatingApplication to reach the user, network,
        // date-time and resource managers used while binding.
        application = (DatingApplication) getContext().getApplicationContext();
        photoList = (HorizontalPhotoContainer) findViewById(R.id.horizontal_photo_list);
        nameAndAction = (TextView) findViewById(R.id.name_and_action_text);
        time = (TextView) findViewById(R.id.action_time);
        activityIcon = (AppCompatImageView) findViewById(R.id.activity_icon);
        nameAndAge = (TextView) findViewById(R.id.name_and_age);
        location = (TextView) findViewById(R.id.user_location);
        userStatus = (AppCompatImageView) findViewById(R.id.user_status_icon);

        userPhotoContainer = (LinearLayout) findViewById(R.id.user_activity_photo_container);
    }

    @Override
    public void bindNotification(NotificationData data, int position) {
        Profile profile = application.getUserManager().findUserById(data.getSenderId());

        // Requires a full profile as well. Otherwise it clears any previous binding on a recycled
        // view and requests user info.
        if (profile != null && profile.isInited() && profile.isFullProfile()) {
            // Hides the photo section when the profile has no photos.
            userPhotoContainer.setVisibility(profile.getPhotos().isEmpty() ? GONE : VISIBLE);
            fillNotificationData(data, profile);
            initRecycler(profile.getMedia());
        } else {
            clearSender();
            // The row stays blank until a later bind finds a full profile for this sender.
            application.getNetworkManager().requestUserInfo(data.getSenderId(), "ActivitiesListAdapter.getView");
        }
    }

    /**
     * Clears what a recycled row shows of its previous sender.
     */
    protected void clearSender() {
        userPhotoContainer.setVisibility(GONE);
        nameAndAction.setText("");
        time.setText("");
        location.setText("");
        nameAndAge.setText("");
        activityIcon.setImageDrawable(null);
        userStatus.setImageDrawable(null);
    }

    protected void fillNotificationData(final NotificationData data, Profile profile) {

        int bodyTextResource;
        // Each supported type picks a body text and an icon; WINK, for example, gives the wink
        // text and the wink icon. Any other type throws, so only these four types may reach this
        // row.
        switch (data.getType()) {
            case WINK:
                bodyTextResource = R.string.notification_list_body_wink;
                activityIcon.setImageResource(R.drawable.ic_notification_list_wink_bdu);
                break;
            case ASK_FOR_PHOTO:
                bodyTextResource = R.string.notification_list_body_ask_for_a_photo;
                activityIcon.setImageResource(R.drawable.ic_notification_list_request_photo);
                break;
            case ASK_FOR_PHOTO_UPLOADED:
                bodyTextResource = R.string.notification_list_body_ask_for_photo_uploaded;
                activityIcon.setImageResource(R.drawable.ic_notification_list_request_photo);
                break;
            case VISITOR:
                bodyTextResource = R.string.notification_list_body_visitor;
                activityIcon.setImageResource(R.drawable.ic_notification_list_visitors_bdu);
                break;
            default:
                throw new IllegalArgumentException("Wrong notification type in list");
        }

        String actionText = getContext().getResources().getString(bodyTextResource);
        String nameAge = getContext().getResources().getString(R.string.activity_name_and_age_bdu);
        String nameAction = getContext().getResources().getString(R.string.activity_name_and_action_bdu);
        // The name-and-action format receives the login and the action text, and the result is
        // parsed as HTML, so markup in the format string is rendered rather than shown as text.
        nameAndAction.setText(Html.fromHtml(String.format(Locale.getDefault(), nameAction, profile.getLogin(), actionText)));
        // The time is shown through getTimeDiffString on the event's timestamp.
        time.setText(application.getDateTimeUtils().getTimeDiffString(data.getTime()));
        location.setText(profile.getLocationString());
        // Formats the login and the age into the name-and-age string using the default locale.
        nameAndAge.setText(String.format(Locale.getDefault(), nameAge, profile.getLogin(), profile.getAge()));
        userStatus.setImageResource(application.getResourceManager().getOnlineStatusResId(profile));
    }

    protected void initRecycler(List<Media> list) {
        // An empty list skips binding, and the strip is not cleared here.
        if (!list.isEmpty()) {
            photoList.bindMedias(list, this);
        }
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMediaClick(Media media) {
        // Forwards the click from the photo strip to the listener set through setListener.
        listener.onMediaClick(media);
    }
}
