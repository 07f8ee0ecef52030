/*
 * Contract between a private chat fragment and its presenter. It covers lifecycle and state hooks,
 * options menu handling, paging through older messages, and sending stickers, text, photos,
 * gallery media and video. It also covers clicks on messages, media, the avatar, payment upgrades,
 * blocking, reporting and the read-message promotion. The factory's private chat methods all
 * return this type, so the standard, BDU and LON presenters can be used interchangeably by their
 * fragments.
 */
package com.apps.sdk.mvp.communications.presentor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;

import java.util.List;

public interface IPrivateChatPresenter {

    void onStart();

    void onStop();

    void onResume();

    void onInit();

    void onSaveState(Bundle outState);

    void onRestoreState(Bundle savedState);

    void onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onScrollToBottom();

    void onLoadMore();

    void onSendStickerMessageClicked(String stickerName);

    void onSendPhotoClicked();

    void onSendGalleryClicked();

    void onSendVideoClicked();

    void onSendChatMessage(String message);

    void onSetMessageAsRead(CommunicationsMessage message);

    void onMessageClick(CommunicationsMessage message);

    void onPhotoClicked(ImageMailMessage photoMessage);

    void onVideoClicked(VideoMailMessage videoMessage);

    void onAvatarClick();

    void onPhotoPaymentUpgradeClick();

    void onVideoPaymentUpgradeClick();

    void onBlockUserClick();

    void onReportUserClick();

    void onCancelReportClick();

    void onReadMessagePromotionClick();

    void onCloseReadMessagePromotion();

    String getIdentifier();

    List<CommunicationsMessage> getMessages();

    void onPaymentLayerClick();

    MailMessage getPhotoMessage();
}
