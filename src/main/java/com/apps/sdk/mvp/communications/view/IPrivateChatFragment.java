/*
 * View contract that a private chat presenter drives: the message list with its adapter and
 * scrolling, the sender section, banners prompting photo or video uploads, and popups for report,
 * block, reported state, declined video and read restrictions. Because it extends IUserContainer,
 * an implementation must also meet that contract.
 */
package com.apps.sdk.mvp.communications.view;

import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.ui.communications.PrivateChatAdapter;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;

public interface IPrivateChatFragment extends IUserContainer {

    void hideVideoDeclinedPopup();

    void showReportPopupWindow();

    /**
     * The popup is created with the block button title and callback first; showReportPopupWindow
     * only displays what this call built.
     */
    void createReportPopupWindow(int blockButtonTitle, ProfileReportPopup.ProfileReportCallback reportCallback);

    void scrollToPosition(int position);

    boolean isAttached();

    void refreshChatReadState(ChatReadRestriction restriction);

    void showEmptyView();

    void hideEmptyView();

    void refreshBlockedState(boolean isBlocked);

    void notifyAdapterDataSetChanged();

    SenderSection getSenderSection();

    PrivateChatAdapter getAdapter();

    void hideBlockedPopup();

    void hideReportedPopup();

    void showBlockedPopup(boolean isUserBlocked);

    void showReportedPopup();

    void refreshMessageReadPopup(boolean isVisible);

    void exitFragment();

    /**
     * count is the number the payment banner text is built from.
     */
    void updatePaymentBannerText(int count);

    boolean isLastItemVisible();

    void updateUnreadMessagesLayout(int amount);

    void showUploadPhotoMenu();

    boolean isUploadPhotoMenuShown();

    void hideUpToSendPhotoBanner();

    void showUpToSendPhotoBanner();

    void updatePhotoBannerLayer(MailMessage message);

    void showUploadVideoMenu();

    boolean isUploadVideoMenuShown();

    void showVideoDeclinedPopup(VideoMailMessage selectedVideo);

    void playVideoSlideShow(MailMessage selectedMessage);

    void showUpToSendVideoBanner();

    /**
     * needToScroll chooses whether the refresh also scrolls the list.
     */
    void refresh(boolean needToScroll);
}
