/*
 * Base placeholder shown when a private chat has no messages. It inflates a layout chosen by
 * getLayoutId and keeps a reference to its empty_text view. Here, binding a user and the resize
 * hooks do nothing; subclasses such as the BDU variant supply that behaviour.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatEmptyView extends LinearLayout {

    protected DatingApplication application;
    private TextView textView;

    public PrivateChatEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivateChatEmptyView(Context context) {
        super(context);
        init();
    }

    public PrivateChatEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected int getLayoutId(){
        return R.layout.communication_empty_chat_list_stub;
    }

    /**
     * Runs from every constructor. A subclass override of init or getLayoutId therefore runs
     * before the subclass's own field initializers and constructor body, so any field it assigns
     * must have no initializer.
     */
    protected void init(){
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();
        textView = (TextView) findViewById(R.id.empty_text);
    }

    public void bindUser(Profile user){

    }

    @Override
    public void setAlpha(float alpha) {
        textView.setAlpha(alpha);
    }

    public void resize(int gravity, int imageHeight, int nameTextSize, int nameTopMargin, int descriptionTextSize,
                       int descriptionBottomMargin){}

    public void emptyChatListResizeToSmall(){      }

    public void emptyChatListResizeToNormal(){ }

}
