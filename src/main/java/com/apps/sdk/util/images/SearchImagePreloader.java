/*
 * Preloads profile avatar images for a scrolling list, a few positions ahead of the visible window
 * in the direction of scrolling. onScroll works out the direction from the first visible position
 * and cancels fetches far from the window when the direction flips. It then calls preloadNextUrls,
 * which computes the target range, cancels recorded fetches outside that range and starts fetches
 * inside it. Each request is resized and center-cropped to the preloaded avatar size, and fetches
 * that start are recorded by list index so they can be cancelled by position.
 */
package com.apps.sdk.util.images;

import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.RequestCreator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.profile.Profile;

public class SearchImagePreloader extends BaseImagePreloader {
    private final String TAG = "SearchImagePreloader Picasso";
    private final int DIRECTION_FORWARD = 0;
    private final int DIRECTION_BACKWARD = 1;

    private int STOP_PRELOAD_OFFSET = 1;
    private int START_PRELOAD_OFFSET = 3;

    private int lastDirection = DIRECTION_FORWARD;
    private int lastFirstVisible;

    private List<Profile> users;
    private LinkedTreeMap<Integer, String> indexUrlMap = new LinkedTreeMap<>();

    private int preloadAvatarSize;

    public SearchImagePreloader(DatingApplication application) {
        super(application);
        preloadAvatarSize = application.getResourceManager().getPreloadedAvatarSize();
    }

    public void setUsers(List<Profile> users) {
        this.users = users;
        // The recorded indices belong to the old list, so they are dropped; fetches that have
        // already started are not cancelled here.
        indexUrlMap.clear();
    }

    public void notifyDataSetChanged() {
        if (users != null && !users.isEmpty()) {
            // Passes positions 0 and 0 with the current direction, so when going forward it
            // fetches items 1 to 3.
            preloadNextUrls(0, 0);
        }
    }

    @Override
    protected void correctRequestCreator(RequestCreator requestCreator) {
        requestCreator.resize(preloadAvatarSize, preloadAvatarSize).centerCrop().onlyScaleDown();
    }

    public void onScroll(int firstVisibleItem, int lastVisibleItem) {
        if (users == null || users.isEmpty()) {
            return;
        }
        // When the first visible position is unchanged, the previous direction is kept, so a
        // change only in the last visible item neither flips the direction nor triggers
        // preloading.
        int direction = lastDirection;
        if (firstVisibleItem > lastFirstVisible) {
            direction = DIRECTION_FORWARD;
        } else if (firstVisibleItem < lastFirstVisible) {
            direction = DIRECTION_BACKWARD;
        }

        if (direction != lastDirection) {
            stopOffsetPreloading(firstVisibleItem, lastVisibleItem);
        }

        lastDirection = direction;
        if (firstVisibleItem != lastFirstVisible) {
            preloadNextUrls(firstVisibleItem, lastVisibleItem);
        }
        lastFirstVisible = firstVisibleItem;
    }

    private void preloadNextUrls(int firstVisiblePosition, int lastVisiblePosition) {
        int startIndex = 0;
        int endIndex = 0;

        switch (lastDirection) {
            case DIRECTION_FORWARD:
                // Worked example going forward with items 4 to 7 visible in a list of 20: start is
                // 8 and end is 10, so three items past the window are fetched. Going backward with
                // first visible item 4, the range is 1 to 3.
                endIndex = lastVisiblePosition + START_PRELOAD_OFFSET;
                startIndex = lastVisiblePosition + 1;
                break;
            case DIRECTION_BACKWARD:
                startIndex = firstVisiblePosition - START_PRELOAD_OFFSET;
                endIndex = firstVisiblePosition - 1;
                break;
        }

        // Clamps end into the range 0 to size-1 and keeps start no greater than end, so both stay
        // valid list indices; near an edge of the list the range can shrink to a single item.
        startIndex = Math.max(startIndex, 0);
        endIndex = Math.max(endIndex, 0);
        endIndex = Math.min(endIndex, users.size() - 1);
        startIndex = Math.min(startIndex, endIndex);

        Debug.logD(TAG, "preloadNextUrls firstVisiblePosition=" + firstVisiblePosition + " startIndex = " + startIndex + " endIndex = " + endIndex);

        cancelPreloadingsOutOfRange(startIndex, endIndex);

        for (; startIndex <= endIndex; startIndex++) {
            Profile user = users.get(startIndex);
            if (user.getPrimaryPhoto() == null) {
                continue;
            }
            String url = user.getPrimaryPhoto().getAvatarUrl();
            if (TextUtils.isEmpty(url)) {
                url = user.getPrimaryPhoto().getFullSizeUrl();
            }
            // Skips URLs whose fetch is still in flight, so repeated scroll events do not queue
            // duplicate requests.
            if (!preloadUrls.contains(url)) {
                loadUrl(startIndex, url);
            }
        }
    }

    private void loadUrl(int index, String url) {
        if (url != null) {
            if (super.loadUrl(url)) {
                indexUrlMap.put(index, url);
                Debug.logD(TAG, "loadUrl index=" + index);
            }
        }
    }

    private void stopOffsetPreloading(int firstVisiblePosition, int lastVisiblePosition) {
        Debug.logD(TAG, "stopOffsetPreloading");
        // When scrolling turns around, keeps fetches for the visible items plus one position on
        // each side and cancels the rest.
        cancelPreloadingsOutOfRange(firstVisiblePosition - STOP_PRELOAD_OFFSET, lastVisiblePosition + STOP_PRELOAD_OFFSET);
    }

    private void cancelPreloadingsOutOfRange(int startIndex, int endIndex) {
        Iterator<Map.Entry<Integer, String>> iterator = indexUrlMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<Integer, String> entry = iterator.next();
            int index = entry.getKey();
            if (index < startIndex || index > endIndex) {
                cancelPreloading(entry.getValue());
                iterator.remove();
            }
        }
    }

    public void setStartPreloadOffset(int val) {
        START_PRELOAD_OFFSET = val;
    }

    @Override
    public void stopAllPreloads() {
        super.stopAllPreloads();
        indexUrlMap.clear();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
