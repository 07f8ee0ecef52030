/*
 * Keeps a cached list of mail messages in step with the local messages database and the server.
 * History pages, pushed messages and send results come in through the handlers registered in the
 * constructor; each server message is filtered by canConvertMessage, converted by
 * convertFromPhoenixMailMessage and added to both the cache and the DAO. A counters message that
 * reports mail starts a sync that requests history from offset 0 and keeps paging until the DAO
 * reports the messages already exist, and syncInProgress blocks a second sync from starting
 * meanwhile. A send that the server refuses with a payment banner parks the message in
 * pendingMessage, and a payment success event resends it; login reloads the cache from the
 * database and logout empties it.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.database.MessagesDAO;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventMessagesRefreshed;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.StickerMailMessage;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import tn.network.core.models.data.ImageMailMessagePhoenix;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.ReadMessages;
import tn.network.core.models.data.VideoMailMessagePhoenix;
import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.chatrooms.SendPrivateMessageResult;
import tn.network.core.models.data.chatrooms.SendPrivatePhotoMessageResult;
import tn.network.core.models.data.chatrooms.SendPrivateVideoMessageResult;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.CountersMessage;
import tn.network.core.rpc.RPCResult;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.rpc.DeleteConversationAction;
import tn.phoenix.api.actions.rpc.SendLikeOrNotMailAction;
import tn.phoenix.api.actions.rpc.SendMailAction;
import tn.phoenix.api.actions.rpc.SendMailBaseAction;
import tn.phoenix.api.actions.rpc.SendPhotoMessageAction;
import tn.phoenix.api.actions.rpc.SendStickerMessageAction;
import tn.phoenix.api.actions.rpc.SendVideoMessageAction;

/**
 * A single shared instance, obtained through getInstance. The cache list, the application object
 * and the UI handler come from the base class, and buildComparator supplies the base class with
 * its ordering.
 */
public class MailManager extends BasicNotificationManager<MailMessage> {

    /**
     * Used as the log tag and as the key of the hide-progress event posted for conversation loads.
     */
    private final String TAG = MailManager.class.getName();

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static MailManager instance;

    /**
     * A message waiting on payment. sendSticker sets it for unpaid users and
     * processSendMessageResponse sets it when the server answers with a behaviour banner.
     * processPendingMessage consumes it and clearCache drops it.
     */
    protected MailMessage pendingMessage;
    private MessagesDAO messagesDAO;
    /**
     * Set when a counters message starts a history sync. It is cleared when a sync page fails,
     * when a sync page comes back empty, or when the DAO reports that a page is already stored.
     */
    private boolean syncInProgress;
    private PreferenceManager preferenceManager;

    protected Context context;
    protected NetworkManager networkManager;

    /**
     * The context is used only by the first call, which builds the manager.
     */
    public static MailManager getInstance(Context context) {
        if (instance == null) instance = new MailManager(context);
        return instance;
    }

    protected MailManager(Context context) {
        super(context);
        this.context = context;
        // These collaborators are fetched before any registration below, so every handler can use
        // them as soon as it is called.
        messagesDAO = application.getDatabaseManager().getMessagesDAO();
        preferenceManager = application.getPreferenceManager();
        networkManager = application.getNetworkManager();

        // Login triggers loadCachedData and logout triggers clearCache through the matching
        // onEvent overloads.
        application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);

        // These registrations are how the onRPCAction and onServerAction handlers further down are
        // reached.
        application.getNetworkManager().registerServerMessages(this);
        application.getNetworkManager().registerRPCActions(this);
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this, BusEventPaymentSuccess.class);
    }

    public void onEvent(BusEventLogin event) {
        loadCachedData();
    }

    public void onEvent(BusEventLogout event) {
        clearCache();
    }

    /**
     * Only memory is cleared and the database rows stay, so the next login can rebuild the cache
     * through loadCachedData.
     */
    protected void clearCache() {
        items.clear();
        pendingMessage = null;
    }

    @Override
    protected Comparator<MailMessage> buildComparator() {
        // Sorts newest first by getTime. For example, times 200 and 100 return -1, so the message
        // at 200 comes first; equal times return 0 and a null on either side throws.
        return new Comparator<MailMessage>() {
            @Override
            public int compare(MailMessage lhs, MailMessage rhs) {
                if (lhs == null || rhs == null)
                    throw new NullPointerException("Could not compare objects to null");

                if (lhs.getTime() > rhs.getTime()) {
                    return -1;
                }
                if (lhs.getTime() < rhs.getTime()) {
                    return 1;
                }
                return 0;
            }
        };
    }

    /**
     * Reads every stored row and passes it to the base class's addAllItemsCallback to fill the
     * cache.
     */
    private void loadCachedData() {
        messagesDAO.readItems(addAllItemsCallback);
    }

    @Override
    public boolean addItem(final MailMessage item) {
        // The row is written only when the base class accepts the item. A rejected item writes
        // nothing and returns false, and the refresh event is posted only after the store
        // finishes.
        if (super.addItem(item)) {
            messagesDAO.storeItem(item, new OperationCallback<MailMessage>() {
                @Override
                public void callback(@NonNull ResultEntry<MailMessage> entry) {
                    application.getEventBus().post(new BusEventMessagesRefreshed());
                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected boolean isIncomingItem(MailMessage item) {
        // Any folder other than SENT counts as incoming, so INBOX messages qualify.
        return item.getFolder() != MailMessage.MailFolder.SENT;
    }

    @Override
    @UiThread
    public boolean addItems(final List<MailMessage> items) {
        // Every message is handed to the DAO before the base class sees the list, whatever the
        // base class makes of it, and the method always returns true. BusEventMessagesRefreshed
        // fires when the store completes.
        messagesDAO.storeItems(items, new OperationCallback<List<MailMessage>>() {
            @Override
            public void callback(@NonNull ResultEntry<List<MailMessage>> entry) {
                application.getEventBus().post(new BusEventMessagesRefreshed());
            }
        });
        super.addItems(items);
        return true;
    }

    @Override
    public void removeItem(MailMessage mailMessage) {
        // The database row is deleted first, then the cached entry is removed.
        messagesDAO.deleteItem(mailMessage);

        super.removeItem(mailMessage);
    }

    @Override
    public void removeItems(List<MailMessage> items) {
        messagesDAO.deleteItem(items);

        super.removeItems(items);
    }

    /**
     * Mail from and to that user is removed, from the cache as by the DAO call.
     */
    public void removeItemsByUser(String userId) {

        // Matches are collected first and removed after the loop, because removing them inside the
        // for-each would change the list while it is being iterated.
        List<MailMessage> removedItems = new ArrayList<>();
        for (MailMessage item : items) {
            if (userId.equals(item.getSenderId()) || userId.equals(item.getRecipientId())) {
                removedItems.add(item);
            }
        }

        messagesDAO.removeMailsByUserId(userId);

        // super is called so the DAO rows, already removed by user id above, are not deleted a
        // second time by this class's removeItems.
        super.removeItems(removedItems);
    }

    /**
     * Does nothing for a message that is already read. Otherwise the database row is marked read,
     * or the message is stored if no row exists, and the server is told. The cached copy found by
     * equals is then flagged and observers are notified through forceNotifiy.
     */
    public void setItemRead(final MailMessage finalItem) {
        if (!finalItem.isUnread()) {
            return;
        }

        messagesDAO.readItemById(finalItem.getId(), new OperationCallback<MailMessage>() {

            @Override
            public void callback(@NonNull ResultEntry<MailMessage> entry) {
                if (entry.item != null) {
                    messagesDAO.setItemRead(finalItem);
                } else {
                    messagesDAO.storeItem(finalItem);
                }
            }
        });

        networkManager.requestMailMessageSetRead(finalItem);

        int index = items.indexOf(finalItem);
        // The message is not in the cache, so only the object passed in is flagged and no
        // notification is sent.
        if (index < 0) {
            finalItem.setUnread(false);
            return;
        }

        MailMessage mailMessage = items.get(index);

        try {
            mailMessage.setUnread(false);
            items.forceNotifiy();
        } catch (NullPointerException e) {
            Debug.logException(e);
            Debug.logE(TAG, "Can't mark mail as read, 'cause it's not in the cache list");
        }
    }

    /**
     * Applies the single-message version to each element, so already-read messages are skipped one
     * by one.
     */
    public void setItemRead(List<MailMessage> item) {
        for (MailMessage mailMessage : item) {
            setItemRead(mailMessage);
        }
    }

    /**
     * When the profile is the sender, the sender id is set to the profile id; otherwise the
     * profile becomes the recipient.
     */
    public static void fillPendingUser(MailMessage message, Profile profile) {
        if (message.getSenderId().equals(profile.getId())) {
            message.setSenderId(profile.getId());
        } else {
            message.setRecipientId(profile.getId());
        }
    }

    /**
     * Hands the message to the network manager only. The cache is filled later by the send-result
     * handlers, once a success result supplies the server id.
     */
    public void composeMail(MailMessage message, CommunicationsMessage.CommunicationsMessageType communicationsMessageType) {
        networkManager.requestMailMessageCompose(message);
    }

    public void composeLikeOrNotMail(MailMessage message) {
        networkManager.requestLikeOrNotMailMessageCompose(message);
    }

    /**
     * Paid users send right away. For other users the sticker is parked in pendingMessage and the
     * side-menu payment page opens for that recipient; BusEventPaymentSuccess later resends it
     * through processPendingMessage.
     */
    public void sendSticker(MailMessage message) {
        if (application.getUserManager().getCurrentUser().isPaid()) {
            networkManager.requestSendStickerMessage(message);
        } else {
            pendingMessage = message;
            application.getPaymentManager().showPaymentPage(PaymentZone.SIDE_MENU, message.getRecipientId());
        }
    }

    public void sendPhotoMessage(ImageMailMessage message) {
        networkManager.requestSendPhotoMessage(message);
    }

    public void sendVideo(VideoMailMessage item) {
        networkManager.requestSendVideoMessage(item);
    }

    /**
     * Messages that canConvertMessage rejects are skipped, so the result can be shorter than the
     * input. Capacity is set to the input size as an upper bound.
     */
    @UiThread
    public List<MailMessage> convertFromPhoenixMails(List<MailMessagePhoenix> items) {
        List<MailMessage> result = new ArrayList<>(items.size());

        for (MailMessagePhoenix phoenixMessage : items) {
            if (!canConvertMessage(phoenixMessage)) continue;

            MailMessage mailMessage = convertFromPhoenixMailMessage(phoenixMessage);

            result.add(mailMessage);
        }

        return result;
    }

    @UiThread
    protected MailMessage convertFromPhoenixMailMessage(MailMessagePhoenix phoenixMessage) {
        UserManager userManager = application.getUserManager();

        MailMessage item;
        // A message already in the cache is reused and updated in place, so holders of that
        // instance see the new values, and needUpdate makes its database row follow. This lookup
        // also drops cached entries that have a null id.
        MailMessage cachedItem = getItemById(phoenixMessage.getId());
        boolean needUpdate = false;

        if (cachedItem == null) {
            item = createItemByType(phoenixMessage.getMessageType());
        } else {
            item = cachedItem;
            needUpdate = true;
        }

        item.setId(phoenixMessage.getId());
        item.setBody(phoenixMessage.getMessage());
        item.setSubject(phoenixMessage.getSubject());
        item.setTime(phoenixMessage.getTime().getTime());
        // Stamps the current mail session id, which is the key getMailsBySession filters stored
        // mail by.
        item.setSessionId(preferenceManager.getMailSessionId());
        item.setBehaviourBanners(phoenixMessage.getBehaviourBanner());

        // Image data is copied only when both the server message and the local item are image
        // types. For video, the message type alone decides both casts.
        if (phoenixMessage instanceof ImageMailMessagePhoenix && item instanceof ImageMailMessage) {
            ImageMailMessagePhoenix imageMessagePhoenix = (ImageMailMessagePhoenix) phoenixMessage;
            ((ImageMailMessage) item).setImbImage(imageMessagePhoenix.getImbImage());
        } else if (phoenixMessage.getMessageType() == MailType.IMB_VIDEO) {
            VideoMailMessagePhoenix videoMessagePhoenix = (VideoMailMessagePhoenix) phoenixMessage;
            videoMessagePhoenix.getImbVideo();
            ((VideoMailMessage) item).setImbVideo(videoMessagePhoenix.getImbVideo());
        }
        // A banner that carries userprofileUptoread makes the message unreadable until payment;
        // without a banner the message is readable.
        if (item.getBehaviourBanners() != null) {
            item.setCanBeRead(item.getBehaviourBanners().getUserprofileUptoread() == null);
        } else {
            item.setCanBeRead(true);
        }

        item.setSenderId(phoenixMessage.getFrom().getId());
        // A missing To field means the message was addressed to the current user.
        item.setRecipientId(phoenixMessage.getTo() == null ? userManager.getCurrentUserId() : phoenixMessage.getTo());
        item.setUnread(!phoenixMessage.isRead());
        // The folder chosen here drives isIncomingItem: a message the current user sent goes to
        // SENT and any other goes to INBOX.
        item.setFolder(userManager.isCurrentUserId(item.getSenderId()) ? MailMessage.MailFolder.SENT :
                MailMessage.MailFolder.INBOX);

        // Only reused cached items are written here. New items reach the database when the caller
        // passes them to addItem or addItems.
        if (needUpdate) {
            updateMessageInDb(item);
        }

        return item;
    }

    public void updateMessageInDb(MailMessage mailMessage) {
        application.getDatabaseManager().getMessagesDAO().updateItem(mailMessage);
    }

    /**
     * Reached through the event bus registration in the constructor.
     */
    public void onEvent(BusEventPaymentSuccess e) {
        processPendingMessage();
    }

    protected void processPendingMessage() {
        if (pendingMessage != null) {
            // Stickers, photos and videos keep their own send paths. Every other pending type is
            // resent as plain mail.
            switch (pendingMessage.getType()) {
                case STICKER:
                    sendSticker(pendingMessage);
                    break;
                case IMB_IMAGE:
                    sendPhotoMessage((ImageMailMessage) pendingMessage);
                    break;
                case IMB_VIDEO:
                    sendVideo((VideoMailMessage) pendingMessage);
                    break;
                default:
                    composeMail(pendingMessage, CommunicationsMessage.CommunicationsMessageType.MAIL);
                    break;
            }

            // Cleared after the dispatch so a single payment success resends the message only
            // once.
            pendingMessage = null;
        }
    }

    /**
     * Image messages whose photo is still waiting for approval, or whose level is not normal, are
     * dropped. Every other message, of any type, passes.
     */
    protected boolean canConvertMessage(MailMessagePhoenix phoenixMessage) {
        if (phoenixMessage instanceof ImageMailMessagePhoenix) {
            ImageMailMessagePhoenix imagePhoenixMessage = ((ImageMailMessagePhoenix) phoenixMessage);
            boolean isPending = imagePhoenixMessage.getImbImage().isPhotoApprovePending();
            boolean isNonNormalLevel = !imagePhoenixMessage.getImbImage().isPhotoLevelNormal();

            if (isPending || isNonNormalLevel) {
                return false;
            }
        }
        return true;
    }

    /**
     * A sync request pages through the history (see AddMessagesCallBack). A non-sync request loads
     * one user's conversation. A failed sync request ends the sync; other failed actions are
     * ignored.
     */
    public void onServerAction(ChatHistoryAction action) {
        if (!action.isSuccess()) {
            if (action.isSyncRequest()) {
                syncInProgress = false;
            }
            return;
        }

        // Can be null or empty; both branches below test for that before using it.
        List<MailMessagePhoenix> mailMessagePhoenixList = action.getResponse().getData().getMessages();
        final MessagesDAO dao = application.getDatabaseManager().getMessagesDAO();

        if (action.isSyncRequest()) {
            if (mailMessagePhoenixList != null && !mailMessagePhoenixList.isEmpty()) {
                // The DAO reports whether this page is already stored. AddMessagesCallBack then
                // adds the page and either requests the next page at the response offset or ends
                // the sync.
                dao.checkMessagesExist(mailMessagePhoenixList,
                        new AddMessagesCallBack(mailMessagePhoenixList, action.getResponse().getData().getOffset()));
            } else {
                // An empty sync page means there is nothing more to fetch, so the sync ends here.
                syncInProgress = false;
            }

            return;
        }

        // A conversation load without a user id is ignored, and the progress indicator is not
        // hidden.
        if (TextUtils.isEmpty(action.getUserId())) {
            return;
        }

        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));

        if (mailMessagePhoenixList != null && !mailMessagePhoenixList.isEmpty()) {
            final String userId = action.getUserId();

            // The stored mail for this user and session is queried first.
            // AddConvertedMailsCallback then converts the whole server page on the UI thread and
            // does not use the DAO result.
            dao.getMailsBySession(userId, application.getPreferenceManager().getMailSessionId(),
                    new AddConvertedMailsCallback(mailMessagePhoenixList, userId));
        }
    }

    /**
     * Each cached unread message whose recipient is the user who read them is marked read and
     * updated in the database. No change notification is sent.
     */
    public void onRPCAction(ReadMessages action) {
        for (MailMessage mailMessage : getItems()) {
            if (mailMessage.isUnread() && mailMessage.getRecipientId().equals(action.getFromUserId())) {
                mailMessage.setUnread(false);
                messagesDAO.updateItem(mailMessage);
            }
        }
    }

    /**
     * On success, the server's video is copied onto the tagged message before the shared handling.
     * A result without a video shows an error and stops, while a failed action goes straight to
     * processSendMessageResponse.
     */
    protected void onRPCAction(SendVideoMessageAction action) {
        if (action.isSuccess()) {
            SendPrivateVideoMessageResult data = (SendPrivateVideoMessageResult) action.getResponse().getResult().getData();
            VideoMailMessage mailMessage = (VideoMailMessage) action.getTag();

            if (data.getImbVideo() == null) {
                application.getDialogHelper().showDefaultError();
                return;
            }
            mailMessage.setImbVideo(data.getImbVideo());
        }

        processSendMessageResponse(action);
    }

    /**
     * Same flow as the video handler, for the server's image.
     */
    protected void onRPCAction(SendPhotoMessageAction action) {
        if (action.isSuccess()) {
            SendPrivatePhotoMessageResult data = (SendPrivatePhotoMessageResult) action.getResponse().getResult().getData();
            ImageMailMessage mailMessage = (ImageMailMessage) action.getTag();

            if (data.getImbImage() == null) {
                application.getDialogHelper().showDefaultError();
                return;
            }
            mailMessage.setImbImage(data.getImbImage());
        }

        processSendMessageResponse(action);
    }

    /**
     * The message travels as the action tag. A success with a SendPrivateMessageResult gives it
     * its server id and adds it to the cache and the database. Otherwise the checks run in order:
     * payment banner, safe mode, anti-scam. A missing result shows the response error text when
     * there is one.
     */
    private void processSendMessageResponse(SendMailBaseAction action) {
        MailMessage message = (MailMessage) action.getTag();
        RPCResult result = action.getResponse().getResult();

        if (result != null) {
            if (result.getStatus() == RPCResult.Status.SUCCESS && result.getData() instanceof SendPrivateMessageResult) {
                message.setId(((SendPrivateMessageResult) result.getData()).getId());
                // addItem also writes the message to the database and posts the refresh event.
                addItem(message);
                application.getPreferenceManager().incSentToNotHotMessageCount();

                if (application.getRateTheAppPopupManager().needToShowAfterSendMessage())
                    application.getRateTheAppPopupManager().showReviewDialog();
            } else if (action.getResponse().getResult().getBehaviourBanner() != null) {
                // The message is parked before the null check, so it stays pending even when no
                // payment page opens.
                pendingMessage = message;
                PaymentVariantData data = action.getResponse().getResult().getBehaviourBanner().getUserprofileUptowrite();
                if (data == null) return;

                data.setActions(data.getActions());
                // The via zone follows the message type. Stickers keep whatever zone the server
                // sent, and plain text uses the mail-compose zone.
                switch (message.getType()) {
                    case STICKER:
                        break;
                    case IMB_VIDEO:
                        data.setVia(PaymentZone.SEND_VIDEOS.getPhoenixZone());
                        break;
                    case IMB_IMAGE:
                        data.setVia(PaymentZone.SEND_PHOTOS.getPhoenixZone());
                        break;
                    default:
                        data.setVia(PaymentZone.MAIL_COMPOSE.getPhoenixZone());
                        break;
                }
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PAYSENDTEXT_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_CHATTYPE_OK);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                // The payment page opens for the parked message's recipient, and the next two
                // calls record the payment zone and the chat action in progress.
                application.getPaymentManager().showPaymentPage(data, pendingMessage.getRecipientId());
                application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.CHAT_PRIVATE);
                application.getChatManager().setChatUserAction(ChatManager.ChatUserAction.SEND_MESSAGE);
            } else if (action.getResponse().getResult().isDisabledBySafeMode()) {
                application.getDialogHelper().showChangeSafeModeDialog();
            } else if (result.getData() instanceof SendPrivateMessageResult) {
                if (((SendPrivateMessageResult) result.getData()).hasAntiScamBlockError()) {
                    application.getDialogHelper().showAntiscamDialog();
                }
            }
        } else {
            String error = action.getResponse().getError();
            if (!TextUtils.isEmpty(error)) {
                application.getDialogHelper().showDefaultError(error);
            }
        }
    }

    protected void onRPCAction(SendMailAction action) {
        processSendMessageResponse(action);
    }

    protected void onRPCAction(SendLikeOrNotMailAction action) {
        processSendMessageResponse(action);
    }

    protected void onRPCAction(SendStickerMessageAction action) {
        processSendMessageResponse(action);
    }

    /**
     * A message pushed by the server is added only when incoming mail is allowed and the message
     * passes canConvertMessage. A copy already in the cache is updated rather than added twice.
     */
    protected void onRPCAction(MailMessagePhoenix item) {
        boolean incomingAllowed = application.getUserManager().isIncomingAllowed();

        if (incomingAllowed && canConvertMessage(item)) {
            addItem(convertFromPhoenixMailMessage(item));
        }
    }

    /**
     * Linear scan that returns null when no id matches. Entries with a null id met during the scan
     * are removed from the cache. With [noId, A, noId2], looking up A removes only noId, because
     * the scan stops at A.
     */
    public MailMessage getItemById(String id) {
        List<MailMessage> trashMessages = new ArrayList<>();
        MailMessage result = null;

        for (MailMessage item : items) {
            if (item.getId() == null) {
                trashMessages.add(item);
                continue;
            }

            if (item.getId().equals(id)) {
                result = item;
                break;
            }
        }

        items.removeAll(trashMessages);
        return result;
    }

    /**
     * Returns the first match in list order, or null when there is none.
     */
    public MailMessage getItemByRecepientId(String recepientId) {
        for (MailMessage item : items) {
            if (item.getRecipientId().equals(recepientId)) {
                return item;
            }
        }
        return null;
    }

    public MailMessage getPendingMessage() {
        return pendingMessage;
    }

    /**
     * Sticker, video and image types get their subclass and every other type gets a plain
     * MailMessage. The mail type is recorded on the result in every case.
     */
    public MailMessage createItemByType(MailType mailType) {

        MailMessage mailMessage;
        switch (mailType) {
            case STICKER:
                mailMessage = new StickerMailMessage();
                break;
            case IMB_VIDEO:
                mailMessage = new VideoMailMessage();
                break;
            case IMB_IMAGE:
                mailMessage = new ImageMailMessage();
                break;
            default:
                mailMessage = new MailMessage();
                break;
        }

        mailMessage.setType(mailType);

        return mailMessage;
    }

    /**
     * Sends the delete request only. Local cleanup happens when the DeleteConversationAction
     * result arrives.
     */
    public void deleteConversation(String recipientId) {
        application.getNetworkManager().requestDeleteConversation(Collections.singletonList(recipientId));
    }

    /**
     * Rows are deleted from the database and the matching messages are dropped from the cache.
     */
    public void onRPCAction(DeleteConversationAction action) {
        // For each user in the result, the messenger restrictions and the message rows are
        // deleted, then the matching cached messages are removed through super, so the DAO is not
        // asked to delete them a second time. After the loop the current user's info is refreshed.
        if (action.isSuccess()) {
            DatabaseManager db = application.getDatabaseManager();
            for (String removedUserId : action.getUserList()) {
                db.getMessengerRestrictionsDAO().removeRestrictionsById(removedUserId);
                db.getMessagesDAO().removeMailsByUserId(removedUserId);

                List<MailMessage> removedItems = new ArrayList<>();
                for (MailMessage item : items) {
                    if (removedUserId.equals(item.getSenderId()) || removedUserId.equals(item.getRecipientId())) {
                        removedItems.add(item);
                    }
                }
                super.removeItems(removedItems);
            }

            application.getNetworkManager().refreshCurrentUserInfo();
        } else {
            Toast.makeText(application, R.string.error_occurred_try_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts distinct senders, not messages. With three unread messages from A and one from B, all
     * addressed to the current user, the result is 2. Without a current user the result is 0.
     */
    public int getUnreadCount() {
        Profile currentUser = application.getUserManager().getCurrentUser();
        HashSet<String> ids = new HashSet<>();
        if (currentUser != null) {
            for (MailMessage item : items) {
                boolean canRead = item.isUnread() && item.getRecipientId() != null
                        && item.getRecipientId().equals(currentUser.getId());
                if (canRead) {
                    ids.add(item.getSenderId());
                }
            }
        }

        return ids.size();
    }

    /**
     * Counts messages, so three unread messages from this sender to the current user give 3.
     */
    public int getUnreadCount(String senderId) {
        Profile currentUser = application.getUserManager().getCurrentUser();

        int count = 0;
        for (MailMessage item : items) {
            if (item.isUnread() && item.getSenderId().equals(senderId)
                    && item.getRecipientId().equals(currentUser.getId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first cached message that this user sent or received. It is the newest one only
     * while the list is kept in buildComparator's newest-first order.
     */
    public MailMessage getLastMessage(String userId) {
        for (MailMessage item : items) {
            if (item.getSenderId().equals(userId) || item.getRecipientId().equals(userId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * True only when an unread message from this user to the current user is in the cache.
     */
    public boolean hasIncomingMessages(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();

        for (MailMessage item : items) {
            if (item.isUnread() && item.getSenderId().equals(recipientId)
                    && item.getRecipientId().equals(currentUser.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like hasIncomingMessages, but only counts unread messages whose type field is IMB_IMAGE.
     */
    public boolean hasIncomingUnreadPhotos(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();

        for (MailMessage item : items) {
            if (item.isUnread() && item.getSenderId().equals(recipientId)
                    && item.getRecipientId().equals(currentUser.getId()) && item.getType() == MailType.IMB_IMAGE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like hasIncomingMessages, but only counts unread messages whose type field is IMB_VIDEO.
     */
    public boolean hasIncomingUnreadVideos(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();

        for (MailMessage item : items) {
            if (item.isUnread() && item.getSenderId().equals(recipientId)
                    && item.getRecipientId().equals(currentUser.getId()) && item.getType() == MailType.IMB_VIDEO) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the message getLastMessage picks for this user was sent by the current user.
     */
    public boolean hasLastMessageSent(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();
        MailMessage lastMessage = getLastMessage(recipientId);
        return lastMessage != null && lastMessage.getSenderId().equals(currentUser.getId());
    }

    /**
     * Also needs that message to be a VideoMailMessage instance; the check uses the class, not the
     * type field.
     */
    public boolean hasLastVideoMessageSent(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();
        MailMessage lastMessage = getLastMessage(recipientId);
        return lastMessage != null && lastMessage.getSenderId().equals(currentUser.getId()) && lastMessage instanceof VideoMailMessage;
    }

    /**
     * Also needs that message to be an ImageMailMessage instance.
     */
    public boolean hasLastPhotoMessageSent(String recipientId) {
        Profile currentUser = application.getUserManager().getCurrentUser();
        MailMessage lastMessage = getLastMessage(recipientId);
        return lastMessage != null && lastMessage.getSenderId().equals(currentUser.getId()) && lastMessage instanceof ImageMailMessage;
    }

    /**
     * Adds one user's conversation page once the session query completes. The query result is
     * ignored and the server list is what gets converted.
     */
    private class AddConvertedMailsCallback extends BasicNotificationManager.UiThreadCallback<List<MailMessage>> {
        private final List<MailMessagePhoenix> mails;
        private final String userId;

        public AddConvertedMailsCallback(List<MailMessagePhoenix> mails, String userId) {
            super(uiHandler);
            this.mails = mails;
            this.userId = userId;
        }

        @UiThread
        @Override
        protected void doInUiThread(@NonNull OperationCallback.ResultEntry<List<MailMessage>> entry) {
            // Conversion reads and changes the cache, so it runs here on the UI thread.
            List<MailMessage> messages = convertFromPhoenixMails(mails);

            if (!messages.isEmpty()) {
                addItems(messages);
            }
        }
    }

    /**
     * Handles one sync page. It holds the server messages and the offset the server gave for the
     * next page.
     */
    private class AddMessagesCallBack extends BasicNotificationManager.UiThreadCallback<Boolean> {
        private final List<MailMessagePhoenix> mails;
        private final int offset;

        public AddMessagesCallBack(List<MailMessagePhoenix> mails, int offset) {
            super(uiHandler);
            this.mails = mails;
            this.offset = offset;
        }

        @UiThread
        @Override
        protected void doInUiThread(@NonNull OperationCallback.ResultEntry<Boolean> entry) {
            // The page is added whether or not it was already stored; conversion updates cached
            // copies instead of duplicating them.
            List<MailMessage> messages = convertFromPhoenixMails(mails);

            if (!messages.isEmpty()) {
                addItems(messages);
            }

            // Keep paging through the history until the stored messages are reached
            if (!entry.item) {
                networkManager.requestChatHistory(offset, true);
            } else {
                // The DAO found this page already stored, so older pages are assumed stored as
                // well and the sync ends.
                syncInProgress = false;
            }
        }
    }

    /**
     * An empty cache is refilled from the database first. A mail counter above zero with no sync
     * running starts one at offset 0; a counter of 0, or a sync already running, starts nothing.
     */
    private void onRPCAction(CountersMessage item) {
        if (item.getCounters() != null) {
            if (items.isEmpty()) {
                loadCachedData();
            }

            if (item.getCounters().mail > 0 && !syncInProgress) {
                syncInProgress = true;
                networkManager.requestChatHistory(0, true);
            }
        }
    }
}
