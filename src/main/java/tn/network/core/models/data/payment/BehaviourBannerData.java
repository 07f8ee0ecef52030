/*
 * Maps a JSON object of named placements, with keys such as "search", "who_liked_me" or
 * "video_send", to one PaymentVariantData each. Gson fills each field from its @SerializedName
 * key, or for search from the field name itself; a key absent from the JSON leaves its field null,
 * so each getter's result must be null-checked. Only a few placements have setters, letting
 * callers replace those entries after parsing. Instances are reached through PaymentZoneData.
 */
package tn.network.core.models.data.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BehaviourBannerData {

    @Expose
    private PaymentVariantData search;
    @Expose @SerializedName("mysettings_upstatus")
    private PaymentVariantData mySettingsUpStatus;
    @Expose @SerializedName("sidebar_communbanner")
    private PaymentVariantData sidebarCommunicationBanner;
    @Expose @SerializedName("userprofile_communbanner")
    private PaymentVariantData userProfileCommunicationBanner;
    @Expose @SerializedName("userprofile_bigphoto")
    private PaymentVariantData userProfileBigPhoto;
    @Expose @SerializedName("userprofile_morephoto")
    private PaymentVariantData userProfileMorePhoto;
    @Expose @SerializedName("userprofile_lookingfor")
    private PaymentVariantData userProfileLookingFor;
    @Expose @SerializedName("userprofile_uptoread")
    private PaymentVariantData userProfileUpToRead;
    @Expose @SerializedName("userprofile_uptowrite")
    private PaymentVariantData userProfileUpToWrite;
    /**
     * From here on the Java names diverge from the keys, for example "top_in_like_gallery" fills
     * playPromoteBanner and "special_delivery" fills playOutOfRunBanner, so match server data by
     * key, not by field name.
     */
    @Expose @SerializedName("full_member")
    private PaymentVariantData playFullMembershipBanner;
    @Expose @SerializedName("top_in_like_gallery")
    private PaymentVariantData playPromoteBanner;
    @Expose @SerializedName("special_delivery")
    private PaymentVariantData playOutOfRunBanner;
    @Expose @SerializedName("disable_adds")
    private PaymentVariantData playNoAdsBanner;
    @Expose @SerializedName("who_liked_me")
    private PaymentVariantData whoLikedMeBanner;
    @Expose @SerializedName("safe_mode_full")
    private PaymentVariantData safeModeBanner;
    @Expose @SerializedName("like_or_not")
    private PaymentVariantData likeOrNotBanner;
    /**
     * Keys are matched literally, so changing the spelling of any key string leaves that field
     * unmatched and null.
     */
    @Expose @SerializedName("status_read_messanger")
    private PaymentVariantData messageReadStatus;
    @Expose @SerializedName("group_chat_pp")
    private PaymentVariantData groupChatBanner;
    @Expose @SerializedName("photo_read")
    private PaymentVariantData viewSentPhotos;
    @Expose @SerializedName("photo_send")
    private PaymentVariantData sendPhotos;
    @Expose @SerializedName("video_read")
    private PaymentVariantData viewSentVideos;
    @Expose @SerializedName("video_send")
    private PaymentVariantData sendVideos;
    /**
     * Only the key "hon_big_photo_more" decides what fills lonBigPhotoMore; the field name plays
     * no part in matching.
     */
    @Expose @SerializedName("hon_big_photo_more")
    private PaymentVariantData lonBigPhotoMore;
    @Expose @SerializedName("siteadmin_buy_features")
    private PaymentVariantData siteadminBuyFeatures;
    @Expose @SerializedName("siteadmin_buy_subscription")
    private PaymentVariantData siteadminBuySubscription;
    @Expose @SerializedName("profile_video")
    private PaymentVariantData profileVideoBanner;

    /**
     * Getter names do not always follow the field names, such as getSearchBanner for search or
     * getSidebarCommunbanner for sidebarCommunicationBanner, so look up a placement by the field
     * the getter returns.
     */
    public PaymentVariantData getSearchBanner() {
        return search;
    }

    public void setSearch(PaymentVariantData search) {
        this.search = search;
    }

    /**
     * mySettingsUpStatus, like most placements, has a getter but no setter, so it can only come
     * from parsing.
     */
    public PaymentVariantData getMysettingsUpstatus() {
        return mySettingsUpStatus;
    }

    public PaymentVariantData getSidebarCommunbanner() {
        return sidebarCommunicationBanner;
    }

    public void setSidebarCommunicationBanner(PaymentVariantData sidebarCommunicationBanner) {
        this.sidebarCommunicationBanner = sidebarCommunicationBanner;
    }

    public PaymentVariantData getUserprofileCommunbanner() {
        return userProfileCommunicationBanner;
    }

    public PaymentVariantData getUserprofileBigphoto() {
        return userProfileBigPhoto;
    }

    public PaymentVariantData getUserprofileMorephoto() {
        return userProfileMorePhoto;
    }

    public void setUserProfileMorePhoto(PaymentVariantData userProfileMorePhoto) {
        this.userProfileMorePhoto = userProfileMorePhoto;
    }

    public PaymentVariantData getUserprofileLookingfor() {
        return userProfileLookingFor;
    }

    public PaymentVariantData getUserprofileUptoread() {
        return userProfileUpToRead;
    }

    public PaymentVariantData getUserprofileUptowrite() {
        return userProfileUpToWrite;
    }

    public PaymentVariantData getPlayFullMembershipBanner() {
        return playFullMembershipBanner;
    }

    public PaymentVariantData getPlayPromoteBanner() {
        return playPromoteBanner;
    }

    public PaymentVariantData getPlayOutOfRunBanner() {
        return playOutOfRunBanner;
    }

    public PaymentVariantData getPlayNoAdsBanner() {
        return playNoAdsBanner;
    }

    public PaymentVariantData getWhoLikedMeBanner() {
        return whoLikedMeBanner;
    }

    public void setWhoLikedMeBanner(PaymentVariantData whoLikedMeBanner) {
        this.whoLikedMeBanner = whoLikedMeBanner;
    }

    /**
     * Replaces the placement parsed from "userprofile_uptoread"; passing null makes
     * getUserprofileUptoread return null.
     */
    public void setUserProfileUpToRead(PaymentVariantData userProfileUpToRead) {
        this.userProfileUpToRead = userProfileUpToRead;
    }

    public PaymentVariantData getSafeModeBanner() {
        return safeModeBanner;
    }

    public void setSafeModeBanner(PaymentVariantData safeModeBanner) {
        this.safeModeBanner = safeModeBanner;
    }

    public PaymentVariantData getLikeOrNotBanner() {
        return likeOrNotBanner;
    }

    public PaymentVariantData getMessageReadStatusBanner() {
        return messageReadStatus;
    }

    public void setLikeOrNotBanner(PaymentVariantData likeOrNotBanner) {
        this.likeOrNotBanner = likeOrNotBanner;
    }

    public PaymentVariantData getGroupChatBanner() {
        return groupChatBanner;
    }

    public PaymentVariantData getViewSentPhotosBanner() {
        return viewSentPhotos;
    }

    public PaymentVariantData getSendPhotosBanner() {
        return sendPhotos;
    }

    public PaymentVariantData getViewSentVideosBanner() {
        return viewSentVideos;
    }

    public PaymentVariantData getSendVideosBanner() {
        return sendVideos;
    }

    public PaymentVariantData getLonBigPhotoMore() {
        return lonBigPhotoMore;
    }

    public PaymentVariantData getSiteadminBuyFeatures() {
        return siteadminBuyFeatures;
    }

    public PaymentVariantData getSiteadminBuySubscription() {
        return siteadminBuySubscription;
    }

    /**
     * getViewSentVideos and getSendVideos return the same fields as getViewSentVideosBanner and
     * getSendVideosBanner, so either name reads the same value.
     */
    public PaymentVariantData getViewSentVideos() {
        return viewSentVideos;
    }

    public PaymentVariantData getSendVideos() {
        return sendVideos;
    }

    public PaymentVariantData getProfileVideoBanner() {
        return profileVideoBanner;
    }
}
