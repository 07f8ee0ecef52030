/*
 * Preloads photos for a swipe-style list of cards as the user moves through it, using the base
 * preloader's cache-checked fetching. On each card change it drops the previous user's photos from
 * Picasso's memory and cancels fetches recorded for earlier cards. It then fetches the current
 * user's first photos and the first photo of the next few users. onPhotoChanged fetches the photos
 * just after the one being viewed. Fetches that actually start are recorded in an index-to-URL map
 * so they can be cancelled by card index, and setUseAvatarPhoto chooses between avatar and
 * full-size URLs.
 */
package com.apps.sdk.util.images;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Photo;

public class LikeOrNotImagePreloader extends BaseImagePreloader {
    private final String TAG = "LikeOrNotImagePreloader";

    private int USERS_PRELOAD_OFFSET = 3;//отсыпать на сколько вперед пользователей/индексов
    private int FIRST_USER_PHOTOS_PRELOAD_OFFSET = 2;//отсыпать несколько первых фоток для первого юзера
    private int NEXT_USER_PHOTOS_PRELOAD_OFFSET = 3;//отсыпать после каждого свайпа

    private List<ILikeOrNotObject> users;
    /**
     * Holds one URL per card index: a later fetch for the same index replaces the earlier URL, so
     * cancelPrevLoadings cancels only the latest URL recorded for a card.
     */
    private Map<Integer, String> indexUrlMap = new LinkedTreeMap<>();//связка индекс в списке - URL

    private boolean useAvatarPhoto;

    public LikeOrNotImagePreloader(DatingApplication application, List<ILikeOrNotObject> users) {
        super(application);
        this.users = users;
        this.application = application;
    }

    public void setUsers(List<ILikeOrNotObject> users) {
        this.users = users;
    }

    public void setUseAvatarPhoto(boolean useAvatarPhoto) {
        this.useAvatarPhoto = useAvatarPhoto;
    }

    /**
     * Returns at once on an empty list. The steps run in this order so that stale fetches are
     * cancelled before new ones for the current and following cards are queued.
     */
    public void onUserIndexChanged(final int userIndex) {
        if (users.isEmpty()) {
            return;
        }

        clearPreviousUsersFromMemory(userIndex);

        cancelPrevLoadings(userIndex);
        preloadFirstUserPhotos(userIndex);
        loadNextUsers(userIndex);
    }


    private void clearPreviousUsersFromMemory(final int userIndex) {
        // Only the card directly before the new index is cleared, and only when the new index is
        // still inside the list and that card is a user rather than another view type.
        if (userIndex > 0) {
            int indexToClear = userIndex - 1;
            if (userIndex < users.size() && users.get(indexToClear).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
                List<Photo> prevUserPhotos = ((LikeOrNotUser) users.get(indexToClear)).getPhotos();
                for(Photo photo : prevUserPhotos){
                    Picasso.with(application).invalidate(getPhotoUrl(photo));
                }
                Debug.logD(TAG, "clearPreviousUsersFromMemory(), indexToClear=" + indexToClear + "  cleared prev. photos, count=" + prevUserPhotos.size());
            }
        }
    }

    protected String getPhotoUrl(Photo photo) {
        if (useAvatarPhoto) {
            return photo.getAvatarUrl();
        }
        return photo.getFullSizeUrl();
    }


    private void cancelPrevLoadings(int userIndex) {
        Iterator<Map.Entry<Integer, String>> iterator = indexUrlMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            int index = entry.getKey();
            // Entries for cards before the new index are cancelled and removed through the
            // iterator, which lets the map shrink safely while it is being walked.
            if (index < userIndex) {
                cancelPreloading(indexUrlMap.get(index));
                iterator.remove();
            }
        }
    }

    private void loadNextUsers(int currentUserIndex) {
        Debug.logD(getLogTag(), "loadNextUsers() currentUserIndex=" + currentUserIndex);
        // Worked example: current index 5 in a list of 10 gives start 6 and end 8, so the first
        // photos of cards 6 and 7 are fetched. The list size caps end so that no index goes past
        // the last card.
        int endIndex = currentUserIndex + USERS_PRELOAD_OFFSET;
        int startIndex = Math.min(currentUserIndex + 1, users.size() - 1);
        endIndex = Math.min(endIndex, users.size());
        for (int i = startIndex; i < endIndex; i++) {
            if (users.get(i).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
                LikeOrNotUser user = (LikeOrNotUser) users.get(i);
                List<Photo> photos = user.getPhotos();
                if (photos != null && !photos.isEmpty()) {
                    String url = getPhotoUrl(photos.get(0));
                    loadUrl(i, url);
                }
            }
        }
    }

    private void preloadFirstUserPhotos(int currentUserIndex) {
        Debug.logD(getLogTag(), "preloadFirstUserPhotos");
        if (currentUserIndex < users.size() && users.get(currentUserIndex).getViewType() == ILikeOrNotObject.LikeOrNotViewType.USER) {
            LikeOrNotUser user = (LikeOrNotUser) users.get(currentUserIndex);
            List<Photo> photos = user.getPhotos();
            for (int i = 0; i < photos.size() && i < FIRST_USER_PHOTOS_PRELOAD_OFFSET; i++) {
                String url = getPhotoUrl(photos.get(i));
                loadUrl(currentUserIndex, url);
            }
        }
    }


    /**
     * Worked example: viewing photo 1 of 6 gives start 2 and end 4, so subList yields photos 2 and
     * 3 for fetching. The end is capped at the photo count.
     */
    public void onPhotoChanged(final int userIndex, final int currentPhotoIndex) {
        LikeOrNotUser like_or_not_user = (LikeOrNotUser) users.get(userIndex);
        int endIndex = currentPhotoIndex + NEXT_USER_PHOTOS_PRELOAD_OFFSET;
        int startIndex = Math.min(currentPhotoIndex + 1, like_or_not_user.getPhotos().size() - 1);
        endIndex = Math.min(endIndex, like_or_not_user.getPhotos().size());
        List<Photo> forPreload = like_or_not_user.getPhotos().subList(startIndex, endIndex);
        String url;
        for (Photo photo : forPreload) {
            url = getPhotoUrl(photo);
            loadUrl(userIndex, url);
        }
        Debug.logD(getLogTag(), "onPhotoChanged userIndex=" + userIndex + " currentPhotoIndex=" + currentPhotoIndex + " preloadCount=" + forPreload.size());
    }

    private void loadUrl(int userIndex, String url) {
        if (super.loadUrl(url)) {
            indexUrlMap.put(userIndex, url);
            Debug.logD(TAG, "loadUrl index=" + userIndex + " url=" + url);
        }
    }

    @Override
    public void stopAllPreloads() {
        super.stopAllPreloads();
        // Clears the index map after the base class cancels pending fetches, so later card changes
        // find no stale entries.
        indexUrlMap.clear();
    }

}
