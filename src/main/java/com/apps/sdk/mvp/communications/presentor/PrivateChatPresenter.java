/*
 * Drives a one-to-one chat screen: it holds the chat partner's profile and a time-sorted list of
 * messages, and tells the fragment what to show, hide or blur. onInit binds the partner and, once
 * logged in (at once or on BusEventLogin), resets the list, loads cached mails from the database
 * and asks the server for the first history page. Each merged batch goes through addMessages,
 * which re-sorts the list and re-derives the read restriction (photo, video, simple or free) from
 * payment banners carried by the messages. That restriction is stored per partner and decides
 * which popups appear and whether the sender section is shown. Bus events, server actions and RPC
 * actions reach this presenter through the registrations made in onStart and removed in onStop.
 * Outgoing text, sticker, photo and video messages are filled with sender, recipient and time,
 * then handed to the mail manager.
 */
package com.apps.sdk.mvp.communications.presentor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.database.MessagesDAO;
import com.apps.sdk.database.MessengerRestrictionsDAO;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventMessagesRefreshed;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendGallery;
import com.apps.sdk.events.actions.BusEventUploadVideoToSendCamera;
import com.apps.sdk.events.chat.BusEventChatMessagesLoaded;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.StickerMailMessage;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragment;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.communications.BaseActiveChatFragment;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.communications.PrivateChatAdapter;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.module.AdvancedSenderSection;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;
import com.apps.sdk.util.FragmentUiThreadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tn.network.core.models.data.ReadMessages;
import tn.network.core.models.data.VideoSendApproved;
import tn.network.core.models.data.VideoSendDeclined;
import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.UnblockUserAction;
import tn.phoenix.api.actions.UploadPhotoToSendAction;
import tn.phoenix.api.actions.UploadVideoToSendAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;
import tn.phoenix.api.actions.reportUser.ReportUserAction;

public class PrivateChatPresenter implements IPrivateChatPresenter, ProfileReportPopup.ProfileReportCallback {
    // ======================================
    // Constants
    // ======================================
    private static final String TAG = PrivateChatPresenter.class.getName();
    /**
     * Bundle key under which onSaveState stores chatMate and onRestoreState reads it back.
     */
    private static final String EXTRAS_CHATMATE_KEY = "extras_key_chatmate";
    // ======================================
    // Fields
    // ======================================
    protected final DatingApplication application;
    /**
     * View side of this presenter; the code also casts it to Fragment and to
     * BaseActiveChatFragment, so an implementation must be both for the mail callback, the report
     * popup and the options menu to work.
     */
    final IPrivateChatFragment privateChatFragment;
    /**
     * Chat partner. It can be null until onRestoreState fills it. When profile info for this id
     * arrives, it is replaced by the user manager's copy.
     */
    protected Profile chatMate;
    private DatabaseManager databaseManager;
    /**
     * Paging offset passed to requestChatHistoryWithUser. refreshMailMessages resets it to 0, and
     * each successful ChatHistoryAction for this partner that carries data advances it.
     */
    private int lastOffset; //sync with server
    /**
     * Every message on screen, kept in ascending time order by addMessages. The adapter reads this
     * same list through getMessages, and the payment lookups scan it.
     */
    private List<CommunicationsMessage> messages = new ArrayList<>();
    private ProfileReportPopup profileReportPopup;
    private MessengerRestrictionsDAO messengerRestrictionsDAO;

    /**
     * Messages that arrived one at a time while the last list item was off screen. Each is removed
     * when onSetMessageAsRead reports it.
     */
    protected List<CommunicationsMessage> unreadMessages = new ArrayList<>();
    /**
     * Current read restriction. It starts null and is first set from the value saved in the
     * database, so canSendMessages must not run before initPreviousReadRestriction.
     */
    private ChatReadRestriction chatReadRestriction;
    /**
     * Variable that shows whether we have more messages to load or not.
     */
    private boolean hasMoreMessages = true;
    /**
     * Variable that shows if we are already executing another load more request
     */
    private boolean loadMoreRequested = false;
    /**
     * Set when the user taps the payment layer. While it is true, onResume and payment success
     * show a progress indicator. The next ChatHistoryAction for this partner hides the indicator
     * and clears the flag.
     */
    private boolean paymentAttempt;
    /**
     * Variable that should lock scrolling to bottom of list.
     */
    protected boolean scrollLock = false;
    // ======================================
    // Constructor & Inner classes
    // ======================================
    public PrivateChatPresenter(final DatingApplication application, final IPrivateChatFragment privateChatFragment,
                                final Profile profile) {
        // Only stores references; database and network work waits for onInit.
        this.application = application;
        this.privateChatFragment = privateChatFragment;
        this.chatMate = profile;
    }

    // ======================================
    // Overridden super-class methods
    // ======================================
    @Override
    public void onInit() {
        // Nothing can be loaded without a partner, so the user is sent to search and the rest of
        // setup is skipped.
        if (chatMate == null) {
            application.getFragmentMediator().showSearch();
            return;
        }

        databaseManager = application.getDatabaseManager();
        messengerRestrictionsDAO = databaseManager.getMessengerRestrictionsDAO();

        // Adapter flags are set before binding, so the first render already reflects the blocked,
        // reported and admin state.
        PrivateChatAdapter adapter = privateChatFragment.getAdapter();

        adapter.setUserBlocked(chatMate.isBlockedUser());
        adapter.setUserReported(chatMate.isReportedUser());
        adapter.setNeedProcessLinks(chatMate.isUserAdmin());

        privateChatFragment.bindUser(chatMate);

        // Loading needs a session. When not logged in, the BusEventLogin handler runs initContent
        // later.
        if (application.getNetworkManager().isLoggedIn()) {
            initContent();
        }
    }

    /**
     * Resets and loads the message list, then refreshes the profile, then restores the saved
     * restriction. That last step also updates the popups and the sender section.
     */
    private void initContent() {
        initMessagesList();
        requestChatMateInfo();
        initPreviousReadRestriction();
    }

    private void requestChatMateInfo() {
        application.getNetworkManager()
                .requestUserInfoWithBehaviourBanner(chatMate.getId(), "PrivateChatPresenter.requestChatMateInfo");
    }

    /**
     * Runs initContent again on every login event, so the list is cleared and reloaded each time.
     */
    public void onEvent(BusEventLogin event) {
        initContent();
    }

    /**
     * Repeated states are ignored, so the fragment is refreshed and the database written only on a
     * real change. The argument must be non-null because equals is called on it.
     */
    private void setChatReadState(ChatReadRestriction state) {
        if (state.equals(chatReadRestriction)) {
            return;
        }
        chatReadRestriction = state;
        privateChatFragment.refreshChatReadState(state);
        setLastRestrictionState(state);
    }

    /**
     * Restores the last restriction saved for this partner, so the screen shows the right state
     * before any messages arrive.
     */
    private void initPreviousReadRestriction() {
        setChatReadState(messengerRestrictionsDAO.getLastRestrictionState(chatMate.getId()));
        updateCommunicationViews();
    }

    private void setLastRestrictionState(ChatReadRestriction state) {
        messengerRestrictionsDAO.setLastRestrictionState(chatMate.getId(), state);
    }

    /**
     * True when payment stock is present, read-status promotion is enabled, sending is allowed,
     * and the popup has not yet been shown for this partner.
     */
    private boolean needToShowMessageReadPopup() {
        return (!application.getPaymentManager().isStocksEmpty()
                && application.getPaymentManager().isNeedToPromoteReadMessage()
                && canSendMessages())
                & !application.getUserManager().isReadMessagePopupShownForUser(
                chatMate.getId());
    }

    @Override
    public void onCloseReadMessagePromotion() {
        // Marks the promotion as shown first, so the visibility recomputed on the next line comes
        // out false.
        application.getUserManager().setReadMessagesPopupShownForUser(chatMate.getId());
        privateChatFragment.refreshMessageReadPopup(needToShowMessageReadPopup());
    }

    @Override
    public void onReadMessagePromotionClick() {
        application.getPaymentManager().showPaymentPage(PaymentZone.READ_MESSAGE_STATUS, chatMate.getId());
    }

    /**
     * Sending is allowed only in FREE state and only when the partner is not blocked, not
     * blocking, not an admin and not reported. For example, a reported partner in FREE state gives
     * false.
     */
    protected boolean canSendMessages() {
        boolean reportedUser = chatMate.isReportedUser();
        return chatReadRestriction.equals(ChatReadRestriction.FREE) && !chatMate.isBlockedUser() &&
                !chatMate.isBlockedByUser() && !chatMate.isUserAdmin() && !reportedUser;
    }

    private void updateCommunicationViews() {

        if (chatMate == null) {
            return;
        }

        privateChatFragment.getAdapter().setUserBlocked(chatMate.isBlockedUser());
        privateChatFragment.getAdapter().setUserReported(chatMate.isReportedUser());

        // In FREE state a reported partner gets the reported popup. The blocked branch below then
        // hides the blocked popup, so the two never show together.
        if (chatReadRestriction == ChatReadRestriction.FREE && chatMate.isReportedUser()) {
            privateChatFragment.showReportedPopup();
        } else {
            privateChatFragment.hideReportedPopup();
        }

        // For example, FREE with a partner who blocked us but is not reported shows the blocked
        // popup with false. Any restricted state hides both popups.
        if (chatReadRestriction == ChatReadRestriction.FREE &&
                (chatMate.isBlockedUser() || chatMate.isBlockedByUser())) {
            if (!chatMate.isReportedUser()) {
                privateChatFragment.showBlockedPopup(chatMate.isBlockedUser());
            } else {
                privateChatFragment.hideBlockedPopup();
            }
        } else {
            privateChatFragment.hideBlockedPopup();
        }

        initSenderSection();

        privateChatFragment.refreshMessageReadPopup(needToShowMessageReadPopup());
    }

    /**
     * The whole sender section is hidden when sending is not allowed. Otherwise the photo button
     * follows the partner's photo-chat flag. The video button exists only on AdvancedSenderSection
     * and needs both the resource flag and the partner's video flag.
     */
    protected void initSenderSection() {
        boolean canSendMessages = canSendMessages();
        SenderSection senderSection = privateChatFragment.getSenderSection();
        if (canSendMessages) {
            senderSection.setVisibility(View.VISIBLE);
            senderSection.setSendPhotoButtonVisible(chatMate.isPhotoChatAvailable());

            if (senderSection instanceof AdvancedSenderSection) {
                ((AdvancedSenderSection) senderSection).setSendVideoButtonVisible(
                        application.getResources().getBoolean(R.bool.video_send_feature_is_enabled) &&
                                chatMate.isSendVideoAvailable());
            }
        } else {
            senderSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotoPaymentUpgradeClick() {
        // Banner data comes from the partner profile when it has one. Otherwise it comes from the
        // oldest image message whose photo banner has actions; that search also sets the active
        // payment zone and logs events.
        PaymentVariantData data = null;

        if (chatMate.getBehaviourBanner() != null) {
            data = chatMate.getBehaviourBanner().getViewSentPhotosBanner();
        } else {
            MailMessage lastPhotoMessage = findPaidPhotoMessage();
            if (lastPhotoMessage != null && lastPhotoMessage.getBehaviourBanners() != null) {
                data = lastPhotoMessage.getBehaviourBanners().getViewSentPhotosBanner();
            }
        }

        // The via value is always the view-sent-photos zone, whichever source supplied the data.
        data.setVia(PaymentZone.VIEW_SENT_PHOTOS.getPhoenixZone());

        application.getPaymentManager().showPaymentPage(data, chatMate.getId());

        // This sets the active zone to CHAT_PRIVATE, then repeats the payment-message search and
        // its zone and tracking side effects.
        trackActionOnClickPaymentByMailType();
    }

    @Override
    public void onPaymentLayerClick() {
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PAYBANNER_OK);
        // Set before the page opens, so progress is shown on return and the reloaded history can
        // clear it.
        paymentAttempt = true;
        trackActionOnClickPaymentByMailType();
        showPaymentPage();
    }

    @Override
    public void onSendChatMessage(final String message) {
        // Null or empty text is not sent, but the input is still cleared below.
        if (message != null && message.length() > 0) {
            CommunicationsMessage lastMailMessage = getLastChatmateMessage();
            // The reply mirrors the partner's newest message. If that message is any type other
            // than CHAT, the reply goes as MAIL. If it is CHAT, or the partner has sent nothing,
            // the reply goes as CHAT.
            if (lastMailMessage != null) {
                MailMessage lastMail = (MailMessage) lastMailMessage.getMessage();

                if (lastMail.getType() != MailType.CHAT) {
                    sendMailMessage(message, CommunicationsMessage.CommunicationsMessageType.MAIL);
                } else {
                    sendMailMessage(message, CommunicationsMessage.CommunicationsMessageType.CHAT);
                }
            } else {
                sendMailMessage(message, CommunicationsMessage.CommunicationsMessageType.CHAT);
            }
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_SENDTXTMSG_OK);
        }

        privateChatFragment.getSenderSection().clear();
    }

    /**
     * Walks from the end because the list is sorted oldest first. It returns the partner's newest
     * message, or null when the partner has sent nothing.
     */
    private CommunicationsMessage getLastChatmateMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            CommunicationsMessage message = messages.get(i);
            if (message.getMessage().getSenderId().equals(chatMate.getId())) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void onLoadMore() {
        // Allows only one history request at a time, and none once the list is empty. The
        // ChatHistoryAction handler clears loadMoreRequested.
        if (loadMoreRequested || !hasMoreMessages) {
            return;
        }
        loadMoreRequested = true;
        // Locks scrolling so the next onScrollToBottom does not jump to the end while older
        // messages are being added above.
        scrollLock = true;
        application.getNetworkManager().requestChatHistoryWithUser(chatMate.getId(), lastOffset);
    }

    @Override
    public void onScrollToBottom() {
        // A lock is used up once. The first call after load-more only clears it, and later calls
        // scroll to the last item.
        if (scrollLock) {
            scrollLock = false;
        } else {
            if (messages.size() > 0) {
                privateChatFragment.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    public void onMessageClick(CommunicationsMessage message) {

    }

    @Override
    public String getIdentifier() {
        return chatMate != null ? chatMate.getId() : null;
    }

    /**
     * The banner depends on the payment message type. An image uses the view-sent-photos banner.
     * Any other type, including video, uses the upgrade-to-read banner and falls back to the
     * MAIL_READ variant from the payment manager.
     */
    private void showPaymentPage() {
        MailMessage paymentMessage = getMessageRelateToPayment();
        PaymentVariantData data;
        if (paymentMessage.getType().equals(MailType.IMB_IMAGE)) {
            data = paymentMessage.getBehaviourBanners().getViewSentPhotosBanner();
        } else {
            data = paymentMessage.getBehaviourBanners().getUserprofileUptoread();
            if (data == null) { // fall back to the mail read zone
                data = application.getPaymentManager().getPaymentVariantData(
                        PaymentZone.MAIL_READ);
            }
        }
        // Via is derived from the payment message's own mail type, not from the zone picked above.
        data.setVia(paymentMessage.getViaNameForMailType());

        application.getPaymentManager().showPaymentPage(data, chatMate.getId());
    }

    /**
     * Each payment tap logs its specific event, followed by the shared TRY_PAYMENT_TRACK event.
     */
    private void trackPaymentAction(Tracking.CustomEvent event) {
        application.getAnalyticsManager().trackEvent(event);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.TRY_PAYMENT_TRACK);
    }

    /**
     * Sets the zone and the read-message action, then logs an event keyed by the payment message
     * type. No payment message logs VIA_CHATREAD_NA_OK. Types not listed, such as image or video,
     * add no chat-read event.
     */
    private void trackActionOnClickPaymentByMailType() {
        application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.CHAT_PRIVATE);
        application.getChatManager().setChatUserAction(ChatManager.ChatUserAction.READ_MESSAGE);
        if (getMessageRelateToPayment() == null) {
            trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_NA_OK);
        } else {
            // The search runs a second time here, repeating the zone changes and analytics that
            // the find methods perform.
            switch (getMessageRelateToPayment().getType()) {
                case CHAT:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_OK);
                    break;
                case FLIRTCAST:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_2_OK);
                    break;
                case AUTOREPLY_WINK:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_3_OK);
                    break;
                case AUTOREPLY_FRIENDSHIP_REQUEST:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_4_OK);
                    break;
                case AUTOREPLY_MAIL:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_5_OK);
                    break;
                case AUTOREPLY_PROFILE_VIEW:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_6_OK);
                    break;
                case AUTOREPLY_FLIRTCAST:
                    trackPaymentAction(Tracking.CustomEvent.VIA_CHATREAD_7_OK);
                    break;
            }
        }
    }

    @Override
    public void onVideoPaymentUpgradeClick() {
        // Same source order as the photo variant: the partner's banner first, then the oldest
        // video message with an actionable video banner.
        PaymentVariantData data = null;
        if (chatMate.getBehaviourBanner() != null) {
            data = chatMate.getBehaviourBanner().getViewSentVideosBanner();
        } else {
            MailMessage lastVideoMessage = findPaidVideoMessage();
            if (lastVideoMessage != null && lastVideoMessage.getBehaviourBanners() != null) {
                data = lastVideoMessage.getBehaviourBanners().getViewSentVideosBanner();
            }
        }
        data.setVia(PaymentZone.VIEW_SENT_VIDEOS.getPhoenixZone());
        application.getPaymentManager().showPaymentPage(data, chatMate.getId());
    }

    @Override
    public void onPhotoClicked(ImageMailMessage message) {
        // Media from a blocked or reported partner cannot be opened. The user gets a short toast
        // instead.
        if (chatMate.isBlockedUser() || chatMate.isReportedUser()) {
            Toast.makeText(application, application.getResources()
                    .getString(R.string.send_photo_cant_view_photos_from_chat), Toast.LENGTH_SHORT).show();
            return;
        }
        application.getFragmentMediator().showChatPhotos(message.getId());
    }

    @Override
    public void onVideoClicked(VideoMailMessage message) {
        if (chatMate.isBlockedUser() || chatMate.isReportedUser()) {
            Toast.makeText(application,
                    application.getResources().getString(R.string.send_video_cant_view_videos_from_chat),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        application.getFragmentMediator().openFullSizeChatVideo(message.getId());
    }

    /**
     * Clears the list, starts the asynchronous load of cached mails, and requests the first server
     * page at offset 0.
     */
    private void initMessagesList() {
        messages.clear();
        loadMails();
        refreshMailMessages();
    }

    protected void loadMails() {
        MessagesDAO messagesDAO = application.getDatabaseManager().getMessagesDAO();
        // Purges stored mails that have no message id before reading this partner's mails.
        messagesDAO.removeMailsWithoutMessageId();

        FragmentUiThreadCallback<List<MailMessage>> callback =
                new FragmentUiThreadCallback<List<MailMessage>>((Fragment) privateChatFragment) {

                    @Override
                    @UiThread
                    public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<MailMessage>> item) {
                        // The callback can arrive after the fragment has detached; in that case
                        // the result is dropped.
                        if (privateChatFragment.isAttached()) {
                            List<MailMessage> resultMessages = item.item;
                            addMessages(CommunicationsMessage.obtainMailMessages(resultMessages));

                            // The chat is reported to the server as read only when no loaded
                            // message is behind a payment banner.
                            if (getMessageRelateToPayment() == null) {
                                trackMessagesAsRead();
                            }

                            application.getEventBus().post(new BusEventChatMessagesLoaded());

                            // Counts messages not sent by the current user. For example, 3 from
                            // the partner and 2 own gives 3, which is passed to the payment banner
                            // text.
                            int count = 0;

                            String currentId = application.getUserManager().getCurrentUserId();
                            for (CommunicationsMessage message : messages) {
                                if (!currentId.equals(message.getMessage().getSenderId())) {
                                    count++;
                                }
                            }
                            privateChatFragment.updatePaymentBannerText(count);
                        }
                    }
                };

        // FragmentUiThreadCallback delivers the result on the UI thread, bound to the fragment.
        messagesDAO.getLastSessionMails(chatMate.getId(), callback);
    }

    private void trackMessagesAsRead() {
        application.getNetworkManager().requestTrackChatActivityAsRead(chatMate.getId());
        application.getNetworkManager().requestMailMessageSetAsReadWithPhoenix(chatMate.getId());
    }

    /**
     * Finds which incoming messages are not already present, using equals. It then resolves their
     * senders, replaces equal entries with the incoming instances, re-sorts by time and refreshes
     * the view.
     */
    public void addMessages(List<CommunicationsMessage> newMessages) {
        List<CommunicationsMessage> checkListMessages = new ArrayList<>(newMessages);
        checkListMessages.removeAll(messages);
        initMessagesSender(newMessages);

        int amountNewMessages = checkListMessages.size();
        boolean refreshAll = true;

        // A single new message while the user is scrolled up is queued as unread and gets a
        // partial refresh. For example, one new message with the last item hidden gives refreshAll
        // false, while two new messages give a full refresh.
        if (amountNewMessages == 1 && !privateChatFragment.isLastItemVisible()) {
            for (CommunicationsMessage message : checkListMessages) {
                unreadMessages.add(message);
            }
            refreshAll = false;
        }
        // Item animations run only when something new is added to a list that was already
        // non-empty.
        privateChatFragment.getAdapter().setItemAnimationsEnabled(checkListMessages.size() > 0 && !messages.isEmpty());
        // Removing before adding replaces equal entries with the newer instances instead of
        // duplicating them.
        messages.removeAll(newMessages);
        messages.addAll(newMessages);
        Collections.sort(messages, chatMessagesComparator);
        privateChatFragment.refresh(refreshAll);
        if (!refreshAll) updateUnreadMessagesLayout();
        // Turns false only when the list is empty after the merge, which stops further load-more
        // requests.
        hasMoreMessages = !messages.isEmpty();

        checkEmptyView();
        // The restriction is recomputed after every merge, which also refreshes popups and the
        // sender section.
        refreshPaymentLayer();
    }

    @Override
    public void onSetMessageAsRead(CommunicationsMessage message) {
        if (unreadMessages.contains(message)) {
            unreadMessages.remove(message);
            updateUnreadMessagesLayout();
        }
    }

    /**
     * Only messages from others count. Queued own messages are ignored, so the badge can show
     * fewer than unreadMessages holds.
     */
    public void updateUnreadMessagesLayout() {
        int amountNewMessages = 0;
        String currentId = application.getUserManager().getCurrentUserId();

        for (CommunicationsMessage message : unreadMessages) {
            if (!currentId.equals(message.getMessage().getSenderId())) {
                amountNewMessages++;
            }
        }
        privateChatFragment.updateUnreadMessagesLayout(amountNewMessages);
    }

    /**
     * Priority is a paid video, then a paid photo, then any paid mail. The find methods set the
     * payment zone and some log analytics, so every call repeats those effects.
     */
    private MailMessage getMessageRelateToPayment() {
        if (messages.isEmpty()) {
            return null;
        }

        MailMessage paymentMessage = findPaidVideoMessage();
        if (paymentMessage == null) {
            paymentMessage = findPaidPhotoMessage();
        }
        if (paymentMessage == null) {
            paymentMessage = findPaidMailMessage();
        }
        return paymentMessage;
    }

    /**
     * Returns the oldest image message whose view-sent-photos banner has actions. It sets the
     * VIEW_SENT_PHOTOS zone and logs photo-read events before returning it.
     */
    private MailMessage findPaidPhotoMessage() {
        for (CommunicationsMessage communicationMessage : messages) {
            MailMessage message = (MailMessage) communicationMessage.getMessage();
            if (message.getType() == MailType.IMB_IMAGE) {
                BehaviourBannerData behaviourBanners = message.getBehaviourBanners();
                if (behaviourBanners != null) {
                    PaymentVariantData data = behaviourBanners.getViewSentPhotosBanner();
                    if (data != null && data.hasActions()) {
                        application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.VIEW_SENT_PHOTOS);
                        application.getChatManager().setChatUserAction(ChatManager.ChatUserAction.READ_MESSAGE);
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PHOTOREAD_OK);
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                        return message;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public MailMessage getPhotoMessage() {
        for (CommunicationsMessage communicationMessage : messages) {
            MailMessage message = (MailMessage) communicationMessage.getMessage();
            if (message.getType() == MailType.IMB_IMAGE) {
                return message;
            }
        }
        return null;
    }

    /**
     * Video counterpart of findPaidPhotoMessage: oldest matching video message, VIEW_SENT_VIDEOS
     * zone and video-read events.
     */
    private MailMessage findPaidVideoMessage() {
        for (CommunicationsMessage communicationMessage : messages) {
            MailMessage message = (MailMessage) communicationMessage.getMessage();
            if (message.getType() == MailType.IMB_VIDEO) {
                BehaviourBannerData behaviourBanners = message.getBehaviourBanners();
                if (behaviourBanners != null) {
                    PaymentVariantData data = behaviourBanners.getViewSentVideosBanner();
                    if (data != null && data.hasActions()) {
                        application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.VIEW_SENT_VIDEOS);
                        application.getChatManager().setChatUserAction(ChatManager.ChatUserAction.READ_MESSAGE);
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOREAD_OK);
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the photo and video searches, this one walks from newest to oldest and accepts any
     * mail type with an actionable upgrade-to-read banner. It sets the CHAT_PRIVATE zone but logs
     * no analytics.
     */
    protected MailMessage findPaidMailMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            final MailMessage message = (MailMessage) messages.get(i).getMessage();
            BehaviourBannerData behaviourBanners = message.getBehaviourBanners();
            if (behaviourBanners != null) {
                PaymentVariantData data = behaviourBanners.getUserprofileUptoread();
                if (data != null && data.hasActions()) {
                    application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.CHAT_PRIVATE);
                    application.getChatManager().setChatUserAction(ChatManager.ChatUserAction.READ_MESSAGE);
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Orders messages by ascending time, so the oldest comes first. Equal times compare as 0, and
     * Collections.sort is stable, so their existing order is kept. A null argument throws.
     */
    private Comparator<CommunicationsMessage> chatMessagesComparator = new Comparator<CommunicationsMessage>() {
        @Override
        public int compare(CommunicationsMessage a, CommunicationsMessage b) {
            if ((a == null) || (b == null)) {
                throw new NullPointerException("Could not compare objects to null");
            }
            final long aTime = a.getMessage().getTime();
            final long bTime = b.getMessage().getTime();
            if (aTime == bTime) return 0;
            else if (aTime > bTime) return 1;
            else return -1;
        }
    };

    /**
     * With a payment message, the list is blurred and the type maps to a restriction: image to
     * PHOTO with the photo banner, video to VIDEO with the slideshow, and anything else to SIMPLE.
     * With none, the state is FREE and the blur is removed.
     */
    private void refreshPaymentLayer() {
        MailMessage paymentMessage = getMessageRelateToPayment();
        if (paymentMessage != null) {
            privateChatFragment.getAdapter().setNeedToBlurMessages(true);
            final MailType paymentMessageType = paymentMessage.getType();
            if (paymentMessageType.equals(MailType.IMB_IMAGE)) {
                setChatReadState(ChatReadRestriction.PHOTO);
                privateChatFragment.updatePhotoBannerLayer(paymentMessage);
            } else if (paymentMessageType.equals(MailType.IMB_VIDEO)) {
                setChatReadState(ChatReadRestriction.VIDEO);
                privateChatFragment.playVideoSlideShow(paymentMessage);
            } else {
                setChatReadState(ChatReadRestriction.SIMPLE);
            }
        } else {
            setChatReadState(ChatReadRestriction.FREE);
            privateChatFragment.getAdapter().setNeedToBlurMessages(false);
        }
        updateCommunicationViews();
    }

    protected void initMessagesSender(List<CommunicationsMessage> communications) {
        for (CommunicationsMessage message : communications) {
            initMessageSender(message);
        }
    }

    /**
     * Keeps a sender that is already initialised. Otherwise it looks the user up by sender id and
     * attaches the profile, rewriting the id, only if that profile is initialised.
     */
    protected void initMessageSender(CommunicationsMessage message) {
        Profile user = message.getSender();
        if ((user != null) && user.isInited()) {
            return;
        }
        user = application.getUserManager().findUserById(message.getMessage().getSenderId());
        if ((user != null) && user.isInited()) {
            message.getMessage().setSenderId(user.getId());
            message.setSender(user);
        }
    }

    /**
     * Always restarts from offset 0, so a refresh reloads the newest page and the offset then
     * advances from the response.
     */
    private void refreshMailMessages() {
        if (chatMate != null) {
            lastOffset = 0;
            application.getNetworkManager().requestChatHistoryWithUser(chatMate.getId(), lastOffset);
        }
    }

    /**
     * Text goes to the SENT folder as a DEFAULT mail with an empty subject. The CHAT or MAIL type
     * picked by onSendChatMessage is passed to composeMail separately.
     */
    protected void sendMailMessage(String message, CommunicationsMessage.CommunicationsMessageType type) {
        MailMessage composedMessage = new MailMessage(MailMessage.MailFolder.SENT);
        composedMessage.setType(MailType.DEFAULT);
        composedMessage.setSubject("");
        composedMessage.setBody(message);
        fillOutgoingMessageBasicInfo(composedMessage);
        application.getMailManager().composeMail(composedMessage, type);
    }

    @Override
    public void onSendStickerMessageClicked(String body) {
        StickerMailMessage composedMessage = new StickerMailMessage(MailMessage.MailFolder.SENT);
        composedMessage.setBody(body);
        fillOutgoingMessageBasicInfo(composedMessage);
        application.getMailManager().sendSticker(composedMessage);
    }

    @Override
    public void onSendPhotoClicked() {
        // The read-status popup is hidden before the camera or the upsell banner appears.
        privateChatFragment.refreshMessageReadPopup(false);
        // When sending photos is not allowed, the camera is not opened. The tap is tracked, the
        // zone is set, and the upgrade banner is shown.
        if (application.getPaymentManager().isSendPhotoAllowed()) {
            application.getEventBus().post(new BusEventUploadPhotoToSendCamera(chatMate));
        } else {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PAYGETPHOTO_OK);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PHOTOSEND_OK);
            application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SEND_PHOTOS);
            privateChatFragment.showUpToSendPhotoBanner();
        }
    }

    @Override
    public void onSendGalleryClicked() {
        application.getEventBus().post(new BusEventUploadPhotoToSendGallery(chatMate));
    }

    @Override
    public void onSendVideoClicked() {
        privateChatFragment.refreshMessageReadPopup(false);
        application.getEventBus().post(new BusEventUploadVideoToSendCamera(chatMate));
    }

    /**
     * Fills recipient (partner), sender (current user), current time and the unread flag. That
     * time places the message at the end of the time-sorted list.
     */
    private void fillOutgoingMessageBasicInfo(MailMessage composedMessage) {
        composedMessage.setRecipientId(chatMate.getId());
        composedMessage.setSenderId(application.getUserManager().getCurrentUserId());
        composedMessage.setTime(System.currentTimeMillis());
        composedMessage.setUnread(true);
    }

    @Override
    public void onBlockUserClick() {
        application.getUserManager().toggleUserBlockedState(chatMate);
    }

    @Override
    public void onReportUserClick() {
        application.getUserManager().processReportUser(chatMate);
    }

    @Override
    public void onCancelReportClick() {
        // Progress is shown with the UI disabled. It is hidden again when the ReportUserAction
        // result arrives.
        application.getEventBus().post(BusEventChangeProgressVisibility
                .getEventShowProgressDisabledUI(TAG));
        application.getNetworkManager().cancelReportUser(chatMate.getId());
    }

    /**
     * After a payment the first page is reloaded, so newly unlocked messages replace the blurred
     * ones. Progress is shown only if the payment started from the payment layer.
     */
    public void onEvent(BusEventPaymentSuccess event) {
        if (paymentAttempt) {
            application.getEventBus().post(
                    BusEventChangeProgressVisibility
                            .getEventShowProgressEnabledUI(TAG));
        }
        refreshMailMessages();
    }

    public void onEvent(BusEventPaymentZonesReceived event) {
        privateChatFragment.refreshMessageReadPopup(needToShowMessageReadPopup());
    }

    public void onEvent(BusEventMessagesRefreshed event) {
        loadMails();
    }

    /**
     * Reacts only to this partner. On success it swaps in the user manager's profile, when there
     * is one, and rebinds all views. On failure, if the user manager reports the user as deleted,
     * the chat closes.
     */
    private void onServerAction(ProfileAction action) {
        if (chatMate.getId().equals(action.getUserId()) && action.isSuccess()) {
            Profile user = application.getUserManager().findUserById(chatMate.getId());
            if (user != null) {
                chatMate = user;
            }
            privateChatFragment.bindUser(chatMate);
            privateChatFragment.getAdapter().setNeedProcessLinks(chatMate.isUserAdmin());

            updateCommunicationViews();
            checkEmptyView();
            privateChatFragment.getSenderSection().setStickersAvailable(chatMate.isStickersAvailable());
        } else if (chatMate.getId().equals(action.getUserId()) && !action.isSuccess() && application.getUserManager().isUserDeleted(action)) {
            privateChatFragment.exitFragment();
        }
    }

    public void onServerAction(PaymentZoneAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility
                .getEventHideProgress(TAG));
    }

    /**
     * Always hides progress. On success the partner's info is requested again to pick up the
     * changed reported state; on failure an error dialog appears.
     */
    private void onServerAction(ReportUserAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility
                .getEventHideProgress(TAG));
        if (action.isSuccess()) {
            requestChatMateInfo();
        } else {
            application.getDialogHelper().showDefaultError(application.getString(R.string.communications_cancel_report_failed));
        }
    }

    /**
     * Reads the block flags from the current chatMate object, then redraws views and the blocked
     * state.
     */
    private void onServerAction(BlockUserAction action) {
        if (action.isSuccess() && chatMate != null && chatMate.getId().equals(action.getUserId())) {
            updateCommunicationViews();
            privateChatFragment.refreshBlockedState(chatMate.isBlockedUser());
        }
    }

    private void onServerAction(UnblockUserAction action) {
        if (action.isSuccess() && chatMate != null && chatMate.getId().equals(action.getUserId())) {
            updateCommunicationViews();
            privateChatFragment.refreshBlockedState(chatMate.isBlockedUser());
        }
    }

    /**
     * Ignores history for other users. It clears the load-more lock, and advances the offset only
     * on a successful response with data, so after a failure the next load-more asks for the same
     * offset again.
     */
    public void onServerAction(ChatHistoryAction action) {
        if (!TextUtils.isEmpty(action.getUserId()) && action.getUserId().equals(chatMate.getId())) {
            if (paymentAttempt) {
                application.getEventBus().post(
                        BusEventChangeProgressVisibility
                                .getEventHideProgress(TAG));
                paymentAttempt = false;
            }
            loadMoreRequested = false;
            if (action.isSuccess() && action.getResponse().getData() != null) {
                lastOffset = action.getResponse().getData().getOffset();
            }
        }
    }

    /**
     * Once a photo upload for this partner succeeds, a photo message whose body is the uploaded
     * photo id is sent to the partner.
     */
    public void onServerAction(UploadPhotoToSendAction event) {
        if (event.isSuccess() && event.getUser().equals(chatMate)) {
            ImageMailMessage message = new ImageMailMessage(MailMessage.MailFolder.SENT);
            message.setBody(event.getResponse().getData().getPhotoId());
            fillOutgoingMessageBasicInfo(message);
            application.getMailManager().sendPhotoMessage(message);
        }
    }

    /**
     * Same flow as the photo upload: the body is the uploaded video id and the message goes out
     * through sendVideo.
     */
    public void onServerAction(UploadVideoToSendAction event) {
        if (event.isSuccess() && event.getUser().equals(chatMate)) {
            VideoMailMessage message = new VideoMailMessage(MailMessage.MailFolder.SENT);
            message.setBody(event.getResponse().getData().getId());
            fillOutgoingMessageBasicInfo(message);
            application.getMailManager().sendVideo(message);
        }
    }

    /**
     * Acts only on videos present in this chat. A non-zero attributes level shows the declined
     * popup; otherwise that popup is hidden and the read popup recomputed. Both cases reload
     * history.
     */
    public void onRPCAction(VideoSendApproved approved) {
        VideoMailMessage message = (VideoMailMessage) findVideoMessageById(approved.getVideoId());
        if (message != null) {
            if (approved.getAttributes() != null && approved.getAttributes().getLevel() != 0) {
                privateChatFragment.showVideoDeclinedPopup(message);
            } else {
                privateChatFragment.hideVideoDeclinedPopup();
                privateChatFragment.refreshMessageReadPopup(needToShowMessageReadPopup());
            }
            refreshMailMessages();
        }
    }

    public void onRPCAction(VideoSendDeclined declined) {
        VideoMailMessage message = (VideoMailMessage) findVideoMessageById(declined.getVideoId());
        if (message != null) {
            privateChatFragment.showVideoDeclinedPopup(message);
            refreshMailMessages();
        }
    }

    /**
     * A read receipt from this partner redraws the whole list so read marks update.
     */
    public void onRPCAction(ReadMessages messages) {
        if (chatMate.getId().equals(messages.getFromUserId())) {
            privateChatFragment.notifyAdapterDataSetChanged();
        }
    }

    /**
     * Matches on the id of the attached video, not on the message id.
     */
    private MailMessage findVideoMessageById(String videoId) {
        for (CommunicationsMessage communicationMessage : messages) {
            MailMessage message = (MailMessage) communicationMessage.getMessage();
            if (message.getType() == MailType.IMB_VIDEO) {
                VideoMailMessage videoMessage = (VideoMailMessage) message;
                if (videoMessage.getImbVideo().getVideoId().equals(videoId)) {
                    return message;
                }
            }
        }
        return null;
    }

    private void checkEmptyView() {
        if (messages.isEmpty()) {
            privateChatFragment.showEmptyView();
        } else {
            privateChatFragment.hideEmptyView();
        }
    }

    private boolean isShowEmptyText() {
        Profile currentUser = application.getUserManager().getCurrentUser();
        if (!messages.isEmpty() || currentUser.isPaid() || chatMate == null) return false;
        BehaviourBannerData banner = chatMate.getBehaviourBanner();
        if (banner == null) {
            return false;
        } else {
            if (banner.getUserprofileUptowrite() != null) {
                return !banner.getUserprofileUptowrite().hasActions();
            } else {
                return false;
            }
        }
    }

    @Override
    public void onStart() {
        // Every registration here must be undone in onStop, or events would keep reaching a
        // stopped screen.
        application.getEventBus().register(this);
        application.getNetworkManager().registerRPCActions(this);
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        application.getEventBus().unregister(this);
        application.getNetworkManager().unregisterRPCActions(this);
        application.getNetworkManager().unregisterServerActions(this);
    }

    @Override
    public void onResume() {
        // Shows progress again on resume while a payment started from the payment layer is still
        // pending.
        if(paymentAttempt) {
            application.getEventBus().post(BusEventChangeProgressVisibility
                    .getEventShowProgressEnabledUI(TAG));
        }
    }

    @Override
    public void onRestoreState(final Bundle bundle) {
        // A partner passed to the constructor is kept; the saved one is used only when none was
        // given.
        if (bundle != null && chatMate == null) {
            chatMate = bundle.getParcelable(EXTRAS_CHATMATE_KEY);
        }
    }

    @Override
    public void onSaveState(final Bundle bundle) {
        bundle.putParcelable(EXTRAS_CHATMATE_KEY, chatMate);
    }

    @Override
    public void onAvatarClick() {
        // When the top back stack entry is named for this partner's profile, the chat closes
        // instead of pushing another profile screen. The back stack must not be empty here.
        MainActivity mainActivity = (MainActivity) application.getFragmentMediator().getActivity();
        if (mainActivity.getSupportFragmentManager().
                getBackStackEntryAt(mainActivity.getSupportFragmentManager().getBackStackEntryCount() - 1)
                .getName().equals("user_profile_fragment_tag" + chatMate.getId())) {
            privateChatFragment.exitFragment();
        } else {
            application.getFragmentMediator().showUserProfile(chatMate);
        }
    }

    private boolean isUserAdmin() {
        return chatMate.isUserAdmin();
    }

    private boolean isChatMateBlocked() {
        // Counts as blocked if either the profile flag is set or the partner is in the user
        // manager's blocked list.
        return chatMate.isBlockedUser() || application.getUserManager().getBlockedList().contains(chatMate);
    }

    @Override
    public void onReportButtonClicked() {
        onReportUserClick();
    }

    @Override
    public void onBlockButtonClicked() {
        onBlockUserClick();
    }

    private void createReportPopupWindow() {
        profileReportPopup =
                application.getFragmentMediator().createReportPopup(((BaseActiveChatFragment) privateChatFragment).getContext());
        profileReportPopup.setProfileReportCallback(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Admin partners get no profile menu at all.
        if (isUserAdmin()) {
            menu.findItem(R.id.profile_menu).setVisible(false);
            return;
        }

        // The title switches between block and unblock. In POPUP mode it goes to the report popup,
        // which is created on first use; otherwise it goes to the block menu item, if present.
        int titleResId = isChatMateBlocked() ? R.string.unblock : R.string.block;
        if (application.getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
            if (profileReportPopup == null) {
                createReportPopupWindow();
            }
            profileReportPopup.setBlockButtonTitle(titleResId);
        } else {
            MenuItem menuItem = menu.findItem(R.id.profile_menu_action_block);
            if (menuItem != null) {
                menuItem.setTitle(titleResId);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the profile menu in POPUP mode and for block or report. Any other item
        // returns false so it can be handled elsewhere.
        if (application.getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP
                && item.getItemId() == R.id.profile_menu) {
            application.getFragmentMediator().showReportPopupChat(((BaseActiveChatFragment) privateChatFragment).getView(), profileReportPopup);
        } else if (item.getItemId() == R.id.profile_menu_action_block) {
            onBlockUserClick();
        } else if (item.getItemId() == R.id.profile_menu_action_report) {
            onReportUserClick();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public List<CommunicationsMessage> getMessages() {
        // Returns the live list, so callers see later merges and sorts.
        return messages;
    }
}
