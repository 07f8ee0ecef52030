/*
 * A horizontal user list section headed by a video icon and a hot-videos title, filled from the
 * search manager's current top users with video. super.init runs before the header views are
 * looked up, so the parent's setup is in place first; createAdapter supplies the list adapter
 * using the application field inherited from the parent.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.HotVideoUserListAdapter;

public class SectionHotVideos extends HorizontalUserList {

    public SectionHotVideos(Context context) {
        super(context);
    }

    public SectionHotVideos(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionHotVideos(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        AppCompatImageView headerIcon = (AppCompatImageView) findViewById(R.id.header_icon);
        headerIcon.setImageResource(R.drawable.ic_message_video_bdu);

        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(R.string.hot_videos);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        // The user list is read from the search manager when the adapter is created.
        return new HotVideoUserListAdapter(application, application.getSearchManager().getCurrentTopUsersWithVideo());
    }
}
