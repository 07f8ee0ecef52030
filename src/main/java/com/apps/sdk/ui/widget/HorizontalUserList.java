/*
 * An abstract FrameLayout that inflates horizontal_user_list and gives its RecyclerView user_list
 * a horizontal LinearLayoutManager. The adapter comes from the subclass's createAdapter.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.rey.material.widget.FrameLayout;

/**
 * User list horizontally oriented
 */
public abstract class HorizontalUserList extends FrameLayout {

    private RecyclerView usersListView;
    private LinearLayoutManager layoutManager;

    protected DatingApplication application;

    public HorizontalUserList(Context context) {
        super(context);
        init();
    }

    public HorizontalUserList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalUserList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor, so createAdapter is called before any subclass field
     * initializers or constructor body run and must not rely on subclass instance fields. The
     * match-width, wrap-height params are replaced if a parent adds this view with params of its
     * own.
     */
    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.horizontal_user_list, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        usersListView = (RecyclerView) findViewById(R.id.user_list);
        usersListView.setLayoutManager(layoutManager);
        usersListView.setAdapter(createAdapter());
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract RecyclerView.Adapter createAdapter();

}
