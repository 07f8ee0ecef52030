/*
 * Routes screen changes through one object that is bound to the host activity. The show methods
 * that change screens build or look up a fragment, pack its inputs into a Bundle, and hand it to
 * showFragment, which replaces whatever sits in content_container and can push the previous screen
 * onto the back stack. init must be called with the host BaseActivity before any show or find
 * method, since they all reach the fragment manager through that field; the constructor only
 * resolves the application, user manager and listener list. The protected create methods are
 * factories that a subclass can override to swap the concrete screen without touching the
 * navigation logic.
 */
package com.apps.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.model.Wink;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.module.auth.bn.fragment.AuthFragmentBN;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragment;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBDU;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBase;
import com.apps.sdk.module.firstscreenaction.fragment.MenuFragment;
import com.apps.sdk.module.fragment.CapturePhotoFragment;
import com.apps.sdk.module.profile.bdu.fragments.GalleryFragmentLON;
import com.apps.sdk.module.profile.bdu.fragments.OwnProfileGalleryBDU;
import com.apps.sdk.module.profile.geo.fragments.LocationProfileFragmentGEO;
import com.apps.sdk.module.quizes.geo_start.InitialGeoQuizzFragment;
import com.apps.sdk.module.search.grid.adapter.SearchResultNearbyGridFragmentGeo;
import com.apps.sdk.module.search.main.search.geo.SearchFragmentMainNearbyGeo;
import com.apps.sdk.module.uploadvideo.fragment.CaptureVideoFragment;
import com.apps.sdk.ui.activity.AuthActivity;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment;
import com.apps.sdk.ui.brick.communicationsflat.CommunicationListsFragment;
import com.apps.sdk.ui.brick.communicationsflat.PrivateChatContainerFragment;
import com.apps.sdk.ui.communications.ActiveChatPhotosFragment;
import com.apps.sdk.ui.communications.ActiveChatRoomFragment;
import com.apps.sdk.ui.communications.ActiveChatVideoFragment;
import com.apps.sdk.ui.communications.ActivePrivateChatFragment;
import com.apps.sdk.ui.communications.ChatRoomListFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.dialog.ProfilePropertiesDialog;
import com.apps.sdk.ui.fragment.ActivitiesFragment;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.fragment.BlackListFragment;
import com.apps.sdk.ui.fragment.ContactUsFragment;
import com.apps.sdk.ui.fragment.FavoritesContentFragment;
import com.apps.sdk.ui.fragment.FavoritesFragment;
import com.apps.sdk.ui.fragment.LikeOrNotFragmentBN;
import com.apps.sdk.ui.fragment.MatchesFragment;
import com.apps.sdk.ui.fragment.OwnPhotosPagerFragmentBDU;
import com.apps.sdk.ui.fragment.PaymentFragmentWeb;
import com.apps.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.apps.sdk.ui.fragment.ReportUserFragment;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.fragment.SettingsFragment;
import com.apps.sdk.ui.fragment.TermsAndPolicyContentFragment;
import com.apps.sdk.ui.fragment.TermsAndPolicyFragment;
import com.apps.sdk.ui.fragment.UploadPhotoFromInstagramFragment;
import com.apps.sdk.ui.fragment.UserPhotoPagerFragment;
import com.apps.sdk.ui.fragment.UserPhotosPagerFragmentBDU;
import com.apps.sdk.ui.fragment.child.ActivitiesListFragment;
import com.apps.sdk.ui.fragment.child.BillingHistoryFragment;
import com.apps.sdk.ui.fragment.child.ChatRoomUserListFragment;
import com.apps.sdk.ui.fragment.child.MatchesListFragment;
import com.apps.sdk.ui.fragment.child.OwnPropertiesFragment;
import com.apps.sdk.ui.fragment.child.SearchParamsFragment;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;
import com.apps.sdk.ui.fragment.child.SearchResultListFragment;
import com.apps.sdk.ui.fragment.child.SettingsListFragment;
import com.apps.sdk.ui.fragment.child.WhoLikedMeFragment;
import com.apps.sdk.ui.fragment.payment.AltMembershipFragment;
import com.apps.sdk.ui.fragment.payment.AltMembershipPagerFragment;
import com.apps.sdk.ui.fragment.payment.CleanMembershipFragment;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.ScreenUtils;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.WidgetUtil;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.payment.PaymentWay;
import tn.network.core.models.data.profile.Profile;

public class FragmentMediator {
    /**
     * Used only as the log tag for the debug messages about listener registration and missing
     * store activities.
     */
    private final String TAG = "Fragment Mediator";
    /**
     * Fraction passed to ScreenUtils.applyDim while the chat report popup is open; 0.5 dims the
     * window by half.
     */
    public static final float DIM_AMOUNT_FOR_POPUP = 0.5f;
    /**
     * Set only by init, so it is null right after construction and any transaction method called
     * before init fails. Several paths cast it to MainActivity (back stack pushes,
     * communicateWithUser, shared-element profiles), so those need a MainActivity host.
     */
    protected BaseActivity activity;
    protected DatingApplication application;
    /**
     * Cached once at construction; some methods still fetch the user manager from the application
     * each time, and both refer to the application's manager.
     */
    private UserManager userManager;
    /**
     * Listeners are notified in registration order.
     */
    private ArrayList<FragmentChangeListener> fragmentChangeListeners;

    /**
     * Setup goes through the overridable initManagers so a subclass can extend what gets created
     * at construction.
     */
    public FragmentMediator(Context context) {
        initManagers(context);
    }

    protected void initManagers(Context context) {
        // Taking the application context means any Context from this app yields the same object;
        // the cast requires that object to be a DatingApplication.
        this.application = (DatingApplication) context.getApplicationContext();
        userManager = application.getUserManager();
        fragmentChangeListeners = new ArrayList<>();
    }

    /**
     * Can be called again to rebind the mediator when a new host activity is created, since every
     * later transaction goes through this reference.
     */
    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    public void showFragment(Fragment fragment, boolean toBackStack) {
        // Committing a transaction after the activity's state is saved throws, so requests made
        // while the activity is not resumed are dropped, not queued or retried.
        if (!activity.isActivityResumed()) {
            return;
        }
        // Hides the keyboard of the view that had focus on the outgoing screen so it does not stay
        // up over the new one.
        hideKeyboard();
        showFragmentByTransaction(fragment, activity.getSupportFragmentManager().beginTransaction(), toBackStack);
    }

    /**
     * Same resumed guard as showFragment, but the keyboard is left as it is. The in animation runs
     * on the entering fragment and the out animation on the leaving one; no pop animations are
     * set, so going back uses the defaults.
     */
    public void showFragmentWithAnimation(Fragment fragment, boolean toBackStack, @AnimRes int inAnimationResId, @AnimRes int outAnimationResId) {
        if (!activity.isActivityResumed()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(inAnimationResId, outAnimationResId);
        showFragmentByTransaction(fragment, transaction, toBackStack);
    }

    /**
     * Overridable factory for the home screen; getHomePageFragmentClass is what
     * findHomepageFragment uses to build its lookup tag, so the two are kept in step by
     * overriders.
     */
    protected HomepageFragmentBase createHomePageFragment() {
        return new HomepageFragment();
    }

    public void showHomepageFragment() {
        showFragment(createHomePageFragment(), false);
    }

    public Class getHomePageFragmentClass() {
        return HomepageFragment.class;
    }

    /**
     * If a home screen is already shown and resumed, only its page is switched in place. Otherwise
     * a fresh home screen is created with the position stored under last_selected_tab_index and
     * shown as a root screen with no back stack entry.
     */
    protected void navigateToHomepageMenuPosition(String position) {
        HomepageFragmentBase fragment = findHomepageFragment();
        if (fragment != null && fragment.isResumed()) {
            fragment.showPage(position);
        } else {
            HomepageFragmentBase homepageFragment = createHomePageFragment();
            Bundle args = new Bundle();
            args.putString("last_selected_tab_index", position);
            homepageFragment.setArguments(args);
            showFragment(homepageFragment, false);
        }

    }

    protected HomepageFragmentBase findHomepageFragment() {
        // The lookup tag is the canonical class name, which is the tag getFragmentTag gives any
        // fragment without a custom tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getHomePageFragmentClass().getCanonicalName());
        HomepageFragmentBDU homepageFragment;
        // Only a HomepageFragmentBDU instance is returned; any other result, including no fragment
        // at all, gives null.
        if (fragment instanceof HomepageFragmentBDU) {
            homepageFragment = (HomepageFragmentBDU) fragment;
        } else {
            String wrongClassName = fragment != null ? fragment.getClass().getSimpleName() : "Null object";
            // The wrong class name, or the text Null object, is reported to Crashlytics only when
            // debug is off and the fabric_enabled resource flag is set.
            if (!Debug.isEnabled() && application.getResources().getBoolean(R.bool.fabric_enabled)) {
                Crashlytics.getInstance().core.logException(new Exception("Wrong class " + wrongClassName));
            }
            homepageFragment = null;
        }
        return homepageFragment;
    }

    protected void showFragmentByTransaction(Fragment fragment, FragmentTransaction transaction, boolean toBackStack) {
        // Replace removes whatever fragments are in content_container, so only one content screen
        // lives there through this path; the tag comes from getFragmentTag.
        transaction.replace(R.id.content_container, fragment, getFragmentTag(fragment));
        if (toBackStack) {
            // The back stack entry is named after the tag of the screen being replaced, not the
            // new one. With no current content fragment nothing is pushed, so the first screen
            // shown never gets an entry even when toBackStack is true. The MainActivity cast is
            // reached only when a back stack push is asked for.
            BaseContentFragment current = ((MainActivity)activity).getCurrentContentFragment();
            if (current != null) {
                transaction.addToBackStack(getFragmentTag(current));
            }
        }
        // Plain commit is asynchronous; the fragment is attached on a later pass of the main
        // thread, not before this method returns.
        transaction.commit();
    }

    /**
     * Calls each registered listener with the given fragment in registration order; nothing in
     * this class calls it, so the host decides when a content change is announced.
     */
    public void notifyContentFragmentListeners(Fragment fragment) {
        for (FragmentChangeListener fragmentChangeListener : fragmentChangeListeners) {
            fragmentChangeListener.onFragmentChanged(fragment);
        }
    }

    public void addFragmentChangeListener(FragmentChangeListener listener) {
        // A listener already in the list is removed rather than added again, so the list never
        // holds duplicates and a second call with the same listener leaves it unregistered.
        // Membership uses equals through contains.
        if (fragmentChangeListeners.contains(listener)) {
            Debug.logD(TAG, "Listener is already added!");
            fragmentChangeListeners.remove(listener);
        } else {
            fragmentChangeListeners.add(listener);
        }
    }

    public void removeFragmentChangeListener(FragmentChangeListener listener) {
        // Removing a listener that was never added only logs a debug message.
        if (!fragmentChangeListeners.contains(listener)) {
            Debug.logD(TAG, "Listener not added!");
        } else {
            fragmentChangeListeners.remove(listener);
        }
    }

    public void showAuthActivity() {
        // Skipped when the host already is an auth activity; otherwise the auth activity is
        // started with no flags, so it stacks on top of the current task.
        if (!(activity instanceof AuthActivity)) {
            Intent intent = new Intent(activity, getAuthActivityClass());
            activity.startActivity(intent);
        }
    }

    public void showAuth() {
        AuthFragment authFragment = findAuthFragment();
        // Reuses the auth fragment already in content_container when there is one, else builds a
        // new one; either way it is shown as a root screen with no back stack entry.
        showFragment(authFragment == null ? createAuthFragment() : authFragment, false);
    }

    protected AuthFragment createAuthFragment() {
        return new AuthFragmentBN();
    }

    public AuthFragment findAuthFragment() {
        // Looks at whatever sits in content_container rather than searching by tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        AuthFragment authFragment = null;
        if (fragment instanceof AuthFragment) {
            authFragment = (AuthFragment) fragment;
        } else {
            // An empty container returns null quietly; a container holding some other fragment
            // also returns null but reports that fragment's class name.
            if (fragment != null) {
                Debug.logToCrashlytics(application, new Exception("findAuthFragment found " +
                        fragment.getClass().getCanonicalName()));
            }
        }
        return authFragment;
    }

    public TermsAndPolicyFragment findTermsAndPolicyFragment(){
        // The tag matches the one showTermsAndConditionsFragment adds with; the cast throws
        // ClassCastException if some other fragment type holds that tag.
        return (TermsAndPolicyFragment)
                activity.getSupportFragmentManager().findFragmentByTag("TermsAndPolicyFragment");
    }

    public void showAuthAfterLogout() {
        Intent intent = new Intent(activity, getAuthActivityClass());
        Bundle extras = new Bundle();
        // This extra tells the auth activity to show its logout banner.
        extras.putBoolean("extras_key_show_logout_banner", true);
        intent.putExtras(extras);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the task, so the auth
        // activity becomes the only one and back cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public Class getAuthActivityClass() {
        return AuthActivity.class;
    }

    public void showSearch() {
        // Reuses the search fragment registered under SearchFragmentMain.TAG if one exists; search
        // is shown as a root screen with no back stack entry.
        SearchFragmentMain searchFragment = findSearchFragment();
        showFragment(searchFragment == null ? createMainSearchFragment() : searchFragment, false);
    }

    public void showHome() {
        // Home and default first screen both route to search in this class; a subclass can
        // override either to pick another root screen.
        showSearch();
    }

    public SearchFragmentMain findSearchFragment(){
        return (SearchFragmentMain)
                activity.getSupportFragmentManager().findFragmentByTag(SearchFragmentMain.TAG);
    }

    public SearchFragmentMain createMainSearchFragment() {
        return new SearchFragmentMain();
    }

    public void showSettings() {
        showFragment(createSettingsFragment(), true);
    }

    public Fragment createSettingsFragment() {
        return new SettingsFragment();
    }

    /**
     * True when any fragment is attached under the given tag, whatever its type.
     */
    protected boolean isFragmentExist(String fragmentName){
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        return fragment != null;
    }

    public void showUserProfile(String id) {
        // A profile already known to the user manager is shown at once; for an unknown id the
        // request is handed to showPendingUserProfile instead of opening a screen here.
        Profile profile = application.getUserManager().findUserById(id);
        if (profile == null) {
            userManager.showPendingUserProfile(id);
        } else {
            showUserProfile(profile);
        }
    }

    public void showUserProfile(Profile profile) {
        // Opening the current user routes to the own-profile screen instead of the profile of
        // another user.
        if (userManager.isCurrentUser(profile)) {
            showOwnProfile();
            return;
        }

        Bundle args = new Bundle();
        // The profile is stored under its class name key, which getFragmentTag also reads to build
        // the tag.
        args.putParcelable(Profile.class.getName(), profile);
        showUserProfile(args);
    }

    public void showUserProfileWithAnimation(Profile profile, @AnimRes int inAnimationResId, @AnimRes int outAnimationResId) {
        // Same routing as showUserProfile(Profile), but the transition goes through
        // showFragmentWithAnimation, so the keyboard is not hidden.
        if (userManager.isCurrentUser(profile)) {
            showOwnProfile();
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable(Profile.class.getName(), profile);
        BaseContentFragment fragment = createUserProfileFragment();
        fragment.setArguments(args);
        showFragmentWithAnimation(fragment, true, inAnimationResId, outAnimationResId);
    }

    public void showUserProfile(Wink wink) {
        // Unlike the Profile overload, this path does not check for the current user; the wink and
        // the sender's profile both travel to the profile screen under their class name keys.
        Profile profile = userManager.findOrCreateUserById(wink.getSenderId());
        Bundle args = new Bundle();
        args.putParcelable(Wink.class.getName(), wink);
        args.putParcelable(Profile.class.getName(), profile);
        showUserProfile(args);
    }

    public void showUserProfile(AskForActivity askForActivity) {
        // Same as the wink path, with the request object stored under the AskForActivity class
        // name key.
        Profile profile = userManager.findOrCreateUserById(askForActivity.getSenderId());
        Bundle args = new Bundle();
        args.putParcelable(AskForActivity.class.getName(), askForActivity);
        args.putParcelable(Profile.class.getName(), profile);
        showUserProfile(args);
    }

    private void showUserProfile(Visitor visitor) {
        // Only reached from showNotification for VISITOR notifications.
        Profile profile = userManager.findOrCreateUserById(visitor.getSenderId());
        Bundle args = new Bundle();
        args.putParcelable(Visitor.class.getName(), visitor);
        args.putParcelable(Profile.class.getName(), profile);
        showUserProfile(args);
    }

    /**
     * Common end point of the profile overloads: each call builds a new profile fragment and
     * pushes the current screen on the back stack.
     */
    protected void showUserProfile(Bundle args) {
        BaseContentFragment fragment = createUserProfileFragment();
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showPrivateChats() {
        showFragment(createPrivateChatsFragment(), true);
    }

    public Fragment createPrivateChatsFragment() {
        CommunicationListsFragment fragment = new CommunicationListsFragment();
        Bundle args = new Bundle();
        // Sets key_disable_rooms, whereas showChatRooms sets key_rooms_only on the same fragment
        // class; the two flags select which lists the screen offers.
        args.putBoolean("key_disable_rooms", true);
        fragment.setArguments(args);
        return fragment;
    }

    public PrivateChatContainerFragment createChatContainerFragment(Profile otherUser) {
        return PrivateChatContainerFragment.newInstance(otherUser);
    }

    protected BaseContentFragment createPrivateConversationFragment() {
        return new ChatContentFragment();
    }

    public void communicateWithUser(Profile user) {
        // Back stack entries are named after the screen that was replaced, and conversations carry
        // the tag ChatContentFragment canonical name plus user id. If the top entry has that name
        // for this user, the screen just below is the chat with them, so going back returns to it
        // instead of stacking a second copy. For user id 42 the compared name is
        // com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment42.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // go back if the chat with this user is the top back stack entry
            if (mainActivity.getSupportFragmentManager().getBackStackEntryAt(mainActivity.getSupportFragmentManager().getBackStackEntryCount() - 1)
                    .getName().equals(ChatContentFragment.class.getCanonicalName() + user.getId()))
                getActivity().onBackPressed();
            else
                communicateWithUser(user.getId());

        } else {
            communicateWithUser(user.getId());
        }
    }

    public void communicateWithUser(String id) {
        Bundle args = new Bundle();
        args.putString("show_chat_with_user", id);
        // The custom tag is the ChatContentFragment canonical name plus the user id. The arguments
        // hold no Profile, so getFragmentTag appends nothing and uses the custom tag as is, which
        // is the name communicateWithUser(Profile) matches later.
        BaseContentFragment fragment = createPrivateConversationFragment();
        fragment.setCustomTag(ChatContentFragment.class.getCanonicalName() + id);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showActivity() {
        showFragment(createActivitiesFragment(), true);
    }

    public Fragment createActivitiesFragment() {
        return new ActivitiesFragment();
    }

    public void showFavorites() {
        showFragment(createFavoritesFragment(), true);
    }

    public Fragment createFavoritesFragment() {
        return new FavoritesFragment();
    }

    public void showAndroidMarket() {
        String url;
        // The is_amazon_build resource flag picks the amzn store scheme; otherwise the market
        // scheme is used, and either way the app's own package name is appended.
        if (application.getResources().getBoolean(R.bool.is_amazon_build)) {
            url = "amzn://apps/android?p=" + activity.getPackageName();
        } else {
            url = "market://details?id=" + activity.getPackageName();
        }
        showAndroidMarket(url);
    }

    public void showAndroidMarket(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checking for a handling activity first avoids ActivityNotFoundException on devices
        // without that store; if none exists only an error is logged.
        if (Utils.checkActivityExists(activity, intent)) {
            activity.startActivity(intent);
        } else {
            Debug.logE(TAG, "No activity found");
        }
    }

    public void showNotification(NotificationData notificationData, boolean removeFromList) {
        // The notification is removed before dispatch, so it disappears even when the case below
        // ends up showing nothing.
        if (removeFromList) {
            application.getNotificationManager().removeItem(notificationData);
        }
        // The current user is read up front because the photo request and like cases decide on
        // their own photo count and paid state.
        Profile ownProfile = application.getUserManager().getCurrentUser();
        Profile userProfile;
        switch (notificationData.getType()) {
            // The payload is cast to the model class that matches the notification type; a
            // mismatched payload would throw ClassCastException.
            case WINK:
                showUserProfile((Wink) notificationData.getData());
                break;
            case VISITOR:
                showUserProfile((Visitor) notificationData.getData());
                break;
            case ASK_FOR_PHOTO_UPLOADED:
                showUserProfile((AskForActivity) notificationData.getData());
                break;
            case ASK_FOR_PHOTO:
                // With at least one own photo the asker's profile opens; with none the user is
                // sent to upload a photo first.
                if (ownProfile.getPhotoCount() != 0) {
                    showUserProfile((AskForActivity) notificationData.getData());
                } else {
                    application.getFragmentMediator().showPhotoUpload();
                }
                break;
            case CHAT:
            // Chat and mail notifications open a conversation only when the sender is already
            // known to the user manager; an unknown sender leaves the screen unchanged.
            case SHOW_MAIL:
                userProfile = application.getUserManager().findUserById(notificationData.getSenderId());
                if (userProfile != null) {
                    communicateWithUser(userProfile);
                }
                break;
            case MAIL:
                MailMessage mailMessage = (MailMessage) notificationData.getData();

                // A mail notification with no message payload falls back to the private chat list.
                if (mailMessage == null) {
                    showPrivateChatsFromNotification();
                } else {
                    showMail(mailMessage);
                }
                break;
            case SHOW_WINK:
                userProfile = application.getUserManager().findUserById(notificationData.getSenderId());
                if (userProfile != null) {
                    showUserProfile(userProfile);
                }
                break;

            case SHOW_USER:
                userProfile = application.getUserManager().findUserById(notificationData.getSenderId());
                if (userProfile != null) {
                    showUserProfile(userProfile);
                }
                break;
            case SHOW_FAVORITE:
                userProfile = application.getUserManager().findUserById(notificationData.getSenderId());
                if (userProfile != null) {
                    showUserProfile(userProfile);
                }
                break;
            case SHOW_LIKE:
                // Paid users see who liked them; everyone else is sent to the matches screen
                // instead.
                if (ownProfile.isPaid()) {
                    userProfile = application.getUserManager().findUserById(notificationData.getSenderId());
                    if (userProfile != null) {
                        showUserProfile(userProfile);
                    }
                } else {
                    showMatches();
                }
                break;
            case SHOW_MATCHES:
                // The matches notification opens search, not the matches screen.
                showSearch();
                break;

        }
    }

    protected void showPrivateChatsFromNotification() {
        showPrivateChats();
    }

    public void showMail(MailMessage mail) {
        Profile sender = userManager.findUserById(mail.getSenderId());
        Profile recipient = userManager.findUserById(mail.getRecipientId());
        // Both parties must be known to the user manager; otherwise the private chat list opens.
        // The mail's ids are overwritten with the resolved profiles' ids before the conversation
        // with the sender is opened.
        if (sender != null && recipient != null) {
            mail.setSenderId(sender.getId());
            mail.setRecipientId(recipient.getId());
            communicateWithUser(sender);
        } else {
            showPrivateChatsFromNotification();
        }
    }

    public void showPaymentPage(PaymentVariantData paymentVariantData, String payload) {
        // Payment runs in a separate activity started through the activity mediator; the keyboard
        // is hidden first so it does not stay up behind it.
        hideKeyboard();
        application.getActivityMediator().showPaymentActivity(new StartPaymentInfo(paymentVariantData, payload));
    }

    public void showPaymentPage(String paymentWayKey, String payload) {
        hideKeyboard();
        // Builds a variant for the mobile site way with the key as its only action, for callers
        // that have just a key and not full variant data.
        PaymentVariantData paymentVariantData = new PaymentVariantData();

        paymentVariantData.setPaymentWay(PaymentWay.MOB_SITE);
        paymentVariantData.setActions(Collections.singletonList(paymentWayKey));
        application.getActivityMediator().showPaymentActivity(new StartPaymentInfo(paymentVariantData, payload));
    }

    //hide soft keyboard, in case it is on
    public void hideKeyboard() {
        hideKeyboard(activity);
    }

    public void hideKeyboard(Activity activity) {
        // Does nothing without an activity or a focused view, since the window token comes from
        // the focused view.
        if (activity == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        hideKeyboard(currentFocus.getWindowToken());
    }

    public void hideKeyboard(IBinder windowToken) {
        // The input method service is always fetched from the bound activity, even when the token
        // came from the activity passed to the overload above. Flags of 0 hide the keyboard
        // whether it was opened explicitly or implicitly.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public SearchResultGridFragment createSearchGridFragment() {
        return new SearchResultGridFragment();
    }
    /**
     * Returns the nearby variant, still typed as the grid class so callers can use it wherever a
     * grid is expected.
     */
    public SearchResultGridFragment createSearchNearbyGridFragment() {
        return new SearchResultNearbyGridFragmentGeo();
    }

    public Fragment createMenuFragment() {
        return new MenuFragment();
    }

    public Fragment createBillingHistoryFragment() {
        return new BillingHistoryFragment();
    }

    public Fragment createBlackListFragment() {
        return new BlackListFragment();
    }

    public Fragment createMainSearchNearbyFragment() {
        return new SearchFragmentMainNearbyGeo();
    }

    protected Fragment createOwnProfileFragment() {
        return null;
    }

    public void showOwnProfile() {
        // Own profile is pushed on the back stack, so back returns to the calling screen.
        showFragment(createOwnProfileFragment(), true);
    }

    public void showOwnProfile(Bundle args) {
        Fragment fragment = createOwnProfileFragment();
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showPhotoUpload() {
        showPhotoUpload(true);
    }

    public void showPhotoUpload(boolean firstTime) {
        Bundle args = new Bundle();
        // The flag is stored under extra_key_show_upload_photo_dialog on the own profile screen;
        // the no-argument overload passes true.
        args.putBoolean("extra_key_show_upload_photo_dialog", firstTime);
        showOwnProfile(args);
    }

    public void showVideoUpload() {
        showVideoUpload(true);
    }

    public void showVideoUpload(boolean firstTime) {
        Bundle args = new Bundle();
        // Same as the photo upload path, using extra_key_show_upload_video_dialog.
        args.putBoolean("extra_key_show_upload_video_dialog", firstTime);
        showOwnProfile(args);
    }

    protected Fragment createOwnPhotosPager() {
        return new OwnPhotosPagerFragmentBDU();
    }

    public void showOwnPhotosPager(String selectedPhotoId) {
        Fragment fragment = createOwnPhotosPager();
        Bundle args = new Bundle();
        // The selected photo id travels under extra_selected_photo_id, the same key the user photo
        // pager gets.
        args.putString("extra_selected_photo_id", selectedPhotoId);
        fragment.setArguments(args);
        showFragment(fragment, true);

    }

    public void showOwnPhotosPagerWithSharedElement(String photoId, View transitionView, String transitionName) {
        UserPhotoPagerFragment fragment = (UserPhotoPagerFragment) createOwnPhotosPager();
        Bundle args = new Bundle();
        args.putString("extra_selected_photo_id", photoId);
        fragment.setArguments(args);
        showOwnPhotosPager(photoId);
    }

    public void showContactUs() {
        showFragment(createContactUsFragment(), true);
    }

    public ContactUsFragment createContactUsFragment() {
        return ContactUsFragment.newInstance();
    }

    public void showLikeOrNot() {
        showFragment(createLikeOrNotFragment(), true);
    }

    public void showSearchWithOpenSearchParams() {
        // An existing search fragment keeps its own arguments bundle, which is updated in place so
        // the running instance sees the flag; a new fragment gets a fresh bundle. Either way
        // params_opened is set to true and search is shown as a root screen.
        SearchFragmentMain fragment = findSearchFragment();
        Bundle args = new Bundle();
        if (fragment == null) {
            fragment = createMainSearchFragment();
            fragment.setArguments(args);
        } else if (fragment.getArguments() != null) {
            args = fragment.getArguments();
        }
        args.putBoolean("params_opened", true);
        showFragment(fragment, false);
    }

    public Fragment createLikeOrNotFragment() {
        return new LikeOrNotFragmentBN();
    }

    public void showChatRooms() {
        CommunicationListsFragment fragment = new CommunicationListsFragment();
        Bundle args = new Bundle();
        // key_rooms_only limits the same list screen used for private chats to chat rooms.
        args.putBoolean("key_rooms_only", true);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showChatRoom() {
        // Three outcomes: no chat rooms available opens search, exactly one room opens that room
        // directly, and more than one opens the room list.
        if (application.getChatManager().isChatroomAvailable()) {
            if (application.getChatManager().isOnlySingleRoomAvailable()) {
                RoomInfo firstRoom = application.getChatManager().getRoomsList().get(0);

                // The lone room is wrapped as a ROOM chat whose id is the room's rid, then opened
                // through showChat like any other chat.
                CommunicationsChat room = new CommunicationsChat();
                room.setType(CommunicationsChat.ChatType.ROOM);
                room.setChatId(firstRoom.getRid());
                showChat(room);
            } else {
                showChatRooms();
            }
        } else {
            showSearch();
        }
    }

    protected Fragment createUserPhotosPager() {
        return new UserPhotosPagerFragmentBDU();
    }

    public void showUserPhotosPager(Profile profile, String selectedPhotoId) {
        Fragment fragment = createUserPhotosPager();
        Bundle args = new Bundle();
        // Profile and selected photo id go to the pager under the same keys the other profile
        // screens use.
        args.putParcelable(Profile.class.getName(), profile);
        args.putString("extra_selected_photo_id", selectedPhotoId);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showUploadPhotoFromInstagramFragment() {
        showFragment(new UploadPhotoFromInstagramFragment(), true);
    }

    public void showReportUserFragment(Profile profile, ArrayList<Property> violationReasons) {
        // Passes a null current reason, so no reason is preselected.
        showReportUserFragment(profile, violationReasons, null);
    }

    public void showReportUserFragment(Profile profile, ArrayList<Property> violationReasons, String currentReasonId) {
        Fragment fragment = createReportUserFragment();
        Bundle args = new Bundle();
        args.putParcelable(Profile.class.getName(), profile);
        // Reasons travel as a parcelable list under the Property class name key, next to the
        // reported profile.
        args.putParcelableArrayList(Property.class.getName(), violationReasons);
        args.putString("current_reason_id", currentReasonId);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showMatches() {
        showFragment(createMatchesFragment(), true);
    }

    protected Fragment createMatchesFragment() {
        return new MatchesFragment();
    }

    protected ReportUserFragment createReportUserFragment() {
        return new ReportUserFragment();
    }

    public void hideApplication() {
        // A HOME intent sends the app to the background without finishing it. NEW_TASK is required
        // because it is started from the application context, not an activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(i);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void showSafeModeSettings() {
        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The action travels as the enum's ordinal, so reordering the SettingsAction constants
        // changes the int this sends.
        args.putInt("setting_action", SettingsFragment.SettingsAction.SAFE_MODE.ordinal());
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    public RefreshableUserSearchFragment createSearchListFragment() {
        return new SearchResultListFragment();
    }

    public SearchParamsFragment createSearchParamsFragment() {
        return new SearchParamsFragment();
    }
    public SearchParamsFragment createSearchParamsNearbyFragment(){ return null; }
    public Fragment createActivitiesListFragment() {
        return new ActivitiesListFragment();
    }

    public Fragment createMatchesContentFragment() {
        return new MatchesListFragment();
    }

    public SettingsListFragment createSettingsListFragment() {
        return new SettingsListFragment();
    }

    public ChatRoomUserListFragment createChatRoomUserListFragment() {
        return new ChatRoomUserListFragment();
    }

    public void showChat(CommunicationsChat chat) {
        // A new fragment is always created; its custom tag is the ChatContentFragment canonical
        // name plus the chat id, and the chat itself travels under show_chat.
        ChatContentFragment fragment = new ChatContentFragment();
        fragment.setCustomTag(ChatContentFragment.class.getCanonicalName() + chat.getChatId());
        Bundle args = new Bundle();
        args.putParcelable("show_chat", chat);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showChatPhotos(String messageId) {
        // The message id goes under message_id so the photo screen can find the attachment to show
        // full size.
        ActiveChatPhotosFragment fragment = new ActiveChatPhotosFragment();
        Bundle args = new Bundle();
        args.putString("message_id", messageId);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void openFullSizeChatVideo(String messageId) {
        // Same as showChatPhotos, with the video screen.
        ActiveChatVideoFragment fragment = new ActiveChatVideoFragment();
        Bundle args = new Bundle();
        args.putString("message_id", messageId);
        fragment.setArguments(args);
        showFragment(fragment, true);
    }

    public void showProfileWithSharedElement(Profile profile, View transitionView) {
        // Wraps one view in a list and passes no extra arguments.
        showProfileWithSharedElement(profile, Collections.singletonList(transitionView), null);
    }

    public void showProfileWithSharedElement(Profile profile, @Nullable List<View> transitionViews, @Nullable Bundle extras) {
        MainActivity mainActivity = (MainActivity) activity;
        BaseContentFragment caller = mainActivity.getCurrentContentFragment();
        BaseContentFragment destination = createUserProfileFragment();
        // Shared elements are used only on Lollipop and later and only with at least one view;
        // otherwise the plain profile path runs and any extras are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transitionViews != null && !transitionViews.isEmpty()) {
            Transition transition = TransitionInflater.from(activity)
                    .inflateTransition(R.transition.change_image_transform);
            // One transition object, 200 ms with ease in and out, serves as the caller's return
            // and the destination's enter transition so the image morphs both ways.
            transition.setDuration(200);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            caller.setSharedElementReturnTransition(transition);
            destination.setSharedElementEnterTransition(transition);

            Bundle args;
            if (extras == null) {
                args = new Bundle();
            } else {
                // Copies the caller's extras into a new Bundle so adding the profile does not
                // change the caller's own bundle.
                args = new Bundle(extras);
            }
            args.putParcelable(Profile.class.getName(), profile);
            destination.setArguments(args);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            for (View transitionView : transitionViews) {
                // Each view is matched under its own transition name, which the profile screen has
                // to reuse on its target views.
                transaction.addSharedElement(transitionView, transitionView.getTransitionName());
            }
            // Goes straight to the transaction helper, so unlike showFragment there is no resumed
            // check and no keyboard hiding here.
            showFragmentByTransaction(destination, transaction, true);
        } else {
            showUserProfile(profile);
        }
    }

    public void showUserPhotosPagerWithSharedElement(Profile profile, String selectedPhotoId, View transitionView, String transitionName) {
        UserPhotoPagerFragment fragment = (UserPhotoPagerFragment) createUserPhotosPager();
        Bundle args = new Bundle();
        args.putParcelable(Profile.class.getName(), profile);
        args.putString("extra_selected_photo_id", selectedPhotoId);
        fragment.setArguments(args);
        showUserPhotosPager(profile, selectedPhotoId);
    }

    public ActiveChatRoomFragment createChatRoomFragment(String chatRoomTitle) {
        return ActiveChatRoomFragment.newInstance(chatRoomTitle);
    }

    public void showTermsAndConditions(String toShow, boolean showToolbar) {
        // The same resumed guard as showFragment.
        if (!activity.isActivityResumed()) {
            return;
        }
        Bundle args = new Bundle();
        // toShow is used as a boolean key set to true, so the caller's key selects which page the
        // terms screen shows.
        args.putBoolean(toShow, true);
        args.putBoolean("key_show_toolbar", showToolbar);

        showTermsAndConditionsFragment(args);
    }

    public Fragment createFavoritesContentFragment() {
        return new FavoritesContentFragment();
    }

    public void showBillingPolicy(String policyUrl) {
        Bundle args = new Bundle();
        // The policy URL and a visible toolbar are passed to the same terms screen used for the
        // other pages.
        args.putString("key_billing_policy_url", policyUrl);
        args.putBoolean("key_show_toolbar", true);

        showTermsAndConditionsFragment(args);
    }

    private void showTermsAndConditionsFragment(Bundle args) {
        TermsAndPolicyFragment fragment = new TermsAndPolicyFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Enter slides in from the left and pop exit slides out to the right; the other two
        // animations are 0, so the screen underneath does not move.
        transaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_right);
        // Adds rather than replaces, so the terms screen sits on top of the current one, which
        // stays in content_container beneath it and is shown again when back pops this entry.
        transaction.add(R.id.content_container, fragment, "TermsAndPolicyFragment");
        // The entry is named after the terms class, and the tag matches
        // findTermsAndPolicyFragment.
        transaction.addToBackStack(fragment.getClass().getCanonicalName());
        transaction.commit();
    }

    public PaymentFragmentWeb createMobPaymentFragment() {
        return new PaymentFragmentWeb();
    }

    /**
     * Shows terms and conditions as a standalone content fragment
     * @param toShow - type of page
     * @param showToolbar - show or hide toolbar
     */
    public void showTermsAndConditionsStandalone(String toShow, boolean showToolbar) {
        if (!activity.isActivityResumed()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean(toShow, true);
        args.putBoolean("key_show_toolbar", showToolbar);
        // Unlike the overlay terms screen, this one replaces the current content and pushes it on
        // the back stack.
        TermsAndPolicyContentFragment fragment = new TermsAndPolicyContentFragment();
        fragment.setArguments(args);
        showFragment(fragment, true);

    }

    public void showDefaultFirstScreen() {
        showSearch();
    }

    public void showStartQuiz() {
        // Quiz, camera and home screens are shown as root screens with no back stack entry.
        showFragment(createStartQuizFragment(), false);
    }

    public void showAvatarCameraFragment() {
        showFragment(new CapturePhotoFragment(), false);
    }

    public CaptureVideoFragment createCaptureVideoFragment() {
        return new CaptureVideoFragment();
    }

    public ActivePrivateChatFragment createActiveChatFragment(Profile recipient) {
        return ActivePrivateChatFragment.newInstance(recipient);
    }

    public void showOwnProfileGallery() {
        showFragment(new OwnProfileGalleryBDU(), true);
    }

    public void showPrivateChatPhotoUpload(Profile recipient) {
        // Both upload variants open the same gallery class, built by a factory that sets the
        // recipient and whether a photo or video is sent.
        showFragment(GalleryFragmentLON.newInstanceSendToChatPhoto(recipient), true);
    }

    public void showPrivateChatVideoUpload(Profile recipient) {
        showFragment(GalleryFragmentLON.newInstanceSendToChatVideo(recipient), true);
    }

    public ChatRoomListFragment createChatRoomListFragment() {
        return new ChatRoomListFragment();
    }

    public WhoLikedMeFragment createWhoLikedMeFragment() {
        return new WhoLikedMeFragment();
    }

    public InitialGeoQuizzFragment createStartQuizFragment() {
        return new InitialGeoQuizzFragment();
    }

    public DialogFragment createProfilePropertiesDialog(PropertyType propertyType, int request) {
        // The request int is passed through to the dialog factory with the property type.
        return ProfilePropertiesDialog.newInstance(propertyType, request);
    }

    public void showReviewScreen() {
        application.getDialogHelper().showReviewDialog();
    }

    public void showLocationProfileFragment(Profile profile) {
        showFragment(LocationProfileFragmentGEO.newInstance(profile), true);
    }

    public Fragment createOwnPropertiesFragment() {
        return new OwnPropertiesFragment();
    }

    public ProfileReportPopup createReportPopup(Context context) {
        return new ProfileReportPopup(context);
    }

    public void showReportPopup(View anchorView, ProfileReportPopup popup) {
        Context context = anchorView.getContext();
        // Placed from the window's top right corner: 16dp in from the right edge and status bar
        // height plus 24dp down, so it sits just below the status bar. The anchor only supplies
        // the window and context.
        popup.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, context.getResources().getDimensionPixelSize(R.dimen.Padding_16dp),
                WidgetUtil.getStatusBarHeight(context)  + context.getResources().getDimensionPixelSize(R.dimen.Padding_24dp));
    }

    public void showReportPopupChat(View anchorView, ProfileReportPopup popup) {
        // The decor view's root covers the whole window, so the dim spans everything behind the
        // popup.
        final ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        ScreenUtils.applyDim(root, DIM_AMOUNT_FOR_POPUP);
        // Dismissing the popup clears the dim; this replaces any dismiss listener set on the popup
        // before, since a PopupWindow holds only one.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.clearDim(root);
            }
        });
        showReportPopup(anchorView, popup);
    }

    // custom tags get the id of the profile passed in the arguments appended
    private String getFragmentTag(Fragment frg) {
        // By default the tag is the fragment's canonical class name, so two plain instances of one
        // class share a tag.
        String tag = frg.getClass().getCanonicalName();

        if (frg instanceof BaseContentFragment) {
            BaseContentFragment contentFragment = (BaseContentFragment) frg;
            // Only content fragments with both a custom tag and arguments get a composed tag: the
            // custom tag plus the id of the Profile in the arguments, or nothing when none is
            // there. A custom tag X with a Profile of id 7 gives X7; a chat fragment with no
            // Profile keeps X.
            if (contentFragment.getCustomTag() != null && frg.getArguments() != null) {
                String otherProfileId = "";
                Profile otherProfile = frg.getArguments().getParcelable(Profile.class.getName());
                if (otherProfile != null) {
                    otherProfileId = otherProfile.getId();
                }
                tag = contentFragment.getCustomTag() + otherProfileId;
            }
        }
        return tag;
    }

    /**
     * Callback for hosts that want to hear about content screen changes announced through
     * notifyContentFragmentListeners.
     */
    public interface FragmentChangeListener {
        void onFragmentChanged(Fragment fragment);
    }

    public BaseFragment createMembershipFragment() {
        // When the payment manager asks for the new gateway, the pager variant is used; otherwise
        // the use_clean_membership_item resource flag chooses between the clean and the
        // alternative membership screen.
        if (application.getPaymentManager().isNewGWNeeded()) {
            return new AltMembershipPagerFragment();

        } else {
            if (application.getResources().getBoolean(R.bool.use_clean_membership_item)) {
                return new CleanMembershipFragment();
            }
            return new AltMembershipFragment();
        }
    }

    protected BaseContentFragment createUserProfileFragment(){return null;}
}
