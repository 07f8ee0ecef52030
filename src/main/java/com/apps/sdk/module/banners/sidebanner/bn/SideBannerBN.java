/*
 * A side banner that builds its membership view itself. It inflates a layout, fills the banner
 * text from an HTML string resource, and chooses a background from the current user's gender and
 * orientation. Both the whole banner and its bottom text view call the inherited membership click
 * listener.
 */
package com.apps.sdk.module.banners.sidebanner.bn;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.SideBanner;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Orientation;
import tn.network.core.models.data.profile.Profile;

public class SideBannerBN extends SideBanner {

    private View container;
    private View button;

    public SideBannerBN(Context context) {
        super(context);
    }

    public SideBannerBN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBannerBN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateMembershipBanner() {
        inflateBanner(R.layout.banner_membership_bn, R.string.banner_communicate);
        // The listener is set on the banner itself and again on the bottom view, so a tap on
        // either opens the same flow.
        setOnClickListener(membershipClickListener);
        container = findViewById(R.id.text_container);
        // Reads the current user without a null check, so a user must be present when the banner
        // inflates.
        Profile currentUser = application.getUserManager().getCurrentUser();
        // Since && binds tighter than ||, the alternate background is used for a male homosexual
        // user or for any female user; a male heterosexual user gets the default background.
        if (currentUser.getGender() == Gender.MALE && currentUser.getOrientation() == Orientation.HOMOSEXUAL || currentUser.getGender() == Gender.FEMALE) {
            container.setBackgroundResource(R.drawable.SideBannerBn_BG_Man);
        } else {
            container.setBackgroundResource(R.drawable.SideBannerBn_BG);
        }
        button = findViewById(R.id.text_bottom);
        button.setOnClickListener(membershipClickListener);
    }

    protected void inflateBanner(int membershipBannerLayout, int banner_text){
        // Inflates the layout with this banner as the parent, then finds the text view in the
        // inflated result.
        TextView textView = (TextView) inflate(getContext(), membershipBannerLayout, this).findViewById(R.id.banner_text);
        // The resource text goes through toString before HTML parsing, so only the tags written in
        // the string produce styling.
        textView.setText(Html.fromHtml(application.getText(banner_text).toString()), TextView.BufferType.SPANNABLE);
    }
}
