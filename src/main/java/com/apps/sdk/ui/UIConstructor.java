/*
 * Builds the SDK's reusable UI pieces: list and grid items, chat message items, banners, payment
 * items, photo sections, gender selectors and a permission dialog. It also supplies layout,
 * drawable and dimension resource ids and a few feature switches for screens. Most create methods
 * make a new widget on each call, using either the activity held by the application's fragment
 * mediator, the application itself, or a context the caller passes. Some choices depend on boolean
 * resources or appearance configuration. The only state is the application given to the
 * constructor, and createFavoritesItem depends on getFavoritesMode, so a subclass that overrides
 * one changes the other's result.
 */
package com.apps.sdk.ui;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.module.profile.lon.LikedUserListItem;
import com.apps.sdk.module.search.list.SearchListItemSinglePhoto;
import com.apps.sdk.module.search.list.SearchListItemSingleVideo;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.communications.CommunicationPaymentLayerWidget;
import com.apps.sdk.ui.communications.CommunicationPhotoPaymentLayerWidget;
import com.apps.sdk.ui.config.FavoritesMode;
import com.apps.sdk.ui.config.FlirtCastAppearanceConfig;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.widget.AgeRangeSeekBar;
import com.apps.sdk.ui.widget.FilteredUserPhotoSection;
import com.apps.sdk.ui.widget.FlirtCastBannerView;
import com.apps.sdk.ui.widget.GenderSelector;
import com.apps.sdk.ui.widget.IGenderSelector;
import com.apps.sdk.ui.widget.NavigationTab;
import com.apps.sdk.ui.widget.SearchCriteriasGenderSelector;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.SideBannerBDU;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.UserFavoriteListItem;
import com.apps.sdk.ui.widget.UserGridItem;
import com.apps.sdk.ui.widget.UserGridItemBase;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.ui.widget.UserRoundedPhoto;
import com.apps.sdk.ui.widget.activity.ActivityListItem;
import com.apps.sdk.ui.widget.banner.SideBanner;
import com.apps.sdk.ui.widget.banner.UpToViewVideoBanner;
import com.apps.sdk.ui.widget.banner.WhoLikedMeBanner;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ChatMessageUserAvatar;
import com.apps.sdk.ui.widget.communication.ChatRoomListItem;
import com.apps.sdk.ui.widget.communication.ChatRoomListItemWithCustomBackground;
import com.apps.sdk.ui.widget.communication.ChatRoomMessageItem;
import com.apps.sdk.ui.widget.communication.ImageMessageItem;
import com.apps.sdk.ui.widget.communication.PrivateChatAdminMessageItem;
import com.apps.sdk.ui.widget.communication.PrivateChatEmptyView;
import com.apps.sdk.ui.widget.communication.PrivateChatMessageItem;
import com.apps.sdk.ui.widget.communication.StickerChatMessageItem;
import com.apps.sdk.ui.widget.communication.UpToSendPhotoBanner;
import com.apps.sdk.ui.widget.communication.UpToSendVideoBanner;
import com.apps.sdk.ui.widget.communication.VideoMessageItem;
import com.apps.sdk.ui.widget.matches.MatchesGridItem;
import com.apps.sdk.ui.widget.matches.MatchesListItem;
import com.apps.sdk.ui.widget.module.AdvancedSenderSection;
import com.apps.sdk.ui.widget.notification.NotificationViewFactory;
import com.apps.sdk.ui.widget.payment.CleanMembershipPaymentItem;
import com.apps.sdk.ui.widget.payment.FeaturePaymentItem;
import com.apps.sdk.ui.widget.payment.MembershipPaymentItem;
import com.apps.sdk.ui.widget.payment.PerDayMembershipPaymentItem;
import com.apps.sdk.ui.widget.util.ColorGenerator;

import tn.network.core.models.data.profile.Gender;

/**
 * Constructs additional views that are not covered by the basic interface.
 */
public class UIConstructor {

    /**
     * Shared by every factory method as the source of the mediator's activity, the resources and
     * the dialog helper.
     */
    protected DatingApplication application;

    public UIConstructor(DatingApplication application) {
        this.application = application;
    }

    /**
     * Uses the activity the fragment mediator currently holds as the view's context rather than
     * the application, as do the other mediator-based factories below.
     */
    public View createSearchListItem() {
        return new SearchListItemSinglePhoto(application.getFragmentMediator().getActivity());
    }

    public View createSearchListVideoItem() {
        return new SearchListItemSingleVideo(application.getFragmentMediator().getActivity());
    }

    /**
     * Returns a banner header only when the flirt-cast appearance is HEADER_BANNER; for any other
     * appearance the result is null, so callers must handle a list with no header.
     */
    public View createSearchListHeader() {
        if (FlirtCastAppearanceConfig.getFlirtCastType(application)
                == FlirtCastAppearanceConfig.FlirtCastAppearance.HEADER_BANNER) {
            return new FlirtCastBannerView(application.getFragmentMediator().getActivity());
        }
        return null;
    }

    public UserGridItemBase createSearchGridItem() {
        return new UserGridItem(application.getFragmentMediator().getActivity());
    }

    /**
     * Gives no nearby grid item in this class, so callers must accept null here.
     */
    public UserGridItemBase createSearchNearbyGridItem() {
        return null;
    }

    public ActivityListItem createActivitiesItem() {
        return new ActivityListItem(application.getFragmentMediator().getActivity());
    }

    public CommunicationPaymentLayerWidget createCommunicationPaymentLayerWidget() {
        return new CommunicationPaymentLayerWidget(application.getFragmentMediator().getActivity());
    }

    public CommunicationPhotoPaymentLayerWidget createCommunicationPhotoPaymentLayerWidget() {
        return new CommunicationPhotoPaymentLayerWidget(application.getFragmentMediator().getActivity());
    }

    public PrivateChatEmptyView createPrivateChatEmptyView() {
        return new PrivateChatEmptyView(application.getFragmentMediator().getActivity());
    }

    /**
     * The own flag is passed unchanged to the item; the image, video, sticker and room message
     * factories below pass it the same way.
     */
    public BaseChatMessageItem createPrivateChatMessageItem(boolean own) {
        return new PrivateChatMessageItem(application.getFragmentMediator().getActivity(), own);
    }

    /**
     * Takes the caller's context instead of the mediator's activity and passes no attribute set.
     */
    public UserPhotoSection createChatAvatarSectionItem(Context c) {
        return new UserRoundedPhoto(c, null);
    }

    public BaseChatMessageItem createImageMessageItem(boolean own) {
        return new ImageMessageItem(application.getFragmentMediator().getActivity(), own);
    }

    public BaseChatMessageItem createVideoMessageItem(boolean own) {
        return new VideoMessageItem(application.getFragmentMediator().getActivity(), own);
    }

    public BaseChatMessageItem createStickerMessageItem(boolean own) {
        return new StickerChatMessageItem(application.getFragmentMediator().getActivity(), own);
    }

    public BaseChatMessageItem createRoomChatMessageItem(boolean own) {
        return new ChatRoomMessageItem(application.getFragmentMediator().getActivity(), own);
    }

    public BaseChatMessageItem createPrivateChatAdminMessageItem() {
        return new PrivateChatAdminMessageItem(application.getFragmentMediator().getActivity());
    }

    /**
     * Declared as ChatRoomListItem but hands back the custom-background subtype.
     */
    public ChatRoomListItem createRoomListItem() {
        return new ChatRoomListItemWithCustomBackground(application.getFragmentMediator().getActivity());
    }

    /**
     * With getFavoritesMode returning GRID this yields a UserGridItem; any other mode falls out of
     * the switch to UserFavoriteListItem, which the return type requires to be a UserGridItem as
     * well.
     */
    public UserGridItem createFavoritesItem() {
        switch (getFavoritesMode()) {
            case GRID:
                return new UserGridItem(application);
        }
        return new UserFavoriteListItem(application);
    }

    /**
     * Read by createFavoritesItem to pick between grid and list favorites items.
     */
    public FavoritesMode getFavoritesMode() {
        return FavoritesMode.GRID;
    }

    public SideBanner createSideMenuBannerItem() {
        return new SideBanner(application);
    }

    public SideBannerBDU createSideBannerBDUItem() {
        return new SideBannerBDU(application);
    }

    public FilteredUserPhotoSection createFilteredUserPhotoSection() {
        return new FilteredUserPhotoSection(application);
    }

    /**
     * Picks the item from the use_clean_membership_item boolean resource: true gives the clean
     * item, false the per-day item.
     */
    public MembershipPaymentItem createMembershipItem() {
        if (application.getResources().getBoolean(R.bool.use_clean_membership_item)) {
            return new CleanMembershipPaymentItem(application);
        } else {
            return new PerDayMembershipPaymentItem(application);
        }
    }

    public FeaturePaymentItem createFeatureItem() {
        return new FeaturePaymentItem(application);
    }

    /**
     * Reads the video-sending flag from the activity's resources; when it is true the advanced
     * section is returned, otherwise the plain one.
     */
    public SenderSection createSenderSection(BaseActivity activity) {
        if(activity.getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
            return new AdvancedSenderSection(activity);
        }
        else {
            return new SenderSection(activity);
        }
    }

    /**
     * Ignores the video-sending flag, so chat rooms get the plain sender section in every case.
     */
    public SenderSection createChatRoomsSenderSection(BaseActivity activity) {
        return new SenderSection(activity);
    }

    public UpToViewVideoBanner createUpToViewVideoBanner() {
        return new UpToViewVideoBanner(application);
    }

    /**
     * Builds the same banner type as createUpToViewVideoBanner, so the two differ only if a
     * subclass overrides one of them.
     */
    public UpToViewVideoBanner createUpToViewPagerVideoBanner() {
        return new UpToViewVideoBanner(application);
    }

   public UpToSendPhotoBanner createUpToSendPhotoBanner() {
        return new UpToSendPhotoBanner(application);
    }

    public UpToSendVideoBanner createUpToSendVideoBanner() {
        return new UpToSendVideoBanner(application);
    }

    public NavigationTab createNavigationTab() {
        return new NavigationTab(application);
    }

    /**
     * Returns the dimension resource id, not a pixel size; the caller has to resolve it through
     * resources.
     */
    public int getPaymentDividerResId() {
        return R.dimen.Payment_Divider;
    }

    public int getPrivateChatListLayoutId() {
        return R.layout.fragment_communications_private_list;
    }

    public int getPrivateChatLayoutId() {
        return R.layout.fragment_chat;
    }

    public MatchesListItem createMatchesListItem() {
        return new MatchesListItem(application);
    }

    public MatchesGridItem createMatchesGridItem() {
        return new MatchesGridItem(application);
    }

    public boolean needCustomizationTabView() {
        return false;
    }

    public WhoLikedMeBanner createWhoLikedMeBanner() {
        return new WhoLikedMeBanner(application);
    }

    /**
     * Returns 0, which is not a valid Android resource id, instead of a layout id.
     */
    public int getMenuUpgradeButtonLayoutId() {
        return 0;
    }

    public int getFlirtBombIconId() {
        return R.drawable.ico_flirtbomb;
    }

    /**
     * if photo section for list in notification fragment ever need
     *
     * @return UserPhotoSection
     */
    public UserPhotoSection createUserPhotoSectionForNotifications(Context c) {
        // The notification photo section starts with its attributes hidden and the view GONE, so
        // it takes no space in the layout until someone makes it visible.
        UserPhotoSection photoSection = new UserRoundedPhoto(c, null);
        photoSection.setAttrsVisible(false);
        photoSection.setVisibility(View.GONE);
        return photoSection;
    }

    public UserPhotoSection createUserPhotoSectionForReport(Context c) {
        UserPhotoSection photoSection = new SquareUserPhotoSection(c, null);
        // Whether the reported user's attributes such as online status show comes from a boolean
        // resource rather than being fixed.
        photoSection.setAttrsVisible(application.getResources().getBoolean(R.bool.ReportedUserInfo_Avatar_OnlineStatus_Visible));
        return photoSection;
    }

    public UserPhotoSection createUserPhotoSectionForLeftMenu(Context c) {
        // Unlike the notification variant, this section stays visible; only its attributes are
        // hidden.
        UserPhotoSection photoSection = new UserRoundedPhoto(c, null);
        photoSection.setAttrsVisible(false);
        return photoSection;
    }

    public boolean isNeedDividerForActivitiesList() {
        return true;
    }

    public boolean isSettingsFragmentEmbedded() {
        return false;
    }

    public boolean isSmileAvailableAtPrivateChat() {
        return false;
    }

    public ChatMessageUserAvatar createChatMessageUserAvatar(Context c) {
        return new ChatMessageUserAvatar(c,null);
    }

    public NotificationViewFactory createNotificationViewFactory(Context context) {
        return new NotificationViewFactory(context);
    }

    /**
     * The search selector starts horizontal with FEMALE chosen and fills the parent's width while
     * wrapping its height.
     */
    public IGenderSelector createSearchGenderSelector(Context context) {
        SearchCriteriasGenderSelector view = new SearchCriteriasGenderSelector(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGender(Gender.FEMALE);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Same layout as the search selector, but it starts with MALE chosen and is returned as a
     * plain View.
     */
    public View createRegistrationGenderSelector(Context context) {
        final GenderSelector genderSelector = new GenderSelector(context);
        genderSelector.setOrientation(LinearLayout.HORIZONTAL);
        genderSelector.setGender(Gender.MALE);
        genderSelector.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return genderSelector;
    }

    /**
     * Returns the shared MATERIAL palette rather than a new generator.
     */
    public ColorGenerator getChatroomBackgroundColorPalate(){
        return ColorGenerator.MATERIAL;
    }

    /**
     * Builds a dialog with no title, the location-permission message and only a positive button,
     * then attaches the caller's contract before returning so button handling goes to it;
     * cancelable lets the user dismiss it without choosing.
     */
    public DialogFragment createAskForPermissionDialog(DefaultDialog.DialogContract dialogContract) {
        String message = application.getResources().getString(R.string.dialog_ask_location_permission);
        DefaultDialog permissionDialog = application.getDialogHelper().getDefaultDialog(null, message, DefaultDialog.ButtonType.POSITIVE);
        permissionDialog.setContract(dialogContract);
        permissionDialog.setCancelable(true);
        return permissionDialog;
    }

    public AgeRangeSeekBar createAgeRangeSeekBar() {
        // The type argument is inferred by the diamond while the return type stays raw.
        return new AgeRangeSeekBar<>(application);
    }

    public int getRemoveConversationIconId() {
        return R.drawable.ic_remove_conversation;
    }

    /**
     * Built with the caller's context rather than the application.
     */
    public View createWhoLikedMeListItem(Context context) {
        return new LikedUserListItem(context);
    }

    /**
     * MENU is the report mode used by default for profiles.
     */
    public ProfileReportMode getProfileMenuMode() {
        return ProfileReportMode.MENU;
    }

    public int getProfileReportPopupLayoutId() {
        return R.layout.popup_report_user;
    }

    public int getCaptureVideoSendButtonIconId() {
        return R.drawable.ic_arrow_forward;
    }

    public int getCaptureVideoBackButtonIconOnPreview() {
        return R.drawable.ic_close;
    }

    public int getCaptureVideoBackButtonIconOnVideoSend() {
        return R.drawable.ic_go_back;
    }

    public int getProgressVideoViewPlayIconResId() {
        return R.drawable.ic_play;
    }

    public int getCommunicationListsLayoutId() {
        return R.layout.fragment_communication_lists;
    }

    /**
     * Despite the get prefix, a new rounded photo using the application as context is created on
     * each call.
     */
    public UserPhotoSection getFavoritesListUserPhotoSection() {
        return new UserRoundedPhoto(application);
    }

    public int getSettingsFragmentSectionedLayoutId() {
        return R.layout.fragment_settings_sectioned;
    }

    public int getSettingsListFragmentSectionedLayoutId() {
        return R.layout.fragment_settings_list_sectioned;
    }
}
