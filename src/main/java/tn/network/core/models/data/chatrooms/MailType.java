/*
 * Lists the kinds of mail message and maps the string keys a server sends onto them.
 * createFromString switches on the raw string and returns DEFAULT for any key it does not know.
 * DEFAULT, AUTO_REPLY, WINK and FROM_ADMIN have no key here, so createFromString only returns them
 * through the DEFAULT fallback, and it never returns the last three.
 */
package tn.network.core.models.data.chatrooms;

public enum MailType {

    DEFAULT, ICE_BREAKER, FLIRTCAST, AUTO_REPLY, WINK, FROM_ADMIN, CROSS_IMB, CHAT, IMB_IMAGE, IMB_VIDEO, STICKER,
    INBOX,
    PRIVATE_CHAT,
    AUTOREPLY_WINK,
    AUTOREPLY_FAVORITE,
    AUTOREPLY_MAIL,
    AUTOREPLY_PROFILE_VIEW,
    AUTOREPLY_FLIRTCAST,
    UPSELL_MEMBERSHIP_FIRST,
    UPSELL_MEMBERSHIP_SECOND,
    UPSELL_FEATURES_FIRST,
    UPSELL_FEATURES_SECOND,
    AUTOREPLY_SAYHI,
    AUTOREPLY_USER_LIKE,
    AUTOREPLY_FRIENDSHIP_REQUEST,
    AUTOREPLY_FRIENDSHIP_ACCEPT;

    /**
     * These keys are matched exactly and case-sensitively, and each one maps to a single constant.
     */
    private static final String CROSS_IMB_KEY = "crossImb";
    private static final String CHAT_KEY = "chat";
    private static final String INBOX_KEY = "inbox";
    private static final String PRIVATE_CHAT_KEY = "privateChat";
    private static final String FLIRTCAST_KEY = "flirtcast";
    private static final String ICEBREAKER_KEY = "smartIcebreaker";
    /**
     * The autoreply keys share the prefix mail_sent_autoreply_. Their suffixes differ in style:
     * friendshipRequest and friendshipAccept are camel case while the others use underscores, so
     * copy each key exactly.
     */
    private static final String AUTOREPLY_WINK_KEY = "mail_sent_autoreply_wink";
    private static final String AUTOREPLY_FAVORITE_KEY = "mail_sent_autoreply_favourite";
    private static final String AUTOREPLY_MAIL_KEY = "mail_sent_autoreply_mail";
    private static final String AUTOREPLY_PROFILE_VIEW_KEY = "mail_sent_autoreply_profile_view";
    private static final String AUTOREPLY_FLIRTCAST_KEY = "mail_sent_autoreply_flirtcast";
    private static final String AUTOREPLY_SAYHI_KEY = "mail_sent_autoreply_sayhi";
    private static final String AUTOREPLY_USER_LIKE_KEY = "mail_sent_autoreply_user_like";
    private static final String AUTOREPLY_FRIENDSHIP_REQUEST_KEY = "mail_sent_autoreply_friendshipRequest";
    private static final String AUTOREPLY_FRIENDSHIP_ACCEPT_KEY = "mail_sent_autoreply_friendshipAccept";
    private static final String STICKER_KEY = "sticker";
    private static final String IMB_IMAGE_KEY = "imbImage";
    private static final String IMB_VIDEO_KEY = "imbVideo";
    private static final String UPSELL_MEMBERSHIP_FIRST_KEY = "upsellMembershipFirst";
    private static final String UPSELL_MEMBERSHIP_SECOND_KEY = "upsellMembershipSecond";
    private static final String UPSELL_FEATURES_FIRST_KEY = "upsellFeaturesFirst";
    private static final String UPSELL_FEATURES_SECOND_KEY = "upsellFeaturesSecond";

    /**
     * Returns DEFAULT when mailType matches no key. For example, "Chat" differs from "chat" and
     * gives DEFAULT, and an empty string also gives DEFAULT. A null argument throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static MailType createFromString(String mailType) {
        // Starting from DEFAULT lets any unmatched key fall through with no default branch.
        MailType result = DEFAULT;
        switch (mailType) {
            case CROSS_IMB_KEY:
                result = CROSS_IMB;
                break;
            case ICEBREAKER_KEY:
                result = ICE_BREAKER;
                break;
            case CHAT_KEY:
                result = CHAT;
                break;
            case FLIRTCAST_KEY:
                result = FLIRTCAST;
                break;
            case STICKER_KEY:
                result = STICKER;
                break;
            case IMB_IMAGE_KEY:
                result = IMB_IMAGE;
                break;
            case PRIVATE_CHAT_KEY:
                result = PRIVATE_CHAT;
                break;
            case INBOX_KEY:
                result = INBOX;
                break;
            case AUTOREPLY_WINK_KEY:
                result = AUTOREPLY_WINK;
                break;
            case AUTOREPLY_FAVORITE_KEY:
                result = AUTOREPLY_FAVORITE;
                break;
            case AUTOREPLY_MAIL_KEY:
                result = AUTOREPLY_MAIL;
                break;
            case AUTOREPLY_PROFILE_VIEW_KEY:
                result = AUTOREPLY_PROFILE_VIEW;
                break;
            case AUTOREPLY_FLIRTCAST_KEY:
                result = AUTOREPLY_FLIRTCAST;
                break;
            case AUTOREPLY_SAYHI_KEY:
                result = AUTOREPLY_SAYHI;
                break;
            case AUTOREPLY_USER_LIKE_KEY:
                result = AUTOREPLY_USER_LIKE;
                break;
            case AUTOREPLY_FRIENDSHIP_REQUEST_KEY:
                result = AUTOREPLY_FRIENDSHIP_REQUEST;
                break;
            case AUTOREPLY_FRIENDSHIP_ACCEPT_KEY:
                result = AUTOREPLY_FRIENDSHIP_ACCEPT;
                break;
            case UPSELL_MEMBERSHIP_FIRST_KEY:
                result = UPSELL_MEMBERSHIP_FIRST;
                break;
            case UPSELL_MEMBERSHIP_SECOND_KEY:
                result = UPSELL_MEMBERSHIP_SECOND;
                break;
            case UPSELL_FEATURES_FIRST_KEY:
                result = UPSELL_FEATURES_FIRST;
                break;
            case UPSELL_FEATURES_SECOND_KEY:
                result = UPSELL_FEATURES_SECOND;
                break;
            case IMB_VIDEO_KEY:
                result = IMB_VIDEO;
                break;
        }
        return result;
    }
}
