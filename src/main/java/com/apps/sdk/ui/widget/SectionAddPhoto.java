/*
 * A full-width, content-high row with the chat-list item background that opens photo upload
 * through the fragment mediator when tapped anywhere. Every constructor runs the same init, which
 * gets the application, inflates the layout, sets the layout params and background in code, and
 * makes the row its own click listener.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class SectionAddPhoto extends FrameLayout implements View.OnClickListener {

    private DatingApplication application;

    public SectionAddPhoto(Context context) {
        super(context);
        init();
    }

    public SectionAddPhoto(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionAddPhoto(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();

        inflate(getContext(), R.layout.section_add_photo, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setBackgroundColor(getResources().getColor(R.color.ChatList_Item_Normal));

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        application.getFragmentMediator().showPhotoUpload();
    }
}
