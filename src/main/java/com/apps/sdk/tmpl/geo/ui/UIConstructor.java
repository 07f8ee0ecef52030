/*
 * Subclass of the SDK's UIConstructor that overrides its factory methods to supply this template's
 * widget variants, layout and drawable resource ids, and display modes. Each create method builds
 * a new view per call. Most are built from the inherited application object, but chat message
 * items, the empty chat view and the photo payment layer are built on the activity currently held
 * by the fragment mediator, so they need an activity to be attached when called. The getter
 * methods return constant resource ids, enum modes or flags, and the class keeps no state of its
 * own.
 */
package com.apps.sdk.tmpl.geo.ui;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.module.search.grid.adapter.UserGridItemGeo;
import com.apps.sdk.module.search.grid.adapter.UserGridItemNearbyGeo;
import com.apps.sdk.tmpl.geo.R;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.communications.CommunicationPhotoPaymentLayerWidget;
import com.apps.sdk.ui.config.FavoritesMode;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.dialog.LocationPromptDialog;
import com.apps.sdk.ui.widget.AgeRangeSeekBar;
import com.apps.sdk.ui.widget.AgeRangeSeekBarNoLinesGeo;
import com.apps.sdk.ui.widget.FilteredUserPhotoSection;
import com.apps.sdk.ui.widget.FilteredUserPhotoSectionUFI;
import com.apps.sdk.ui.widget.IGenderSelector;
import com.apps.sdk.ui.widget.NavigationTab;
import com.apps.sdk.ui.widget.NavigationTabBDU;
import com.apps.sdk.ui.widget.PaymentBlurredPhotoSection;
import com.apps.sdk.ui.widget.SearchCriteriasGenderSelector;
import com.apps.sdk.ui.widget.SenderSection;
import com.apps.sdk.ui.widget.SenderSectionBDU;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.UserFavoriteListItemGEO;
import com.apps.sdk.ui.widget.UserGridItem;
import com.apps.sdk.ui.widget.UserGridItemBase;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.ui.widget.UserRoundedPhoto;
import com.apps.sdk.ui.widget.activity.ActivityListItem;
import com.apps.sdk.ui.widget.activity.ActivityListItemLinesBDU;
import com.apps.sdk.ui.widget.banner.CommunicationPhotoPaymentLayerWidgetGeo;
import com.apps.sdk.ui.widget.banner.UpToViewPagerVideoBannerGeo;
import com.apps.sdk.ui.widget.banner.UpToViewVideoBanner;
import com.apps.sdk.ui.widget.banner.UpToViewVideoBannerGeo;
import com.apps.sdk.ui.widget.banner.WhoLikedMeBanner;
import com.apps.sdk.ui.widget.banner.WhoLikedMeBannerUFI;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ChatRoomListItem;
import com.apps.sdk.ui.widget.communication.ChatRoomListItemColoredLetter;
import com.apps.sdk.ui.widget.communication.ChatRoomMessageItemGeo;
import com.apps.sdk.ui.widget.communication.ImageMessageItemUFI;
import com.apps.sdk.ui.widget.communication.PrivateChatEmptyView;
import com.apps.sdk.ui.widget.communication.PrivateChatEmptyViewUFI;
import com.apps.sdk.ui.widget.communication.PrivateChatMessageItemBDU;
import com.apps.sdk.ui.widget.communication.UpToSendPhotoBanner;
import com.apps.sdk.ui.widget.communication.UpToSendPhotoBannerUFI;
import com.apps.sdk.ui.widget.communication.VideoMessageItemGEO;
import com.apps.sdk.ui.widget.matches.MatchesListItem;
import com.apps.sdk.ui.widget.notification.NotificationViewFactory;
import com.apps.sdk.ui.widget.notification.NotificationViewFactoryUFI;

import tn.network.core.models.data.profile.Gender;

public class UIConstructor extends com.apps.sdk.ui.UIConstructor {

    /**
     * The application is stored by the base class and read as the application field by every
     * application-based factory method below.
     */
    public UIConstructor(DatingApplication application) {
        super(application);
    }

    @Override
    public UserGridItemBase createSearchGridItem() {
        return new UserGridItemGeo(application);
    }

    @Override
    public UserGridItemBase createSearchNearbyGridItem() {
        return new UserGridItemNearbyGeo(application);
    }

    @Override
    public ActivityListItem createActivitiesItem() {
        return new ActivityListItemLinesBDU(application);
    }

    @Override
    public ChatRoomListItem createRoomListItem() {
        return new ChatRoomListItemColoredLetter(application);
    }

    @Override
    public FavoritesMode getFavoritesMode() {
        // Favorites are shown as a list, which matches createFavoritesItem returning a list item
        // widget.
        return FavoritesMode.LIST;
    }

    @Override
    public int getPrivateChatListLayoutId() {
        return R.layout.fragment_communications_private_list_ufi;
    }

    @Override
    public int getPrivateChatLayoutId() {
        return R.layout.fragment_chat_ufi;
    }

    @Override
    public UpToSendPhotoBanner createUpToSendPhotoBanner() {
        return new UpToSendPhotoBannerUFI(application);
    }

    @Override
    public MatchesListItem createMatchesListItem() {
        return new MatchesListItem(application);
    }

    @Override
    public WhoLikedMeBanner createWhoLikedMeBanner() {
        return new WhoLikedMeBannerUFI(application);
    }

    @Override
    public FilteredUserPhotoSection createFilteredUserPhotoSection() {
        return new FilteredUserPhotoSectionUFI(application);
    }

    @Override
    public BaseChatMessageItem createPrivateChatMessageItem(boolean inbox) {
        // Built on the mediator's current activity rather than the application, with the inbox
        // flag passed through to choose the incoming or outgoing form.
        return new PrivateChatMessageItemBDU(application.getFragmentMediator().getActivity(), inbox);
    }

    @Override
    public BaseChatMessageItem createRoomChatMessageItem(boolean inbox) {
        // Same activity source and flag handling as the private chat item, but with the room chat
        // item.
        return new ChatRoomMessageItemGeo(application.getFragmentMediator().getActivity(), inbox);
    }

    @Override
    public int getFlirtBombIconId() {
        return R.drawable.ic_mass_message;
    }

    @Override
    public SenderSection createSenderSection(BaseActivity activity) {
        return new SenderSectionBDU(activity);
    }

    @Override
    public PrivateChatEmptyView createPrivateChatEmptyView() {
        // Also needs the mediator's current activity at call time.
        return new PrivateChatEmptyViewUFI(application.getFragmentMediator().getActivity());
    }

    @Override
    public UserPhotoSection createUserPhotoSectionForNotifications(Context context) {
        // Created with null attributes, so it uses the widget's defaults.
        UserPhotoSection userPhotoSection = new PaymentBlurredPhotoSection(context, null);
        // Attribute display is turned off and the section starts as GONE, taking no layout space
        // until it is made visible elsewhere.
        userPhotoSection.setAttrsVisible(false);
        userPhotoSection.setVisibility(View.GONE);
        return userPhotoSection;
    }

    @Override
    public UserPhotoSection createUserPhotoSectionForReport(Context context) {
        // Rounded photo for the report screen; attributes are hidden like the notification
        // variant, but this one stays visible.
        UserPhotoSection userPhotoSection = new UserRoundedPhoto(context, null);
        userPhotoSection.setAttrsVisible(false);
        return userPhotoSection;
    }

    @Override
    public BaseChatMessageItem createVideoMessageItem(boolean incoming) {
        // The incoming flag is forwarded so the item can render as received or sent.
        return new VideoMessageItemGEO(application.getFragmentMediator().getActivity(), incoming);
    }

    @Override
    public BaseChatMessageItem createImageMessageItem(boolean incoming) {
        return new ImageMessageItemUFI(application.getFragmentMediator().getActivity(), incoming);
    }

    @Override
    public int getRemoveConversationIconId() {
        return R.drawable.ic_remove_conversation_geo;
    }

    @Override
    public UserGridItem createFavoritesItem() {
        return new UserFavoriteListItemGEO(application);
    }

    @Override
    public boolean isSmileAvailableAtPrivateChat() {
        // Returning false turns off smiles in the private chat for this template.
        return false;
    }

    @Override
    public NotificationViewFactory createNotificationViewFactory(Context context) {
        return new NotificationViewFactoryUFI(context);
    }

    @Override
    public IGenderSelector createSearchGenderSelector(Context context) {
        // Inflates the geo selector layout instead of the default one.
        SearchCriteriasGenderSelector genderSelector = new SearchCriteriasGenderSelector(context, R.layout.section_search_gender_selector_geo);
        // Options are laid out side by side.
        genderSelector.setOrientation(LinearLayout.HORIZONTAL);
        // FEMALE is preselected, so a new search selector starts with that gender chosen.
        genderSelector.setGender(Gender.FEMALE);
        // Fills the parent's width and wraps its content height.
        genderSelector.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return genderSelector;
    }

    @Override
    public int getMenuUpgradeButtonLayoutId() {
        return R.layout.side_menu_upgrade_item_geo;
    }

    @Override
    public DialogFragment createAskForPermissionDialog(DefaultDialog.DialogContract dialogContract) {
        // For this template, the permission request is always the location prompt dialog, created
        // fresh on each call.
        return new LocationPromptDialog();
    }

    @Override
    public CommunicationPhotoPaymentLayerWidget createCommunicationPhotoPaymentLayerWidget() {
        // Uses the mediator's current activity, like the chat items above.
        return new CommunicationPhotoPaymentLayerWidgetGeo(application.getFragmentMediator().getActivity());
    }

    @Override
    public UpToViewVideoBanner createUpToViewVideoBanner() {
        return new UpToViewVideoBannerGeo(application);
    }

    @Override
    public UpToViewVideoBanner createUpToViewPagerVideoBanner() {
        // A separate banner class is used for the pager, although both methods share the
        // UpToViewVideoBanner return type.
        return new UpToViewPagerVideoBannerGeo(application);
    }

    @Override
    public AgeRangeSeekBar createAgeRangeSeekBar() {
        return new AgeRangeSeekBarNoLinesGeo(application);
    }

    @Override
    public ProfileReportMode getProfileMenuMode() {
        // Profile report actions are offered through a popup.
        return ProfileReportMode.POPUP;
    }

    @Override
    public int getCaptureVideoBackButtonIconOnPreview() {
        // The preview and send screens use the same back icon.
        return R.drawable.ic_go_back_bdu;
    }

    @Override
    public int getCaptureVideoBackButtonIconOnVideoSend() {
        return R.drawable.ic_go_back_bdu;
    }

    @Override
    public int getCaptureVideoSendButtonIconId() {
        return R.drawable.ic_arrow_forward_black;
    }

    @Override
    public UserPhotoSection getFavoritesListUserPhotoSection() {
        // Returns a new square photo section with null attributes on each call, despite the get
        // prefix.
        return new SquareUserPhotoSection(application, null);
    }

    @Override
    public NavigationTab createNavigationTab() {
        return new NavigationTabBDU(application);
    }

    @Override
    public boolean needCustomizationTabView() {
        // Constant true; the tab views themselves come from createNavigationTab.
        return true;
    }
}
