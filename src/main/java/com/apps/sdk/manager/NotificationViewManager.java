/*
 * Shows incoming notifications one at a time in an overlay window added through WindowManager just
 * below the status bar. processNewNotification queues data and builds the overlay lazily.
 * tryToShowNextNotification sorts and filters the queue, shows its head and schedules hideRunnable
 * after SHOW_DURATION. The view's hide animation ends by posting runDestroyNotification, which
 * empties the overlay and shows the next queued item, so the queue drains one notification per
 * cycle. setCurrentActivity must run before any filtering, because isSameScreenOpened reads that
 * activity.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.NotificationData.NotificationType;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.widget.notification.NotificationView;
import com.apps.sdk.ui.widget.notification.NotificationViewFactory;
import com.apps.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationViewManager {

    /**
     * After sorting, filterNotifications drops queue indices above MAX_NOTIFICATIONS_COUNT, so up
     * to four items survive the first pass, and it keeps only as many non-communication items as
     * MAX_ACTIVITIES_COUNT.
     */
    protected static final int MAX_ACTIVITIES_COUNT  = 1;
    protected static final int MAX_NOTIFICATIONS_COUNT = 3;

    /**
     * Delay in milliseconds before hideRunnable starts the hide animation.
     */
    protected static final int SHOW_DURATION = 5500;

    /**
     * Subclasses declare their own static field, so each class's getInstance keeps a separate
     * object.
     */
    protected static NotificationViewManager instance;

    protected Context context;
    protected DatingApplication application;
    protected NotificationManager notificationManager;
    protected NotificationViewFactory notificationViewFactory;

    protected MainActivity activity;

    protected WindowManager windowManager;

    protected ViewGroup notificationsLayout;
    /**
     * Holds pending notifications only; tryToShowNextNotification removes each item as soon as it
     * is shown.
     */
    protected List<NotificationData> queue = new ArrayList<NotificationData>();

    protected NotificationView currentNotificationView;

    protected Handler handler;

    /**
     * Higher weight sorts first: the newer of the two gets 1, and each communication gets 1 more.
     * For example, a newer MAIL (weight 2) against an older CHAT (weight 0) returns -2, so the
     * mail goes first. Two non-communications with equal times return 0.
     */
    private Comparator<NotificationData> notificationsComparator = new Comparator<NotificationData>() {
        @Override
        public int compare(NotificationData object1, NotificationData object2) {
            if (object1 != null && object2 != null) {
                long timeDifference = object1.getTime() - object2.getTime();

                int eventWeight1 = 0;
                int eventWeight2 = 0;

                if (timeDifference > 0) eventWeight1 = 1;
                else if (timeDifference < 0) eventWeight2 = 1;

                if (isCommunication(object1)) eventWeight1++;
                if (isCommunication(object2)) eventWeight2++;

                return eventWeight2 - eventWeight1;
            }
            return 0;
        }
    };

    /**
     * Only starts the hide animation; removal and showing the next item wait for
     * hideAnimationListener.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentNotificationView != null) {
                currentNotificationView.hide();
            }
        }
    };

    protected AnimationListener hideAnimationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // we wait for the animation to end
            handler.post(runDestroyNotification);
        }
    };

    private Runnable runDestroyNotification = new Runnable() {
        @Override
        public void run() {
            // the layout may not be created yet
            if (notificationsLayout == null) return;

            // If the reference was cleared, the first child of the overlay is taken as the view to
            // remove.
            if (currentNotificationView == null && notificationsLayout.getChildCount() > 0) {
                currentNotificationView = (NotificationView) notificationsLayout.getChildAt(0);
            }

            if (currentNotificationView != null) {
                notificationsLayout.removeView(currentNotificationView);
                currentNotificationView.destroyDrawingCache();
            }

            currentNotificationView = null;
            // Removing every child leaves the overlay empty, so processNewNotification's
            // child-count check can start a new show.
            notificationsLayout.removeAllViews();

            tryToShowNextNotification();
        }
    };

    /**
     * The instance is created on the first call; a context passed on later calls is ignored.
     */
    public static NotificationViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationViewManager(context);
        }
        return instance;
    }

    protected NotificationViewManager(Context context) {
        this.context = context;
        application = (DatingApplication) context.getApplicationContext();
        notificationManager = application.getNotificationManager();
        notificationViewFactory = notificationManager.getNotificationViewFactory();
        application.getEventBus().register(this, BusEventLogout.class);

        // Until setCurrentActivity runs, overlays are added through the application's
        // WindowManager.
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        // The no-argument Handler binds to the Looper of the constructing thread, so every posted
        // runnable runs there.
        handler = new Handler();
    }

    public void onEvent(BusEventLogout busEventLogout) {
        // The queue is cleared first, so the tryToShowNextNotification call inside
        // runDestroyNotification finds nothing and the overlay is hidden.
        queue.clear();
        handler.post(runDestroyNotification);
    }

    public void processNewNotification(NotificationData notificationData) {
        if (notificationData == null)
            return;

        if (notificationsLayout == null) {
            initNotificationsLayout();
        }

        queue.add(notificationData);

        // Children in the overlay mean a notification is on screen; the new item then waits until
        // runDestroyNotification frees the overlay.
        if (notificationsLayout.getChildCount() == 0) {
            tryToShowNextNotification();
        }
    }

    public synchronized void onApplicationHide() {
        if (notificationsLayout != null) {
            notificationsLayout.removeAllViews();
            // The overlay lives in the stopping activity's window; the next notification adds a
            // new one through the window manager of the activity then current.
            windowManager.removeViewImmediate(notificationsLayout);
            notificationsLayout = null;
        }
        queue.clear();
    }

    protected void filterNotifications() {
        // Sorting first makes the index limit and the single non-communication rule keep the
        // highest-weighted items.
        Collections.sort(queue, notificationsComparator);

        List<NotificationData> notificationsToRemove = new ArrayList<NotificationData>();

        // ----- drop surplus notifications, those for the opened screen and those without a sender
        for (int i = 0; i < queue.size(); i++) {
            NotificationData notificationData = queue.get(i);
            // A MAIL without a sender is kept, while any other type without a sender is dropped.
            if (i > MAX_NOTIFICATIONS_COUNT || isSameScreenOpened(notificationData) || (notificationData.getSenderId() == null && notificationData.getType() != NotificationType.MAIL)) {
                notificationsToRemove.add(notificationData);
            }

        }
        queue.removeAll(notificationsToRemove);
        notificationsToRemove.clear();
        // -----

        // ----- keep only one non-communication notification
        int activitiesCount = 0;
        // Once the count passes the limit it never drops, so every later item is removed,
        // communications included. For example, [MAIL, CHAT, SHOW_MATCHES, WINK] keeps MAIL and
        // CHAT and removes SHOW_MATCHES and WINK.
        for (int i = 0; i < queue.size(); i++) {
            NotificationData notificationData = queue.get(i);
            if (!isCommunication(notificationData)) activitiesCount ++;
            if (activitiesCount > MAX_ACTIVITIES_COUNT) {
                notificationsToRemove.add(notificationData);
            }
        }
        queue.removeAll(notificationsToRemove);
        // -----
    }

    protected boolean isSameScreenOpened(NotificationData notificationData) {
        // Needs activity to be set and to return a current content fragment.
        BaseContentFragment currentFragment = activity.getCurrentContentFragment();
        String className = currentFragment.getClass().getCanonicalName();

        NotificationType type = notificationData.getType();

        switch (type) {
            case CHAT:
            case MAIL:
            case WINK:
            case SHOW_MAIL:
                return isSameCommunicationIsOpened(currentFragment, className, notificationData);
            case SHOW_MATCHES:
                // Matches notifications are suppressed when the fragment's canonical class name
                // equals SearchFragmentMain.TAG.
                return SearchFragmentMain.TAG.equals(className);
            default:
                return false;
        }

    }

    protected boolean isSameCommunicationIsOpened(BaseFragment currentFragment, String className, NotificationData notificationData) {
        // Returns true only when the open fragment is a ChatContentFragment whose selected chat id
        // equals the sender id.
        if (notificationData.getSenderId() == null) return false;

        if (ChatContentFragment.class.getCanonicalName().equals(className)) {
            if (currentFragment instanceof ChatContentFragment) {
                CommunicationsChat selectedChat = ((ChatContentFragment) currentFragment).getSelectedChat();
                if (selectedChat != null) {
                    String opendChatId = selectedChat.getChatId();
                    return notificationData.getSenderId().equals(opendChatId);
                }
            }
        }
        return false;
    }

    private boolean isCommunication(NotificationData event) {
        // Reads the type field directly; CHAT and SHOW_MATCHES do not count as communications
        // here.
        return event.type.equals(NotificationType.MAIL) || event.type.equals(NotificationType.WINK) || event.type.equals(NotificationType.SHOW_MAIL);
    }

    protected void sheduleAutomaticHide() {
        handler.postDelayed(hideRunnable, SHOW_DURATION);
    }

    protected void tryToShowNextNotification() {
        if (queue.size() > 0) {
            filterNotifications();

            // Only the first queued item is shown here; the rest wait for runDestroyNotification.
            if (queue.size() > 0) {
                NotificationData notificationData = queue.get(0);
                showNotification(notificationData);
                queue.remove(notificationData);

            }
        }

        // Runs even when nothing was shown, so an emptied overlay is set to GONE.
        checkLayoutVisibility();
    }

    public void setCurrentActivity(MainActivity activity) {
        this.activity = activity;
        // Switching to the activity's WindowManager affects only layouts created afterwards; an
        // existing overlay is taken down when its activity stops (onApplicationHide).
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    protected NotificationView getNotificationView(NotificationData notificationData) {
        return notificationViewFactory.createNotificationView(notificationData);
    }

    /**
     * currentNotificationView is assigned after show, so hideRunnable and runDestroyNotification
     * act on this view.
     */
    protected void showNotification(NotificationData notificationData) {
        NotificationView nv = getNotificationView(notificationData);
        nv.setHideAnimationListener(hideAnimationListener);
        notificationsLayout.addView(nv);
        nv.show();
        sheduleAutomaticHide();
        currentNotificationView = nv;
    }

    protected void checkLayoutVisibility() {
        boolean hasChildren = notificationsLayout.getChildCount() > 0;
        notificationsLayout.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
    }


    protected void initNotificationsLayout() {
        // The overlay is added through whichever WindowManager is current: the activity's after
        // setCurrentActivity, otherwise the application's.
        notificationsLayout = new FrameLayout(application);
        WindowManager.LayoutParams params = getNotificationsLayoutParams();
        windowManager.addView(notificationsLayout, params);
        notificationsLayout.removeAllViews();
    }

    protected LayoutParams getNotificationsLayoutParams() {
        // The overlay starts at the top-left corner, is offset down by the status bar height,
        // spans the display width and is one action bar high. FLAG_NOT_FOCUSABLE together with
        // FLAG_NOT_TOUCH_MODAL lets key input and touches outside the overlay reach the window
        // below.
        LayoutParams lp = new LayoutParams();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = WidgetUtil.getStatusBarHeight(context);
        lp.width =  context.getResources().getDisplayMetrics().widthPixels;
        lp.height = WidgetUtil.getActionBarHeight(context);

        lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.format = PixelFormat.TRANSLUCENT;

        return lp;
    }



    /**
     * The teardown is posted rather than run directly, so it executes on the handler's thread
     * after the work already queued there.
     */
    public void destroyNotificationLayer() {
        handler.post(runDestroyNotification);
    }
}
