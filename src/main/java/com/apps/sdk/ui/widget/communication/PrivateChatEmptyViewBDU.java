/*
 * Empty-chat placeholder that shows the chat partner's photo and a header built from their login,
 * and can switch between a compact size and a normal size. The two resize entry points read
 * dimension resources and decide gravity and photo visibility from isPhotoHide. They pass the
 * results to the seven-argument resize, which rewrites layout params and sets text sizes in
 * pixels. setPhotoHide takes effect only at the next resize call.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatEmptyViewBDU extends PrivateChatEmptyView{

    private TextView userName;
    private TextView description;
    private UserPhotoSection photoSection;
    private LinearLayout rootView;

    private boolean isPhotoHide;

    public PrivateChatEmptyViewBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateChatEmptyViewBDU(Context context) {
        super(context);
    }

    public PrivateChatEmptyViewBDU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int getLayoutId(){
        return R.layout.communication_empty_chat_list_stub_bdu;
    }

    /**
     * Runs inside the superclass constructor, after the layout from getLayoutId is inflated. The
     * fields it fills are declared without initializers, so these assignments are kept.
     */
    protected void init(){
        super.init();
        userName = (TextView) findViewById(R.id.user_chat_name);
        description = (TextView) findViewById(R.id.user_chat_description);
        photoSection = (UserPhotoSection) findViewById(R.id.user_chat_name_photo);
        rootView = (LinearLayout) findViewById(R.id.root_empty_chat);
    }

    public void bindUser(Profile user){
        // The header string resource is a format pattern that takes the user's login as its
        // argument.
        userName.setText(String.format(application.getString(R.string.communications_empty_chat_list_stab_header), user.getLogin()));
        photoSection.bindData(user);
    }

    /**
     * This seven-argument method overloads, rather than overrides, the six-argument no-op in the
     * base class; the extra last argument is the description's top margin.
     */
    public void resize(int gravity, int imageHeight, int nameTextSize, int nameTopMargin, int descriptionTextSize,
                       int descriptionBottomMargin, int descriptionTopMargin){
        // New LinearLayout params replace the root's existing ones: wrap content, equal horizontal
        // margins from a dimension, weight 1 and the given gravity. The casts below assume the
        // name and description sit inside LinearLayouts.
        LayoutParams rootViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int horizontalMargin = (int) application.getResources().getDimension(R.dimen.Communications_Empty_Chat_User_RootLayout_Margin);
        rootViewParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        rootViewParams.weight = 1;
        rootViewParams.gravity = gravity;
        rootView.setLayoutParams(rootViewParams);

        // The photo is kept square, with imageHeight used for both width and height.
        photoSection.getLayoutParams().height = imageHeight;
        photoSection.getLayoutParams().width = imageHeight;

        LayoutParams nameVlLayoutParams = (LayoutParams) userName.getLayoutParams();
        nameVlLayoutParams.setMargins(0, nameTopMargin, 0, 0);
        nameVlLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        userName.setLayoutParams(nameVlLayoutParams);
        // The sizes come from getDimension, which returns pixels, so they are applied with
        // COMPLEX_UNIT_PX rather than as sp.
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);

        LayoutParams descriptionTextViewLayoutParams = (LayoutParams) description.getLayoutParams();
        descriptionTextViewLayoutParams.setMargins(0, descriptionTopMargin, 0, descriptionBottomMargin);
        descriptionTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        description.setLayoutParams(descriptionTextViewLayoutParams);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);

        // requestLayout is needed so the changed params are measured again.
        rootView.invalidate();
        rootView.requestLayout();
    }

    public void emptyChatListResizeToSmall() {
        int imageSize = (int) application.getResources().getDimension(R.dimen.Communications_Empty_Chat_User_Photo_Tight_Size);
        int headerTextSize = (int) application.getResources().getDimension(R.dimen.Widget_TextView_H3);
        int headerTextTopMargin = (int) application.getResources().getDimension(R.dimen.Padding_16dp);
        int descriptionTextSize = (int) application.getResources().getDimension(R.dimen.Widget_TextView_H4);
        int descriptionTextBottomMargin = (int) application.getResources().getDimension(R.dimen.Padding_20dp);

        int gravity;
        // Compact mode: when the photo is hidden the text is centred, and when it is shown the
        // block sits at the bottom. The description's top margin is 0.
        if (isPhotoHide) {
            photoSection.setVisibility(GONE);
            gravity = Gravity.CENTER;
        } else {
            photoSection.setVisibility(View.VISIBLE);
            gravity = Gravity.BOTTOM;
        }
        resize(gravity, imageSize, headerTextSize, headerTextTopMargin, descriptionTextSize, descriptionTextBottomMargin, 0);
    }

    public void emptyChatListResizeToNormal(){
        int imageSize = (int) application.getResources().getDimension(R.dimen.Communications_Empty_Chat_User_Photo_Size);
        int headerTextSize = (int) application.getResources().getDimension(R.dimen.Widget_TextView_H1);
        int headerTextTopMargin = (int) application.getResources().getDimension(R.dimen.Padding_24dp);
        int descriptionTextSize = (int) application.getResources().getDimension(R.dimen.Widget_TextView_H3);
        int descriptionTextTopMargin = (int) application.getResources().getDimension(R.dimen.Padding_16dp);

        // Normal mode always centres and uses no bottom margin. A hidden photo is not made
        // visible; its visibility stays as the last compact call left it.
        if (!isPhotoHide) {
            photoSection.setVisibility(View.VISIBLE);
        }
        resize(Gravity.CENTER, imageSize, headerTextSize, headerTextTopMargin, descriptionTextSize, 0, descriptionTextTopMargin);
    }

    public void setPhotoHide(boolean photoHide) {
        isPhotoHide = photoHide;
    }
}
