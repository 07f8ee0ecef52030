/*
 * Animated banner base for notifications. Construction inflates a container into this frame, then
 * initUI swaps the container's ViewStub for the layout from getLayoutId, wires the click and close
 * handlers and finds the shared views. bindData stores the NotificationData, resolves the sender
 * for fillUserRelatedData and always calls fillNotificationRelatedData after it; subclasses supply
 * both. show slides the banner in and hide slides it out; the owner learns when the hide ends
 * through the listener given to setHideAnimationListener.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventOpenNotification;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.widget.UserPhotoSection;

import de.greenrobot.event.EventBus;

import tn.network.core.models.data.profile.Profile;

public abstract class NotificationView extends FrameLayout {

	/**
	 * Durations in milliseconds of the slide-in and slide-out animations.
	 */
	private static final int SHOW_ANIMATION_DURATION = 500;
	private static final int HIDE_ANIMATION_DURATION = 600;

	/**
	 * Default layout for the stub. The constructor taking a layoutId replaces it before
	 * initLayout, so getLayoutId sees the new value.
	 */
	private int layoutId = R.layout.notification_base;

	protected DatingApplication application;
	protected NotificationData data;
	protected EventBus eventBus;

	protected ImageView icon;
	protected ImageView close;
	protected TextView text;
	protected TextView screenname;
	protected UserPhotoSection photo;

	/**
	 * Attached to the slide-out animation in hide. It must be set before hide is called in order
	 * to hear when the banner finishes leaving.
	 */
	protected Animation.AnimationListener hideAnimationListener;

	public void setHideAnimationListener(Animation.AnimationListener hideAnimationListener) {
		this.hideAnimationListener = hideAnimationListener;
	}

	public NotificationView(Context context) {
		super(context);
		initLayout(context);
	}

	public NotificationView(Context context, int layoutId) {
		super(context);
		// Field initializers have already run after super(context), so this assignment is not
		// overwritten. It precedes initLayout, which inflates the stub from it.
		this.layoutId = layoutId;
		initLayout(context);
	}

	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		eventBus = application.getEventBus();

		inflate(context, R.layout.notification_container, this);

		initUI();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// When the view is built from XML, initUI also runs here after inflation.
		initUI();
	}

	protected void initUI() {
		ViewStub viewStub = (ViewStub) findViewById(R.id.notification_view);
		viewStub.setLayoutResource(getLayoutId());
		View item = viewStub.inflate();

		// A subclass returning a listener from getNotificationClickListener replaces the default
		// one, which tracks the click and posts an open event.
		if (getNotificationClickListener() == null) {
			item.setOnClickListener(notificationDefaultClickListener);
		} else {
			item.setOnClickListener(getNotificationClickListener());
		}

		initNotificationDataElements();
	}

	protected void initNotificationDataElements() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(hideClickListener);

		icon = (ImageView) findViewById(R.id.icon);
		text = (TextView) findViewById(R.id.text);
		screenname = (TextView) findViewById(R.id.screenname);
		initPhoto();
	}

	protected void initPhoto() {
		FrameLayout photoContainer = (FrameLayout) findViewById(R.id.user_photo_section_container);
		// photo stays null when the chosen layout has no photo container.
		if (photoContainer != null) {
			photo = application.getUiConstructor().createUserPhotoSectionForNotifications(getContext());
			photoContainer.addView(photo);
		}
	}

	protected int getLayoutId() {
		return layoutId;
	}

	public void show() {
		Animation slideInTop = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		slideInTop.setDuration(SHOW_ANIMATION_DURATION);
		slideInTop.setInterpolator(new DecelerateInterpolator());
		startAnimation(slideInTop);
	}

	public void hide() {
		Animation slideOutLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
		slideOutLeft.setDuration(HIDE_ANIMATION_DURATION);
		// fillAfter keeps the banner at the slide-out end position; nothing here removes the view.
		slideOutLeft.setFillAfter(true);
		slideOutLeft.setInterpolator(new AccelerateInterpolator());
		slideOutLeft.setAnimationListener(hideAnimationListener);
		startAnimation(slideOutLeft);
	}

	public void bindData(NotificationData data) {
		this.data = data;
		String senderId = data.getSenderId();
		// A null sender id or "0" means no sender, so only the notification data is filled. An
		// unknown sender gets a new uninited profile with that id and a user-info request, and
		// fillUserRelatedData is skipped.
		if (senderId != null && !senderId.equals("0")) {
			Profile user = application.getUserManager().findUserById(senderId);
			if (user == null) {
				user = application.getUserManager().createNewProfile();
				user.setId(senderId);
				user.setInited(false);
				application.getNetworkManager().requestUserInfo(senderId, "NotificationView.bindUser");
			} else {
				fillUserRelatedData(user);
			}

		}
		fillNotificationRelatedData(data);
	}

	protected abstract void fillUserRelatedData(Profile user);

	protected abstract void fillNotificationRelatedData(NotificationData data);

	protected View.OnClickListener getNotificationClickListener() {
		return null;
	}

	public int getNotificationHeight() {
		return (int) application.getResources().getDimension(R.dimen.Notification_Size);
	}

	private OnClickListener hideClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hide();

		}
	};

	private OnClickListener notificationDefaultClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			BusEventOpenNotification event = new BusEventOpenNotification(data);
			// Only SHOW_MAIL and SHOW_USER are tracked; every type still posts the event and
			// hides.
			switch (data.getType()) {
				case SHOW_MAIL:
					application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.CLICK_NEWMSGMESSAGE_OK);
					break;
				case SHOW_USER:
					application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.CLICK_VISITPROFILEMESSAGE_OK);
					break;
			}
			eventBus.post(event);
			hide();
		}
	};

}
