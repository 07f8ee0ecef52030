/*
 * Shows a one-to-one chat with the profile passed in the fragment arguments, and acts as the view
 * for a presenter that owns the messages and decides what is visible. Lifecycle, menu, click,
 * swipe and scroll callbacks are handed to the presenter. The presenter calls back through the
 * IPrivateChatFragment methods to refresh the list, toggle the reported, blocked, declined-video
 * and read-promotion popups, and choose which payment layer covers the conversation. Setup happens
 * in order: onCreate builds the presenter, onViewCreated finds the banner containers and toolbar,
 * onActivityCreated sets the menu flag and touch handling, and initUI adds widgets into containers
 * that initView already looked up. onDestroyView drops the list, menu and toolbar references.
 */
package com.apps.sdk.ui.communications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventStickersLoadedToCache;
import com.apps.sdk.events.chat.BusEventChatMessagesLoaded;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.listener.SenderClickListener;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.model.ChatReadRestriction;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.uploadphoto.ChatBottomSheetUploadMenu;
import com.apps.sdk.module.uploadvideo.ChatBottomSheetUploadVideoMenu;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.apps.sdk.mvp.communications.presentor.IPrivateChatPresenter;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragment;
import com.apps.sdk.ui.widget.ChatListUserPhotoSection;
import com.apps.sdk.ui.widget.OnLeftSwipeTouchListener;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.banner.UpToViewVideoBanner;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ImageMessageListener;
import com.apps.sdk.ui.widget.communication.PrivateChatEmptyView;
import com.apps.sdk.ui.widget.communication.UpToSendPhotoBanner;
import com.apps.sdk.ui.widget.communication.VideoMessageListener;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragment extends BaseActiveChatFragment implements IPrivateChatFragment, ILoadMoreListener {

    public static final String TAG = "ActivePrivateChatFragment";
    /**
     * Argument key that newInstance writes the profile under and initPresenter reads it back from.
     */
    public static final String KEY_PROFILE = "key_profile";
    protected PrivateChatEmptyView emptyChatListStub;
    protected CommunicationPaymentLayerWidget paymentLayer;
    protected CommunicationPhotoPaymentLayerWidget paymentPhotoLayer;
    protected UpToViewVideoBanner videoViewPaymentLayer;
    protected UpToSendPhotoBanner upToSendPhotoBanner;
    protected FrameLayout paymentLayerContainer;
    protected FrameLayout videoBannerContainer;
    protected FrameLayout photoViewPaymentLayerContainer;
    protected FrameLayout emptyChatListContainer;
    protected FrameLayout upToSendPhotoBannerContainer;

    protected IPrivateChatPresenter privateChatPresenter;
    protected View declinedPopup;
    protected View messageStatusPromotion;
    protected VideoView videoPreview;
    private ChatBottomSheetUploadMenu uploadPhotoMenu;
    private ChatBottomSheetUploadVideoMenu uploadVideoMenu;
    protected Toolbar toolbar;
    private ProfileReportPopup profileReportPopup;

    protected View toolbarShadowView;

    /**
     * The profile goes into the arguments bundle rather than a field, because Android keeps
     * fragment arguments when it recreates the fragment.
     */
    public static ActivePrivateChatFragment newInstance(Profile profile) {
        ActivePrivateChatFragment fragment = new ActivePrivateChatFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_PROFILE, profile);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before onViewCreated and every later callback, since almost
        // every method here calls privateChatPresenter.
        initPresenter();

    }

    protected void initPresenter() {
        // The injector builds the presenter with this fragment as its view. If the fragment was
        // made without newInstance, getArguments() is null and this line throws.
        privateChatPresenter = getApplication().getPresenterInjector().createPrivateChatPresenter(this, (Profile) getArguments().getParcelable(KEY_PROFILE));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View view) {

        // The general payment layer is built by the app's UI constructor and parked in its
        // container. refreshChatReadState later shows or hides it.
        paymentLayerContainer = (FrameLayout) view.findViewById(R.id.section_chat_payment_container);
        paymentLayer = getApplication().getUiConstructor().createCommunicationPaymentLayerWidget();
        upToSendPhotoBannerContainer = (FrameLayout) getView().findViewById(R.id.up_to_send_photo_banner_container);
        paymentLayerContainer.addView(paymentLayer);
        paymentLayer.setExternalPayClickListener(phoenixPayClickListener);

        videoBannerContainer = (FrameLayout) view.findViewById(R.id.section_chat_video_banner_container);
        videoViewPaymentLayer = getApplication().getUiConstructor().createUpToViewVideoBanner();
        // The video banner starts hidden, and refreshChatReadState makes it visible only for the
        // VIDEO restriction.
        videoViewPaymentLayer.setVisibility(View.GONE);
        videoBannerContainer.addView(videoViewPaymentLayer);
        photoViewPaymentLayerContainer = (FrameLayout) getView().findViewById(R.id.section_payment_layer_photo_container);
        // findViewById returns null when the layout has no view with getToolbarId(), so
        // bindToolbar and getCustomToolbar must cope with a null toolbar.
        toolbar = (Toolbar) view.findViewById(getToolbarId());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A resource boolean, not code, decides whether this chat contributes an options menu.
        setHasOptionsMenu(getResources().getBoolean(R.bool.Communications_ActiveChat_HasOptionsMenu));
        // A press anywhere in the container that falls outside the banner closes the banner. The
        // hit rect is in the container's coordinates, because the banner is its child, and so are
        // the event's x and y. Example: the banner occupies (0,200)-(720,600) and a press at
        // (100,100) lies outside it, so the banner hides.
        upToSendPhotoBannerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect viewRect = new Rect();
                    upToSendPhotoBanner.getHitRect(viewRect);
                    if (!viewRect.contains((int) event.getX(), (int) event.getY())) {
                        upToSendPhotoBanner.hide();
                    }
                }
                // Returning false leaves the touch unconsumed, so views under the container still
                // receive it.
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The banner is created hidden and placed in the container whose touch listener closes it
        // on outside presses.
        upToSendPhotoBanner = getApplication().getUiConstructor().createUpToSendPhotoBanner();
        upToSendPhotoBanner.hide();
        upToSendPhotoBannerContainer.addView(upToSendPhotoBanner);
        uploadPhotoMenu = new ChatBottomSheetUploadMenu();
        uploadVideoMenu = new ChatBottomSheetUploadVideoMenu();
        emptyChatListContainer = (FrameLayout) getView().findViewById(R.id.empty_chat_list_container);
        emptyChatListStub = getApplication().getUiConstructor().createPrivateChatEmptyView();
        emptyChatListContainer.addView(emptyChatListStub);
        paymentPhotoLayer = getApplication().getUiConstructor().createCommunicationPhotoPaymentLayerWidget();
        photoViewPaymentLayerContainer.addView(paymentPhotoLayer);
        paymentPhotoLayer.setExternalPayClickListener(photoPaymentUpgradeButtonClickListener);
        // The upgrade button lives inside the video banner, so clicks on it reach the presenter
        // even though the banner is created in initView.
        videoViewPaymentLayer.findViewById(R.id.upgrade_button).setOnClickListener(videoPaymentUpgradeButtonClickListener);
        videoPreview = (VideoView) videoViewPaymentLayer.findViewById(R.id.video_preview);
        // The shadow is off by default, because needShowShadow returns false here and only an
        // override turns it on.
        if (needShowShadow()) {
            toolbarShadowView = getView().findViewById(R.id.gradientShadow);
            toolbarShadowView.setVisibility(View.VISIBLE);
        }
        initReadMessagePopup();
        // initDeclinedPopup must run before the presenter calls refreshMessageReadPopup, which
        // reads declinedPopup.
        initDeclinedPopup();
    }

    private void initReadMessagePopup() {
        messageStatusPromotion = getView().findViewById(R.id.message_read_promotion_layer);
        messageStatusPromotion.findViewById(R.id.close_promotion).setOnClickListener(onCloseReadMessagePromotionClickListener);
        messageStatusPromotion.setOnClickListener(onReadMessagePromotionClickListener);
        // A left swipe slides the promotion off by its own width over 500 ms. When the animation
        // ends, the presenter gets the same close callback the close button sends, so both paths
        // end in one place.
        messageStatusPromotion.setOnTouchListener(new OnLeftSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeLeft() {
                messageStatusPromotion.animate().translationXBy(-messageStatusPromotion.getWidth()).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        privateChatPresenter.onCloseReadMessagePromotion();
                    }
                });
            }
        });
        // Setting up the read-message popup also marks the chat-private payment zone and the
        // read-message user action on the app managers.
        getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.CHAT_PRIVATE);
        getApplication().getChatManager().setChatUserAction(ChatManager.ChatUserAction.READ_MESSAGE);
    }

    @Override
    public void refreshMessageReadPopup(boolean isVisible) {
        // The promotion shows only if the presenter asks for it and the declined-video popup is
        // hidden. Example: isVisible is true but declinedPopup is VISIBLE, so the promotion stays
        // GONE.
        boolean isStatusVisible = isVisible & (declinedPopup.getVisibility() == View.GONE);
        messageStatusPromotion.setVisibility(isStatusVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void processExtras(Bundle savedInstanceState) {
        // Restored state goes straight to the presenter, which owns all chat state.
        privateChatPresenter.onRestoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setCurrentToolbar(this);
        privateChatPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its entries before super, so they are in the bundle the framework
        // keeps.
        privateChatPresenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communications_active_chat;
    }

    private View.OnClickListener cancelReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onCancelReportClick();
        }
    };

    @Override
    public void showReportedPopup() {
        // The popup is looked up on every call and gets its cancel handler each time it is shown.
        View reportedPopup = getView().findViewById(R.id.reported_user_popup);
        reportedPopup.setVisibility(View.VISIBLE);
        reportedPopup.findViewById(R.id.cancel_report).setOnClickListener(cancelReportClickListener);
    }

    @Override
    public void hideReportedPopup() {
        View reportedPopup = getView().findViewById(R.id.reported_user_popup);
        reportedPopup.setVisibility(View.GONE);
    }

    @Override
    public void showBlockedPopup(boolean self) {
        View blockedPopup = getView().findViewById(R.id.blocked_user_popup);
        TextView textView = (TextView) blockedPopup.findViewById(R.id.blocked_user_text);
        // self true selects communications_blocked_user_text, and false selects
        // communications_you_blocked_text.
        textView.setText(self ? R.string.communications_blocked_user_text : R.string.communications_you_blocked_text);
        blockedPopup.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBlockedPopup() {
        View blockedPopup = getView().findViewById(R.id.blocked_user_popup);
        blockedPopup.setVisibility(View.GONE);
    }

    private void initDeclinedPopup() {
        declinedPopup = getView().findViewById(R.id.video_declined_popup);

        declinedPopup.findViewById(R.id.btn_video_declined_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoDeclinedPopup();
            }
        });
    }

    @Override
    public void showVideoDeclinedPopup(VideoMailMessage videoMailMessage) {
        // The placeholder image shows while the declined video's preview loads. The read promotion
        // is hidden so the two layers are not visible together.
        ProgressImageSwitcher videoPreviewProgressImageSwitcher = (ProgressImageSwitcher) declinedPopup.findViewById(R.id.video_decline_preview);
        videoPreviewProgressImageSwitcher.setProgressImage(R.drawable.search_dummy_small);
        videoPreviewProgressImageSwitcher.bindSmallPhoto(videoMailMessage.getImbVideo().getVideoPreviewUrl());
        messageStatusPromotion.setVisibility(View.GONE);
        declinedPopup.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVideoDeclinedPopup() {
        declinedPopup.setVisibility(View.GONE);
    }

    @Override
    public void playVideoSlideShow(MailMessage videoMailMessage) {
        // videoPreview is only set in initUI, so calls before that are ignored.
        if (videoPreview != null) {
            // The cast means callers must pass a VideoMailMessage, otherwise this throws
            // ClassCastException. A message without a video plays a null URL.
            ImbVideo video = ((VideoMailMessage) videoMailMessage).getImbVideo();
            String videoUrl = video == null ? null : video.getSlideshowUrl();
            videoPreview.playVideo(videoUrl);
            videoPreview.requestFocus();
        }
    }

    @Override
    protected ActiveChatAdapter createAdapter() {
        // The adapter is built once. Later calls return the same instance, so listeners are
        // attached and data is set only the first time.
        if (adapter == null) {
            adapter = getApplication().getAdapterMediator().createPrivateChatAdapter();
            adapter.setAvatarClickListener(avatarClickListener);
            adapter.setMessageClickListener(messageClickListener);
            // The adapter is given the presenter's message list, so changes the presenter makes
            // appear after notifyAdapterDataSetChanged.
            adapter.setData(privateChatPresenter.getMessages());
            ((PrivateChatAdapter) adapter).setImageMessageListener(imageMessageListener);
            ((PrivateChatAdapter) adapter).setVideoMessageListener(videoMessageListener);
        }
        return adapter;
    }

    @Override
    protected void initListView() {
        super.initListView();
        // This scroll listener is removed again in onDestroyView.
        recyclerView.addOnScrollListener(recyclerViewScrollListener);
    }

    @Override
    public boolean isLastItemVisible() {
        // True when the last laid-out row is the final item. Example: 20 items with the last
        // visible position 19 gives true. An empty list gives -1 == -1, which is also true.
        return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    @Override
    public void refresh(boolean needToScroll) {
        // Nothing happens while the fragment is detached from an activity.
        if (getActivity() != null) {
            notifyAdapterDataSetChanged();

            if (needToScroll) {
                // scrollToBottom asks the presenter to scroll instead of moving the list here.
                scrollToBottom();
            }
        }
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onEvent(BusEventChatMessagesLoaded busEventChatMessagesLoaded) {
        // The adapter gets its load-more listener only when a messages-loaded bus event arrives,
        // not when the adapter is created. Each such event sets it again.
        adapter.setLoadMoreMessagesListener(this);

    }

    @Override
    public void showEmptyView() {
        emptyChatListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyChatListContainer.setVisibility(View.GONE);
    }

    @Override
    protected SenderClickListener getSendButtonClickListener() {
        return senderClickListener;
    }

    @Override
    public void showUploadVideoMenu() {
        // This guard stops a second bottom sheet from opening while one is already showing.
        if (!isUploadVideoMenuShown()) {
            uploadVideoMenu.show(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public boolean isUploadVideoMenuShown() {
        return uploadVideoMenu.isShown();
    }

    @Override
    public void onStart() {
        super.onStart();
        privateChatPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        privateChatPresenter.onStop();
    }

    @Override
    public void refreshChatReadState(ChatReadRestriction chatReadRestriction) {
        switch (chatReadRestriction) {
            // FREE and SIMPLE keep the message list visible. FREE hides every payment layer, while
            // SIMPLE shows the general payment layer over the list.
            case FREE:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.hide();
                paymentLayer.hide();
                recyclerView.setVisibility(View.VISIBLE);
                break;
            // PHOTO hides the video banner, so only the photo payment layer is showing.
            case PHOTO:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.show();
                paymentLayer.hide();
                recyclerView.setVisibility(View.GONE);
                break;
            // VIDEO hides the photo payment layer, so only the video banner is showing.
            case VIDEO:
                videoViewPaymentLayer.setVisibility(View.VISIBLE);
                paymentPhotoLayer.hide();
                paymentLayer.hide();
                recyclerView.setVisibility(View.GONE);
                break;
            case SIMPLE:
                videoViewPaymentLayer.setVisibility(View.GONE);
                paymentPhotoLayer.hide();
                paymentLayer.show();
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
        // SIMPLE and PHOTO also close the send-photo banner. FREE and VIDEO leave it as it was.
        if (chatReadRestriction.equals(ChatReadRestriction.SIMPLE) || chatReadRestriction.equals(ChatReadRestriction.PHOTO)) {
            upToSendPhotoBanner.hide();
        }
    }

    @Override
    public void loadMore() {
        privateChatPresenter.onLoadMore();
    }

    @Override
    protected void initChatData() {
        privateChatPresenter.onInit();
    }

    @Override
    protected void scrollToBottom() {
        privateChatPresenter.onScrollToBottom();
    }

    @Override
    public void scrollToPosition(int position) {
        // The scroll is animated. Positions are adapter indices chosen by the presenter.
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void updatePhotoBannerLayer(MailMessage message) {
        paymentPhotoLayer.bindPhotoMessage(message);
    }

    @Override
    public void updatePaymentBannerText(int count) {
    }

    @Override
    public void createReportPopupWindow(int blockButtonTitle, ProfileReportPopup.ProfileReportCallback callback) {
        // The popup is built once, and its callback is set only then. Later calls keep the first
        // callback and only update the block button title.
        if (profileReportPopup == null) {
            profileReportPopup = getApplication().getFragmentMediator().createReportPopup(getContext());
            profileReportPopup.setProfileReportCallback(callback);
        }

        profileReportPopup.setBlockButtonTitle(blockButtonTitle);

    }

    @Override
    public void showReportPopupWindow() {
        // createReportPopupWindow must be called first, otherwise profileReportPopup is still null
        // here.
        getApplication().getFragmentMediator().showReportPopup(getView(), profileReportPopup);
    }

    public void onEventMainThread(BusEventStickersLoadedToCache busStickersLoadedToCache) {
        // Once stickers are cached the rows are rebound, so sticker messages can draw from the
        // cache.
        notifyAdapterDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before recyclerView is cleared, because removing it afterwards
        // would need the cleared reference.
        recyclerView.removeOnScrollListener(recyclerViewScrollListener);
        recyclerView = null;
        uploadPhotoMenu = null;
        uploadVideoMenu = null;
        toolbar = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // In POPUP mode getMenuIdForPopup is used. Otherwise getMenuId is used, which checks the
        // same mode again, so this branch always inflates menu_private_chat.
        switch (getApplication().getUiConstructor().getProfileMenuMode()) {
            case POPUP:
                inflater.inflate(getMenuIdForPopup(), menu);
                break;
            default:
                inflater.inflate(getMenuId(), menu);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The presenter gets the menu after super, so it can show, hide or retitle items for the
        // current user.
        this.privateChatPresenter.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter handles items first. Only items it does not handle fall through to the
        // default handling.
        if (this.privateChatPresenter.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are consumed only to close a visible send-photo banner. Returning false
        // lets the activity handle the press.
        if (upToSendPhotoBanner != null && upToSendPhotoBanner.getVisibility() == View.VISIBLE) {
            upToSendPhotoBanner.hide();
            return true;
        }
        return false;
    }

    @Override
    public void exitFragment() {
        // Leaving the chat goes through the activity's back handling, not a direct fragment
        // transaction.
        getActivity().onBackPressed();
    }

    @Override
    public void updateUnreadMessagesLayout(int unreadMessagesCount) {
        unreadMessagesHandler.updateMessagesCount(unreadMessagesCount);
    }

    @Override
    public void refreshBlockedState(boolean blocked) {
        if (blocked) {
            showMessage(R.string.user_profile_activity_add_to_blacklist_toast);
        } else {
            showMessage(R.string.user_profile_activity_remove_from_blacklist_toast);
        }

        // Invalidating the menu makes onPrepareOptionsMenu run again, so the presenter can update
        // the block item after the change.
        getActivity().supportInvalidateOptionsMenu();
    }

    private void showMessage(int message) {
        String messageStr = getResources().getString(message);
        Toast.makeText(getActivity(), messageStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setMessageAsRead(CommunicationsMessage message) {
        privateChatPresenter.onSetMessageAsRead(message);
    }

    @Override
    public SenderSection getSenderSection() {
        return editTextSender;
    }

    @Override
    public PrivateChatAdapter getAdapter() {
        return (PrivateChatAdapter) adapter;
    }

    @Override
    public boolean isAttached() {
        // The fragment counts as attached only while its view exists, which is between
        // onCreateView and onDestroyView.
        return getView() != null;
    }

    @Override
    public boolean hasCustomToolbar() {
        return getResources().getBoolean(R.bool.Communications_ActiveChat_CustomToolbar);
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    //clickListeners
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onAvatarClick();

        }
    };
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Message clicks come from adapter rows that are BaseChatMessageItem views, so the
            // cast gives back the row's message.
            CommunicationsMessage message = ((BaseChatMessageItem) v).getCommunicationsMessage();
            privateChatPresenter.onMessageClick(message);
        }
    };
    private View.OnClickListener photoPaymentUpgradeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onPhotoPaymentUpgradeClick();
        }
    };
    private View.OnClickListener videoPaymentUpgradeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onVideoPaymentUpgradeClick();
        }
    };
    private View.OnClickListener onCloseReadMessagePromotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onCloseReadMessagePromotion();
        }
    };
    private View.OnClickListener onReadMessagePromotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onReadMessagePromotionClick();
        }
    };
    protected View.OnClickListener phoenixPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            privateChatPresenter.onPaymentLayerClick();
        }
    };
    protected SenderClickListener senderClickListener = new SenderClickListener() {
        @Override
        public void onSendVideoClick() {
            privateChatPresenter.onSendVideoClicked();
        }

        @Override
        public void onSendStickerClick(String assetName) {
            privateChatPresenter.onSendStickerMessageClicked(assetName);
        }

        @Override
        public void onSendPhotoClick() {
            privateChatPresenter.onSendPhotoClicked();
        }

        @Override
        public void onEditText(int start, int lengthBefore, int lengthAfter) {
            // The event is tracked only when text is inserted at position 0 into an empty field.
            // Example: typing "h" into an empty box gives (0,0,1) and is tracked. Typing the next
            // letter gives (1,0,1) and is not. Pasting "hello" into an empty box is tracked once.
            if (lengthAfter > 0 && lengthBefore == 0 && start == 0) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_EDIT_TYPEMSG_OK);
            }
        }

        @Override
        public void onSendClick(String message) {
            privateChatPresenter.onSendChatMessage(message);
        }

        @Override
        public String getIdentifier() {
            return privateChatPresenter.getIdentifier();
        }

        @Override
        public void onSendGalleryClick() {
            privateChatPresenter.onSendGalleryClicked();
        }
    };
    private ImageMessageListener imageMessageListener = new ImageMessageListener() {
        @Override
        public void photoClicked(ImageMailMessage mailMessage) {
            privateChatPresenter.onPhotoClicked(mailMessage);
        }
    };

    private VideoMessageListener videoMessageListener = new VideoMessageListener() {
        @Override
        public void videoClicked(VideoMailMessage mailMessage) {
            privateChatPresenter.onVideoClicked(mailMessage);
        }
    };
    private RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any scroll state change re-enables load-more on the adapter.
            super.onScrollStateChanged(recyclerView, newState);
            ((PrivateChatAdapter) adapter).setLoadMoreAllowed();
        }
    };

    public int getToolbarId() {
        return R.id.chat_toolbar;
    }

    @Override
    public void showUpToSendVideoBanner() {
    }

    @Override
    public void showUpToSendPhotoBanner() {
        upToSendPhotoBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpToSendPhotoBanner() {
        upToSendPhotoBanner.setVisibility(View.GONE);
    }

    @Override
    public boolean isUploadPhotoMenuShown() {
        return uploadPhotoMenu.isShown();
    }

    @Override
    public void showUploadPhotoMenu() {
        uploadPhotoMenu.show(getActivity().getSupportFragmentManager());
    }

    protected void bindToolbar(Profile profile) {
        // The custom toolbar is used only when the resource flag allows it and the layout has one.
        // Otherwise an existing toolbar is hidden.
        if (hasCustomToolbar() && toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
            // The title is cleared because the name and avatar are drawn by views inside the
            // toolbar.
            toolbar.setTitle("");
            if (profile != null) {
                FrameLayout userAvatarContainer = (FrameLayout) toolbar.findViewById(R.id.user_avatar_container);
                ChatListUserPhotoSection userPhotoLayout = new ChatListUserPhotoSection(getContext(), null);
                userPhotoLayout.setAttrsVisible(false);
                userAvatarContainer.addView(userPhotoLayout);
                userPhotoLayout.bindData(profile);
                // Tapping the toolbar avatar goes to the same presenter handler as tapping an
                // avatar in the message list.
                userPhotoLayout.setOnClickListener(avatarClickListener);

                TextView userNameTextView = (TextView) toolbar.findViewById(R.id.user_name);
                userNameTextView.setText(profile.getLogin());

                TextView userStatusTextView = (TextView) toolbar.findViewById(R.id.user_status);
                // The status line is shown only when the profile has a status and it is online. In
                // every other case it is hidden.
                if (profile.getStatus() != null) {
                    if (profile.getStatus().isOnline()) {
                        userStatusTextView.setText(R.string.online_now);
                        userStatusTextView.setVisibility(View.VISIBLE);
                    } else {
                        userStatusTextView.setVisibility(View.GONE);
                    }
                } else {
                    userStatusTextView.setVisibility(View.GONE);
                }
            }
        } else if (toolbar != null){
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindUser(Profile profile) {
        // One profile fills the toolbar, the empty view and both upload menus, so they all show
        // the same user.
        bindToolbar(profile);
        bindEmptyView(profile);
        uploadPhotoMenu.bindUser(profile);
        uploadVideoMenu.bindUser(profile);
    }

    protected void bindEmptyView(Profile profile) {
        // The empty view is bound only to a profile reporting isInited(), and only after initUI
        // has created the stub.
        if (emptyChatListStub != null && profile != null && profile.isInited()) {
            emptyChatListStub.bindUser(profile);
        }
    }

    protected int getMenuId() {
        // Chooses the menu for the non-popup branch of onCreateOptionsMenu. The POPUP case here
        // returns a different menu from getMenuIdForPopup.
        switch (getApplication().getUiConstructor().getProfileMenuMode()) {
            case POPUP:
                return R.menu.menu_profile_no_submenu;
            default:
                return R.menu.menu_private_chat;
        }
    }

    protected int getMenuIdForPopup() {
        return R.menu.menu_private_chat_no_submenu;
    }

    /**
     * The toolbar shadow is off in this class. A subclass returning true makes initUI show the
     * gradient view.
     */
    protected boolean needShowShadow() {
        return false;
    }
}
