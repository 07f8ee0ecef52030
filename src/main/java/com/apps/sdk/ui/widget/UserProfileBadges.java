/*
 * Row of profile badges (video, new, trusted, free chat), each shown or hidden from the profile's
 * data. The size attribute, read in the constructor, selects the small or normal variant of three
 * badges from one inflated layout, while free chat always uses its normal view. bindData sets each
 * badge on its own and then shows the row; a null profile hides the whole row. The trusted badge
 * also depends on the signed-in user.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class UserProfileBadges extends RelativeLayout {

    private View badgeFreeChat;
    private View badgeVideo;
    private View badgeNew;
    private View badgeTrusted;
    /**
     * readAttrs must run before init, since init picks views by this value; instances built in
     * code keep SMALL.
     */
    @BadgeSize
    private int badgeSize = BadgeSize.SMALL;

    /**
     * Plain int constants inside an annotation type; the annotation on badgeSize enforces nothing.
     */
    public @interface BadgeSize {
        public int SMALL = 1;
        public int NORMAL = 2;
    }

    public UserProfileBadges(Context context) {
        super(context);
        init(context);
    }

    public UserProfileBadges(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(attrs);
        init(context);
    }

    private void readAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserProfileBadges);
        badgeSize = typedArray.getInt(R.styleable.UserProfileBadges_badgeSize, BadgeSize.SMALL);
        // Returns the TypedArray to the system after its one value is read.
        typedArray.recycle();
    }

    protected void init(Context context) {
        inflate(context, R.layout.user_profile_badges, this);

        // Any value other than NORMAL, unknown ints included, selects the small views.
        if (badgeSize != BadgeSize.NORMAL) {
            badgeVideo = findViewById(R.id.user_badge_video_small);
            badgeNew = findViewById(R.id.user_badge_new_small);
            badgeTrusted = findViewById(R.id.user_badge_trusted_small);
        } else {
            badgeVideo = findViewById(R.id.user_badge_video_normal);
            badgeNew = findViewById(R.id.user_badge_new_normal);
            badgeTrusted = findViewById(R.id.user_badge_trusted_normal);
        }
        badgeFreeChat = findViewById(R.id.user_badge_freechat_normal);
    }

    public void bindData(Profile user) {
        if (user != null) {
            // The video badge needs both videos on the profile and the feature flag resource.
            if (user.hasVideos() && getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
                badgeVideo.setVisibility(VISIBLE);
            } else {
                badgeVideo.setVisibility(GONE);
            }
            // A missing status counts as not new.
            if (user.getStatus() != null && user.getStatus().isNew()) {
                badgeNew.setVisibility(VISIBLE);
            } else {
                badgeNew.setVisibility(GONE);
            }
            if (user.isTrusted() && canShowBadgeTrusted()) {
                badgeTrusted.setVisibility(VISIBLE);
            } else {
                badgeTrusted.setVisibility(GONE);
            }
            // Every link of the marks chain is null-checked; any missing link hides the badge.
            boolean showFreeChat = (user.getMarks() != null && user.getMarks().getFreeCommunication() != null
                    && user.getMarks().getFreeCommunication().isShow());
            if (showFreeChat) {
                badgeFreeChat.setVisibility(VISIBLE);
            } else {
                badgeFreeChat.setVisibility(GONE);
            }

            // The row's own visibility is set here, so a row hidden by an earlier null bind
            // appears again.
            showBadges();
        } else {
            hideBadges();
        }
    }

    public void hideBadges() {
        setVisibility(GONE);
    }

    public void showBadges() {
        setVisibility(VISIBLE);

    }

    /**
     * Reads the signed-in user on every bind and hides the badge when that user is female or
     * marked as a scammer; the result of getCurrentUser is used without a null check.
     */
    protected boolean canShowBadgeTrusted() {
        Profile currentUser = ((DatingApplication) getContext().getApplicationContext()).getUserManager()
                .getCurrentUser();

        return currentUser.getGender() != Gender.FEMALE && !currentUser.isScammer();
    }
}
