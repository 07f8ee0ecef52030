/*
 * Keeps an in-memory roster of user profiles keyed by id, plus friend and blocked-user lists, and
 * updates them from server, RPC and event-bus responses. The constructor registers the instance
 * with the network manager and the event bus, and the onServerAction, onRPCAction and onEvent
 * handlers below receive responses through those registrations; no code in this class calls them.
 * Login sends requests for the friend and blocked lists, and the responses append to those lists;
 * logout clears the roster and both lists. Profile responses are merged into the cached objects
 * already held. Pending ids set beforehand decide whether a loaded profile opens a profile screen
 * or a conversation. Account deactivation runs as a chain of dialogs and server responses, and
 * split checks look at forced overrides before the current user's own splits.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventUserDeleted;
import com.apps.sdk.events.EventBusMatchesLoaded;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.dialog.DefaultDialog.ButtonType;
import com.apps.sdk.ui.dialog.DefaultDialog.SimpleDialogContract;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.AdvancedObserverableList;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.MatchesData;
import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.WhoLikedMeData;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.CountersMessage;
import tn.phoenix.api.actions.AddFavouriteAction;
import tn.phoenix.api.actions.BlockedListAction;
import tn.phoenix.api.actions.ChangePrimaryPhotoAction;
import tn.phoenix.api.actions.ChangeSafeModeAction;
import tn.phoenix.api.actions.DeactivateAccount;
import tn.phoenix.api.actions.FavoritesActivityAction;
import tn.phoenix.api.actions.MatchesAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RemoveFavouriteAction;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.WhoLikedMeAction;
import tn.phoenix.api.actions.payapi.ContactInfoAction;
import tn.phoenix.api.actions.reportUser.GetReportUserReasonsAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;

/**
 * Holds a single shared instance, reached through getInstance, that tracks the current user and
 * the profiles cached for the session.
 */
public class UserManager {

    /**
     * Used as the log tag and as the tag on progress-visibility events, so the shown and hidden
     * events for this manager match.
     */
    private static final String TAG = "UserManager";

    public static final int LIMIT_AGE = 18;

    public static final int MAX_PHOTO_COUNT = 20;

    /**
     * Compared with the first meta message of a failed profile response, together with
     * MESSAGE_USER_DELETED, to decide that the user no longer exists.
     */
    private static final String MESSAGE_USER_WRONG = "wrong userId";

    private static final String MESSAGE_USER_DELETED = "wrong sender";

    /**
     * A deactivation failure whose first meta message equals this text gets the specific
     * deactivation error instead of the generic one.
     */
    private static final String MESSAGE_FAILED_DELETE_ACCOUNT = "Can't delete user something wrong";

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    protected static UserManager instance;

    private NetworkManager networkManager;
    protected DatingApplication application;

    /**
     * Set by showPendingCommunication and cleared once a matching non-own profile response opens
     * the conversation.
     */
    private String pendingCommunicationUserId;

    /**
     * Set by showPendingUserProfile and cleared once a matching non-own profile response opens the
     * profile screen.
     */
    private String pendingUserProfileId;

    /**
     * Filled by the friends-list response and changed at once by addFriend and removeFriend,
     * before the server confirms; observers are attached through addFriendsObserver.
     */
    private AdvancedObserverableList<Profile> friends = new AdvancedObserverableList<Profile>();

    /**
     * Filled by the blocked-list response and changed at once by addBlockedUser and
     * removeBlockedUser; observers are attached through addBlockedUsersObserver.
     */
    private AdvancedObserverableList<Profile> blockedList = new AdvancedObserverableList<Profile>();

    /**
     * Only stored and returned through its accessors; nothing in this class reads it.
     */
    private int currentLikeOrNotOffset = 0;

    /**
     * Bound to the main looper, so the matches callback can deliver its filtered result on the UI
     * thread.
     */
    protected Handler handler;

    protected Profile currentUser;
    /**
     * When true, isIncomingAllowed returns false even if the server allows incoming messages.
     */
    private boolean isForceBlockIncomingEnabled;

    /**
     * User ids for which the read-message popup was shown. It is held only in memory and cleared
     * on each login.
     */
    private Set<String> readMessagesPopupShownUsers = new HashSet<>();
    /**
     * Split overrides keyed by split type. They take precedence over the server-assigned splits in
     * isCurrentUserForSplit, and the whole map is replaced from preferences on login.
     */
    private Map<SplitType, Integer> forcedSplits = new HashMap<>();

    /**
     * First step of deactivation: the positive button tracks the event and opens the prompt
     * dialog, and the negative button returns to search.
     */
    private SimpleDialogContract deactivateAccountWarningDialogContract = new SimpleDialogContract() {
        @Override
        public void onPositiveButtonClicked() {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SETTINGS_CLICK_DEACTIVATEACC_OK);
            application.getDialogHelper().showDeactivatePromptDialog(deactivateAccountPromptDialogContract);

        }

        @Override
        public void onNegativeButtonClicked() {
            application.getFragmentMediator().showSearch();
        }
    };

    /**
     * Second step: confirming shows a blocking progress indicator and sends the deactivation
     * request; the DeactivateAccount handler hides the indicator.
     */
    private SimpleDialogContract deactivateAccountPromptDialogContract = new SimpleDialogContract() {
        @Override
        public void onPositiveButtonClicked() {
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            application.getNetworkManager().requestDeactivateAccount();
        }

        @Override
        public void onNegativeButtonClicked() {
            application.getFragmentMediator().showSearch();
        }
    };

    /**
     * Shown after deactivation succeeds. Confirming shows progress and logs out; no negative
     * handling is set here.
     */
    private SimpleDialogContract finalDeactivateAccountDialogContract = new SimpleDialogContract() {
        @Override
        public void onPositiveButtonClicked() {
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            application.getNetworkManager().logoutSignalAll();
        }
    };

    /**
     * Profile cache keyed by user id. ConcurrentHashMap rejects null keys, so adding a profile
     * with a null id throws, while lookups guard against null in findUserById.
     */
    private Map<String, Profile> userRoster = new ConcurrentHashMap<String, Profile>();

    /**
     * The context is reduced to the application context and cast to DatingApplication, so any
     * other application class makes this throw. The handler is created on the main looper whatever
     * thread calls the constructor.
     */
    public UserManager(Context context) {
        this.application = (DatingApplication) context.getApplicationContext();
        networkManager = application.getNetworkManager();

        networkManager.registerServerActions(this);
        application.getEventBus().register(this);
        networkManager.registerRPCActions(this);
        networkManager.registerServerMessages(this);

        handler = new Handler(application.getMainLooper());
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * On login, requests both lists, advances the mail session id, resets the flag marking a
     * pending contact-info request for deactivation, clears the popup cache and reloads the forced
     * splits. The crash-reporting id falls back to "-1" when no current user is set yet.
     */
    public void onEvent(BusEventLogin data) {
        networkManager.requestFriendsList();
        networkManager.requestBlockedList();
        application.getPreferenceManager().incMailSessionId();

        if (!Debug.isEnabled() && application.getResources().getBoolean(R.bool.fabric_enabled)) {
            Crashlytics.getInstance().core.setUserIdentifier(getCurrentUserId());
        }
        application.getPreferenceManager().setContactsForDeactivateRequested(false);
        readMessagesPopupShownUsers.clear(); //reset app's memory cache
        restoreForcedSplits();
    }

    /**
     * Clears the roster and both lists. The current user, the forced splits and the popup cache
     * are left as they are here; the last two are reset on the next login.
     */
    public void onEvent(BusEventLogout data) {
        userRoster.clear();
        friends.clear();
        blockedList.clear();
    }

    public Profile getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns the live observable list, not a copy, so changes made by the caller affect this
     * manager's state.
     */
    public List<Profile> getBlockedList() {
        return blockedList;
    }

    public void addBlockedUsersObserver(AdvancedObserver<List<Profile>> observer) {
        blockedList.addObserver(observer);
    }

    public void deleteBlockedUsersObserver(AdvancedObserver<List<Profile>> observer) {
        blockedList.deleteObserver(observer);
    }

    /**
     * Returns "-1" when no current user is set, so callers never receive null here.
     */
    public String getCurrentUserId() {
        if (getCurrentUser() != null) {
            return getCurrentUser().getId();
        } else {
            return "-1";
        }
    }

    /**
     * Net effect: any earlier entry under the same id is replaced by this profile object.
     */
    public void addUser(Profile user) {
        if (userRoster.containsKey(user.getId())) {
            userRoster.remove(user.getId());
        }
        userRoster.put(user.getId(), user);
    }

    /**
     * A null id returns null here instead of reaching the map, which would throw on a null key.
     */
    public Profile findUserById(String userId) {
        return (userId != null) ? userRoster.get(userId) : (null);
    }

    /**
     * A newly created profile carries only the id and is not put into the roster; call addUser to
     * cache it.
     */
    public Profile findOrCreateUserById(String userId) {
        Profile user = findUserById(userId);
        if (user == null) {
            user = createNewProfile();
            user.setId(userId);
        }
        return user;
    }

    public List<Profile> getFriends() {
        return friends;
    }

    /**
     * Appends to the current contents rather than replacing them.
     */
    public void setFriends(List<Profile> friends) {
        this.friends.addAll(friends);
    }

    public void addFriendsObserver(AdvancedObserver<List<Profile>> observer) {
        friends.addObserver(observer);
    }

    public void deleteFriendsObserver(AdvancedObserver<List<Profile>> observer) {
        friends.deleteObserver(observer);
    }

    /**
     * Updates the local list first, then sends the request; a failed AddFavouriteAction response
     * rolls the change back through removeFriend.
     */
    public void addFriend(Profile newFriend) {
        friends.add(newFriend);
        networkManager.requestFriendAdd(newFriend);
    }

    /**
     * Removes locally, then sends the removal request; no rollback on failure is handled in this
     * class.
     */
    public void removeFriend(Profile oldFriend) {
        friends.remove(oldFriend);
        networkManager.requestFriendRemove(oldFriend);
    }

    /**
     * Membership relies on Profile.equals through the list's contains.
     */
    public boolean isFriend(Profile friend) {
        return friends.contains(friend);
    }

    /**
     * Appends the received users; because logout clears the list and login requests it again, each
     * session starts from an empty list.
     */
    private void onServerAction(FavoritesActivityAction action) {
        if (action.isSuccess() && action.getResponse().getData().getUsers() != null) {
            Debug.logD(TAG, "Received friends list");
            friends.addAll(action.getResponse().getData().getUsers());
        }
    }

    /**
     * Clears the profile's video list in place rather than replacing it.
     */
    public void removeVideoFromProfile(Profile profile) {
        if (profile.hasVideos()) {
            profile.getVideos().clear();
        }
    }

    /**
     * Strips videos when the video feature flag is off, and adds only users that are not already
     * cached and initialised, so fuller cached profiles are not overwritten by search results.
     */
    private void onServerAction(SearchAction action) {
        if (action.isSuccess()) {
            for (Profile user : action.getResponse().getData().getUsers()) {
                if (!application.getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
                    removeVideoFromProfile(user);
                }
                addUserIfNotExists(user);
            }
        }
    }

    /**
     * Appends the server's blocked users to the list, with the same per-session reset as the
     * friends list.
     */
    private void onServerAction(BlockedListAction action) {
        if (action.isSuccess() && action.getResponse().getData().getUsers() != null) {
            blockedList.addAll(action.getResponse().getData().getUsers());
        }
    }

    /**
     * On failure, the friend added ahead of time is removed again, which also sends a removal
     * request. findUserById returns null if the user is not in the roster.
     */
    protected void onServerAction(AddFavouriteAction action) {
        if (!action.isSuccess()) {
            removeFriend(findUserById(action.getUserId()));
        } else {
            showMessage(application.getString(R.string.added_to_favorites));
        }
    }

    /**
     * A user counts as blocked if the profile flag is set or the profile is in the blocked list.
     * Blocking a friend first asks for confirmation; confirming removes the friend and then
     * blocks, and only the positive button is handled here.
     */
    public void toggleUserBlockedState(final Profile user) {
        final boolean isUserBlocked = user.isBlockedUser() || getBlockedList().contains(user);
        if (isUserBlocked) {
            removeBlockedUser(user);
        } else {
            if (application.getUserManager().isFriend(user)) {
                application.getDialogHelper().showDefaultDialog(
                        "remove user from friends",
                        new SimpleDialogContract() {
                            @Override
                            public void onPositiveButtonClicked() {
                                removeFriend(user);
                                addBlockedUser(user);
                            }
                        },
                        null,
                        application.getString(R.string.remove_from_friends_warning),
                        new ButtonType[]{ButtonType.POSITIVE, ButtonType.NEGATIVE});
            } else {
                addBlockedUser(user);
            }
        }
    }


    /**
     * Sets the flag, updates the list and then sends the request, so the UI changes before the
     * server answers.
     */
    public void addBlockedUser(Profile user) {
        user.setBlockedUser(true);
        blockedList.add(user);
        networkManager.requestBlockUser(user);
    }

    /**
     * Same order as addBlockedUser, reversed: flag cleared, list updated, then the unblock request
     * is sent.
     */
    public void removeBlockedUser(Profile user) {
        user.setBlockedUser(false);
        blockedList.remove(user);
        networkManager.requestUnblockUser(user);
    }

    /**
     * Returns the live values view of the roster, which reflects later changes to the map.
     */
    public Collection<Profile> getUsers() {
        return userRoster.values();
    }

    /**
     * Copies the paid flag from the previous current user onto the new one and clears its blocked
     * flag before caching it. Passing null clears the current user but leaves the roster alone.
     */
    public void setCurrentUser(Profile user) {

        if (user != null && this.currentUser != null) {
            user.setIsPaid(this.currentUser.isPaid());
        }

        if (user != null) {
            user.setBlockedUser(false);
            addUser(user);
        }
        this.currentUser = user;
    }

    /**
     * Returns early when there is no primary photo or its avatar URL is empty; otherwise drops the
     * avatar and preview URLs from Picasso's cache so the new main photo is fetched again.
     * Requires a current user.
     */
    public void clearUserMainPhotoCache() {
        if (currentUser.getPrimaryPhoto() == null || TextUtils.isEmpty(currentUser.getPrimaryPhoto().getAvatarUrl())) {
            return;
        }

        String avatarUrl = currentUser.getPrimaryPhoto().getAvatarUrl();
        Picasso.with(application).invalidate(avatarUrl);

        String previewUrl = currentUser.getPrimaryPhoto().getPreviewUrl();
        Picasso.with(application).invalidate(previewUrl);
    }

    private void showMessage(String text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The profile must be non-null, since equals is called on it.
     */
    public boolean isCurrentUser(Profile profile) {
        return profile.equals(getCurrentUser());
    }

    /**
     * With no current user this compares against "-1", so an id of "-1" would match.
     */
    public boolean isCurrentUserId(String userId) {
        return getCurrentUserId().equals(userId);
    }

    /**
     * Caches the returned vCard profiles that are not yet cached and initialised, then purges
     * every id the server reports as not found from the other managers.
     */
    private void onRPCAction(RoomVCardRequestAction data) {
        if (data.isSuccess()) {
            for (Profile user : data.getResponse().getResult().getData().values()) {
                addUserIfNotExists(user);
            }
            List<String> usersNotFound = data.getResponse().getResult().getNotFound();
            if (usersNotFound != null && !usersNotFound.isEmpty()) {
                for (String userId : usersNotFound) {
                    removeUserEverywhere(userId);
                }
            }
        }
    }

    /**
     * Requires a current user whenever the message carries counters.
     */
    private void onRPCAction(CountersMessage message) {
        if (message.getCounters() != null) {
            currentUser.setActivityCounters(message.getCounters());
        }
    }

    /**
     * Reuses a cached, initialised profile; otherwise builds one from the card fields and caches
     * it. Photos are filled only when the profile has none. Example: photos [A, B(primary), C] are
     * copied and sorted to [B, A, C], so B becomes the primary photo of a new profile.
     */
    public Profile convertLikeOrNotUser(LikeOrNotUser user) {
        Profile profile = findUserById(user.getId());
        List<Photo> photos = copyPhotos(user.getPhotos());
        sortPhotos(photos);

        if (profile == null || !profile.isInited()) {
            profile = createNewProfile();
            profile.setInited(true);
            profile.setId(user.getId());
            profile.setLogin(user.getName());
            profile.setAge(user.getAge());
            profile.setGender(user.getGender());
            if (!photos.isEmpty()) {
                profile.setPrimaryPhoto(photos.get(0));
            }
            addUser(profile);
        }
        if (!profile.hasPhotos() && !photos.isEmpty()) {
            profile.setPhotos(photos);
            profile.setPhotoCount(user.getPhotoCount());
        }
        return profile;
    }

    /**
     * Returns an empty list for null input. Each photo is rebuilt field by field into a new Photo,
     * so reordering the result does not change the caller's list.
     */
    private List<Photo> copyPhotos(@Nullable List<Photo> photos) {
        if (photos == null) {
            return new ArrayList<Photo>();
        }
        List<Photo> result = new ArrayList<Photo>();
        for (Photo photo : photos) {
            Photo newPhoto = new Photo();
            newPhoto.setPreviewUrl(photo.getPreviewUrl());
            newPhoto.setFullSizeUrl(photo.getFullSizeUrl());
            newPhoto.setAvatarUrl(photo.getAvatarUrl());
            newPhoto.setPhotoId(photo.getId());
            newPhoto.setAttributes(photo.getAttributes());
            newPhoto.setCoords(photo.getCoords());
            newPhoto.setIsPrimary(photo.isPrimary());
            result.add(newPhoto);
        }
        return result;
    }

    /**
     * Moves the first primary photo to index 0. The break right after changing the list keeps the
     * for-each iterator from advancing again, which would otherwise throw
     * ConcurrentModificationException.
     */
    private void sortPhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            if (photo.isPrimary()) {
                photos.remove(photo);
                photos.add(0, photo);
                break;
            }
        }
    }

    public int getCurrentLikeOrNotOffset() {
        return currentLikeOrNotOffset;
    }

    public void setCurrentLikeOrNotOffset(int currentLikeOrNotOffset) {
        this.currentLikeOrNotOffset = currentLikeOrNotOffset;
    }

    /**
     * Stops further MatchesAction delivery to this instance before processing. Each match is
     * pointed at the cached profile when one is initialised, or its own profile is cached.
     * Filtering runs through the matches manager, and its callback runs on the main looper.
     */
    private void onServerAction(MatchesAction data) {
        application.getEventBus().unregister(this, MatchesAction.class);
        ServerResponse<MatchesData> response = data.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS
                && null != response.getData()
                && null != response.getData().getUsers()
                && !response.getData().getUsers().isEmpty()) {

            for (MatchesUser user : response.getData().getUsers()) {
                Profile profile = findUserById(user.getId());
                if (profile == null || !profile.isInited()) {
                    addUser(user.getProfile());
                } else {
                    user.setProfile(profile);
                }
            }
            final MatchesManager matchManager = application.getMatchesManager();
            BasicNotificationManager.UiThreadCallback<List<MatchesUser>> matchesCallback = new BasicNotificationManager.UiThreadCallback<List<MatchesUser>>(handler) {
                @Override
                public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<MatchesUser>> result) {
                    List<MatchesUser> filteredMatches = result.item;
                    // The loaded event is posted here only when filtering leaves at least one
                    // match; an empty filtered result posts nothing.
                    if (null != filteredMatches && !filteredMatches.isEmpty()) {
                        matchManager.addItems(filteredMatches);
                        application.getEventBus().post(new EventBusMatchesLoaded());
                    }
                }
            };
            matchManager.filterReceivedMatches(response.getData().getUsers(), matchesCallback);
        } else {
            // Missing, failed or empty responses still post the loaded event, so listeners are
            // told even when no matches arrived.
            application.getEventBus().post(new EventBusMatchesLoaded());
        }
    }

    /**
     * Caches only those users who are not yet cached and initialised; existing profiles are never
     * refreshed from this response.
     */
    private void onServerAction(WhoLikedMeAction data) {
        if (data.isSuccess()) {
            ServerResponse<WhoLikedMeData> response = data.getResponse();
            if (response.getData() != null && response.getData().getUsers() != null) {
                for (WhoLikedMeUser wlmUser : response.getData().getUsers()) {
                    Profile profile = findUserById(wlmUser.getId());
                    if (profile == null || !profile.isInited()) {
                        addUser(wlmUser.getProfile());
                    }
                }
            }
        }
    }

    /**
     * Keeps an existing initialised profile untouched and replaces only missing or uninitialised
     * entries.
     */
    public void addUserIfNotExists(Profile userFrom) {
        Profile user = findUserById(userFrom.getId());

        if (user == null || !user.isInited()) {
            addUser(userFrom);
        }
    }

    /**
     * Like addUserIfNotExists, but an initialised cached profile is updated in place, so holders
     * of that object see the new data.
     */
    protected void addOrRefreshUser(Profile userFrom) {
        Profile user = findUserById(userFrom.getId());
        if (user == null || !user.isInited()) {
            addUser(userFrom);
        } else {
            refreshProfile(user, userFrom);
        }

    }

    /**
     * Updates only the activity of an initialised cached profile, leaving its other fields as they
     * are.
     */
    private void addOrRefreshActivities(Profile userFrom) {
        Profile user = findUserById(userFrom.getId());
        if (user == null || !user.isInited()) {
            addUser(userFrom);
        } else {
            user.setActivity(userFrom.getActivity());
        }

    }

    /**
     * Successful responses are marked full and merged into the cache. Pending navigation is
     * skipped for the user's own profile. The pending ids are compared with the response profile's
     * id, and each is cleared once it is used.
     */
    private void onServerAction(ProfileAction data) {
        if (data.isSuccess()) {
            Profile profile = data.getResponse().getData();
            profile.setIsFullProfile(true);
            addOrRefreshUser(profile);
            if (!application.getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
                removeVideoFromProfile(profile);
            }
            if (!data.isOwnProfileRequest()) {
                if (pendingUserProfileId != null && pendingUserProfileId.equals(profile.getId())) {
                    application.getFragmentMediator().showUserProfile(profile);
                    pendingUserProfileId = null;
                }
                if (pendingCommunicationUserId != null && pendingCommunicationUserId.equals(profile.getId())) {
                    application.getFragmentMediator().communicateWithUser(profile);
                    pendingCommunicationUserId = null;
                }
            }
        } else if (isUserDeleted(data)) {
            removeUserEverywhere(data.getUserId());
        }
    }

    /**
     * Removes the user's items from each feature manager and their messenger restrictions, then
     * posts BusEventUserDeleted so other listeners can react.
     */
    private void removeUserEverywhere(String userId) {
        application.getAskForManager().removeItemsByUser(userId);
        application.getVisitorsManager().removeItemsByUser(userId);
        application.getWinkManager().removeItemsByUser(userId);
        application.getWhoLikedMeManager().removeItemsByUser(userId);
        application.getMatchesManager().removeItemsByUser(userId);
        application.getMailManager().removeItemsByUser(userId);
        application.getDatabaseManager().getMessengerRestrictionsDAO().removeRestrictionsById(userId);
        application.getEventBus().post(new BusEventUserDeleted(userId));
    }

    /**
     * Returns false when the response or its meta is missing; otherwise it matches either known
     * first message.
     */
    public boolean isUserDeleted(ProfileAction data) {
        if (data.getResponse() != null &&
                data.getResponse().getMeta() != null) {
            String message = data.getResponse().getMeta().getFirstMessage();
            return MESSAGE_USER_DELETED.equals(message) || MESSAGE_USER_WRONG.equals(message);
        }
        return false;
    }

    /**
     * Copies fields onto the existing object so references to it stay valid. Photos, status and
     * videos are replaced only when the new values are non-null; every other field is overwritten
     * even with null.
     */
    protected void refreshProfile(Profile currentProfile, Profile newProfile) {
        currentProfile.setLogin(newProfile.getLogin());
        currentProfile.setEmail(newProfile.getEmail());
        currentProfile.setGender(newProfile.getGender());
        currentProfile.setSexualOrientation(newProfile.getSexualOrientation());
        currentProfile.setMarks(newProfile.getMarks());
        currentProfile.setBirthday(newProfile.getBirthday());
        currentProfile.setEducation(newProfile.getEducation());
        currentProfile.setAge(newProfile.getAge());
        currentProfile.setHeight(newProfile.getHeight());
        currentProfile.setWeight(newProfile.getWeight());
        currentProfile.setMaritalStatus(newProfile.getMaritalStatus());
        currentProfile.setEyeColor(newProfile.getEyeColor());
        currentProfile.setRace(newProfile.getRace());
        currentProfile.setLookingFor(newProfile.getLookingFor());
        currentProfile.setBuild(newProfile.getBuild());
        currentProfile.setSmoke(newProfile.getSmoke());
        currentProfile.setDrink(newProfile.getDrink());
        currentProfile.setDescription(newProfile.getDescription());
        currentProfile.setHairColor(newProfile.getHairColor());
        currentProfile.setHairColor(newProfile.getHairColor());
        currentProfile.setReligion(newProfile.getReligion());
        currentProfile.setIncome(newProfile.getIncome());
        currentProfile.setPierced(newProfile.getPierced());
        currentProfile.setChildren(newProfile.getChildren());
        currentProfile.setLiving(newProfile.getLiving());
        currentProfile.setTattoo(newProfile.getTattoo());
        currentProfile.setDescription(newProfile.getDescription());
        currentProfile.setGeo(newProfile.getGeo());
        if (newProfile.getPhotos() != null) {
            currentProfile.setPhotos(newProfile.getPhotos());
        }

        if (newProfile.getStatus() != null) {
            currentProfile.setStatus(newProfile.getStatus());
        }

        currentProfile.setPhotoCount(newProfile.getPhotoCount());
        currentProfile.setButtons(newProfile.getButtons());
        currentProfile.setActivityCounters(newProfile.getActivityCounters());
        currentProfile.setReportedUser(newProfile.isReportedUser());
        currentProfile.setIsUserAdmin(newProfile.isUserAdmin());
        currentProfile.setBlockedUser(newProfile.isBlockedUser());
        currentProfile.setBlockedByUser(newProfile.isBlockedByUser());
        currentProfile.setBehaviourBanner(newProfile.getBehaviourBanner());
        currentProfile.setAwards(newProfile.getAwards());
        currentProfile.setAskFor(newProfile.getAskFor());
        currentProfile.setTrusted(newProfile.isTrusted());
        currentProfile.setIsScammer(newProfile.isScammer());
        currentProfile.setActivity(newProfile.getActivity());
        currentProfile.setActivityHistory(newProfile.getActivityHistory());
        currentProfile.setPhotoChatAvailable(newProfile.isPhotoChatAvailable());
        currentProfile.setSendVideoAvailable(newProfile.isSendVideoAvailable());
        currentProfile.setVideoSettings(newProfile.getVideoSettings());
        currentProfile.setSafeModeSettings(newProfile.getSafeModeSettings());
        currentProfile.setIsFullProfile(newProfile.isFullProfile());

        // When the cached profile has a primary photo, its URLs are updated in place, so
        // newProfile must then have a primary photo too.
        Photo primaryPhoto = currentProfile.getPrimaryPhoto();
        if (primaryPhoto != null) {
            primaryPhoto.setPreviewUrl(newProfile.getPrimaryPhoto().getPreviewUrl());
            primaryPhoto.setFullSizeUrl(newProfile.getPrimaryPhoto().getFullSizeUrl());
            primaryPhoto.setAvatarUrl(newProfile.getPrimaryPhoto().getAvatarUrl());
        } else {
            currentProfile.setPrimaryPhoto(newProfile.getPrimaryPhoto());
        }

        if (newProfile.getVideos() != null) {
            currentProfile.setVideos(newProfile.getVideos());
        }
    }

    /**
     * After a successful safe-mode change, and only while logged in, reloads the current user so
     * its safe-mode settings update.
     */
    private void onServerAction(ChangeSafeModeAction action) {
        if (action.isSuccess() && application.getNetworkManager().isLoggedIn()) {
            application.getNetworkManager().refreshCurrentUserInfo();
        }
    }

    /**
     * Uses split id 1 as the default group.
     */
    public boolean isCurrentUserForSplit(SplitType splitType) {
        return isCurrentUserForSplit(splitType, 1);
    }

    /**
     * A forced override for the type decides the answer alone, even when the server assigned a
     * split. Example: forced {T:2} with ids (1,3) gives false; without an override, a logged-in
     * user whose split for T is 3 gives true. The server branch needs a current user.
     */
    public boolean isCurrentUserForSplit(SplitType splitType, Integer... splitIds) {
        boolean isCurrentUserInSplit = false;
        if (forcedSplits.containsKey(splitType)) {
            for (Integer split : splitIds) {
                if (forcedSplits.get(splitType).equals(split)) {
                    isCurrentUserInSplit = true;
                    break;
                }
            }
        } else {
            if (application.getNetworkManager().isLoggedIn()) {
                Map<SplitType, Integer> splits = getCurrentUser().getSplits();
                if (splits != null && splits.containsKey(splitType)) {
                    int currentUserSplit = splits.get(splitType);
                    for (Integer split : splitIds) {
                        if (currentUserSplit == split) {
                            isCurrentUserInSplit = true;
                            break;
                        }
                    }
                }
            }
        }
        return isCurrentUserInSplit;
    }

    /**
     * The wink button's activated state mirrors the result, so a failure sets it to false. Users
     * that are not cached, or that have no buttons, are skipped.
     */
    private void onServerAction(SendWinkAction action) {
        boolean value = action.isSuccess();
        Profile user = application.getUserManager().findUserById(action.getUserId());
        if (user != null && user.getButtons() != null) {
            user.getButtons().getWink().setActivated(value);
        }
    }

    /**
     * The profile opens only when a later non-own ProfileAction response carries this id.
     */
    public void showPendingUserProfile(String userId) {
        pendingUserProfileId = userId;
    }

    /**
     * The conversation opens only when a later non-own ProfileAction response carries this id.
     */
    public void showPendingCommunication(String pendingCommunicationUserId) {
        this.pendingCommunicationUserId = pendingCommunicationUserId;
    }

    /**
     * Always hides the progress indicator. On success it clears the cached photo URLs before
     * refreshing, so the new main photo is not taken from the image cache.
     */
    public void onServerAction(ChangePrimaryPhotoAction changePrimaryPhotoAction) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(UserManager.class.getSimpleName()));
        ServerResponse response = changePrimaryPhotoAction.getResponse();

        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
            Toast.makeText(application, R.string.photo_setted_as_main, Toast.LENGTH_SHORT).show();
            clearUserMainPhotoCache();
            networkManager.refreshCurrentUserInfo();
        }
    }

    /**
     * Shows progress and requests the report reasons; the GetReportUserReasonsAction handler hides
     * the progress and shows the next screen.
     */
    public void processReportUser(Profile target) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(UserManager.class.getSimpleName()));
        application.getNetworkManager().requestReportUserReasons(target.getId());
    }

    /**
     * An earlier report shows a dialog with the reasons and the chosen reason id as a string;
     * otherwise the report screen opens with the reason list. The user may be null if not cached.
     */
    public void onServerAction(GetReportUserReasonsAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(UserManager.class.getSimpleName()));

        if (action.isSuccess()) {
            Profile user = findUserById(action.getUserId());
            if (action.getResponse().getData().isAlreadyReported()) {
                ArrayList<Property> reportedList = action.getResponse().getData().getReasonList();
                String userReason = Integer.toString(action.getResponse().getData().getChosenReasonId());
                application.getDialogHelper().showReportedProfileDialog(
                        user,
                        reportedList,
                        userReason
                );
            } else {
                application.getFragmentMediator().showReportUserFragment(user, action.getResponse().getData().getReasonList());
            }
        }
    }

    /**
     * Answers only for the current login session, because the set is cleared on login.
     */
    public boolean isReadMessagePopupShownForUser(String userId) {
        return readMessagesPopupShownUsers.contains(userId);
    }

    public void setReadMessagesPopupShownForUser(String userId) {
        readMessagesPopupShownUsers.add(userId);
    }

    /**
     * Returns true when there is no current user; otherwise both the local force-block flag must
     * be off and the server must not be blocking incoming messages.
     */
    public boolean isIncomingAllowed() {
        boolean result = true;
        if (currentUser != null) {
            boolean incomingAllowedByServer = !currentUser.isIncomingBlockedByServer();
            result = !isForceBlockIncomingEnabled && incomingAllowedByServer;
        }
        return result;
    }

    public void setForceBlockIncomingEnabled(boolean isForceBlockIncomingEnabled) {
        this.isForceBlockIncomingEnabled = isForceBlockIncomingEnabled;
    }

    /**
     * Saves the name to preferences, updates the cached current user, then reloads it from the
     * server. A current user must be set.
     */
    public void processScreennameWasChanged(String screenname) {
        application.getPreferenceManager().setScreenname(screenname);
        getCurrentUser().setLogin(screenname);
        application.getNetworkManager().refreshCurrentUserInfo();
    }

    /**
     * Profile factory used by findOrCreateUserById and convertLikeOrNotUser; subclasses can
     * override it to supply another Profile type.
     */
    public Profile createNewProfile() {
        return new Profile();
    }

    /**
     * Contact info must be present before the warning is shown. Otherwise a flag is saved and the
     * info is requested, so the ContactInfoAction handler knows to continue the deactivation.
     */
    public void deactivateAccount() {
        if (application.getPaymentManager().isContactInfoReceived()) {
            application.getDialogHelper().showDeactivateAccountWarning(deactivateAccountWarningDialogContract);
        } else {
            application.getDialogHelper().showPleaseWaitDialog();
            application.getPreferenceManager().setContactsForDeactivateRequested(true);
            application.getNetworkManager().requestContactInfo();
        }
    }

    /**
     * Always hides the wait dialog. It continues to the warning only on success with the request
     * flag still set, and clears that flag first so later contact-info responses do not reopen the
     * warning.
     */
    public void onServerAction(ContactInfoAction action) {
        application.getDialogHelper().hidePleaseWaitDialog();
        if (action.isSuccess() && application.getPreferenceManager().isContactsForDeactivateAccountRequested()) {
            application.getPreferenceManager().setContactsForDeactivateRequested(false);
            application.getPreferenceManager().saveContactInfo(action.getResponse().getData());
            application.getPaymentManager().setContactInfo(action.getResponse().getData());
            application.getDialogHelper().showDeactivateAccountWarning(deactivateAccountWarningDialogContract);
        }
    }

    /**
     * Always hides the progress indicator. Success records the deactivation and shows a dialog
     * that cannot be cancelled, with the app name filled in. Failures show a specific or a generic
     * error depending on the first meta message.
     */
    public void onServerAction(DeactivateAccount action) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(UserManager.class.getSimpleName()));
        if (action.isSuccess()) {
            application.getPreferenceManager().setAccountDeactivated(true);
            String message = String.format(application.getString(R.string.deactivate_account_sorry), application.getString(R.string.app_name));
            application.getDialogHelper().showDefaultDialogNotCancelable(message, finalDeactivateAccountDialogContract);
        } else if (action.getResponse() != null && action.getResponse().getMeta() != null
                && MESSAGE_FAILED_DELETE_ACCOUNT.equals(action.getResponse().getMeta().getFirstMessage())) {
            application.getDialogHelper().showDefaultError(application.getString(R.string.deactivate_account_error));
        } else {
            application.getDialogHelper().showDefaultError();
        }
    }


    /**
     * Returns the live map; changes made through it skip the preference storage.
     */
    public Map<SplitType, Integer> getForcedSplits() {
        return forcedSplits;
    }

    /**
     * An existing in-memory value is kept, but the preference is written with the new value either
     * way. Example: with T=1 forced, adding T=2 keeps 1 in memory until restoreForcedSplits runs
     * on the next login.
     */
    public void addForcedSplit(SplitType splitType, Integer value) {
        if (!forcedSplits.containsKey(splitType)) {
            forcedSplits.put(splitType, value);
        }
        application.getPreferenceManager().saveSplit(splitType, value);
    }

    public void removeForcedSplit(SplitType value) {
        forcedSplits.remove(value);
        application.getPreferenceManager().removeSplit(value);
    }

    /**
     * Replaces the whole map with the one returned from preferences instead of merging into it.
     */
    public void restoreForcedSplits() {
        forcedSplits = application.getPreferenceManager().getSavedSplits();
    }

    /**
     * Shows a confirmation only on success; a failure shows nothing and the friends list is not
     * changed here.
     */
    public void onServerAction(RemoveFavouriteAction action) {
        if(action.isSuccess()){
            showMessage(application.getString(R.string.removed_from_fvorites));
        }

    }
}
