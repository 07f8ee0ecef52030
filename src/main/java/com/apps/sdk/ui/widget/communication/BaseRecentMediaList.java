/*
 * Abstract RecyclerView base for a recent-media list that also serves as the LoadMediasTask
 * callback. Subclasses supply setup, show/hide and loading.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.manager.LoadMediasTask;
import com.apps.sdk.model.RecentMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecentMediaList extends RecyclerView implements LoadMediasTask.LoadMediaTaskCallback {
    /**
     * Shared limit of 20 items for subclasses.
     */
    protected static final int MEDIA_MAX_COUNT = 20;
    protected List<RecentMedia> recentMedias = new ArrayList<>();
    protected DatingApplication application;

    public BaseRecentMediaList(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
        // init runs inside this constructor, before any subclass field initializers. Values that
        // init assigns to subclass fields that have initializers are overwritten afterwards.
        init();
    }

    protected abstract void init();

    public abstract void show();

    public abstract void hide();

    protected abstract void loadRecentList();

    public interface RecentMediaClickListener {
        void onMediaClicked(Uri uri);
    }
}
