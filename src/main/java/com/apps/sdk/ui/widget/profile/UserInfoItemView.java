/*
 * Frame that inflates a row layout, by default user_info_item or one passed in, and fills its
 * label, value text and optional image from a UserInfoItem.
 */
package com.apps.sdk.ui.widget.profile;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.UserInfoItem;

public class UserInfoItemView extends FrameLayout {
    protected TextView headerText;
    protected TextView infoText;
    protected ImageView infoImage;
    @LayoutRes
    private int layoutId;

    public UserInfoItemView(Context context) {
        this(context, R.layout.user_info_item);
    }

    public UserInfoItemView(Context context, @LayoutRes int layoutId) {
        super(context);
        // layoutId must be set before init inflates it. That layout needs user_info_header and
        // user_info_text, while user_info_image may be absent.
        this.layoutId = layoutId;
        init(context);
    }

    private void init(Context context) {
        inflate(context, layoutId, this);
        headerText = (TextView) findViewById(R.id.user_info_header);
        infoText = (TextView) findViewById(R.id.user_info_text);
        infoImage = (ImageView) findViewById(R.id.user_info_image);
    }

    public void bindData(UserInfoItem userInfoItem) {
        headerText.setText(userInfoItem.getDescriptionText());
        infoText.setText(userInfoItem.getValueText());
        // The value line is hidden when the item gives no value text, whether null or empty, and
        // shown otherwise.
        infoText.setVisibility(TextUtils.isEmpty(infoText.getText()) ? GONE : VISIBLE);
        // A drawable id of 0 means no image. In that case, or when the layout has no image view,
        // any image already shown is left unchanged.
        if (infoImage != null && userInfoItem.getDrawable() != 0) {
            infoImage.setImageResource(userInfoItem.getDrawable());
        }
    }


}
