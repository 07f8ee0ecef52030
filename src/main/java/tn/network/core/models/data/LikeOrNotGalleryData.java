package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A page of the like-or-not gallery.
 */
public class LikeOrNotGalleryData {

    /**
     * Null when the JSON has no "userGallery"; check isEmptyGallery before iterating.
     */
    @Expose
    private List<LikeOrNotUser> userGallery;

    public List<LikeOrNotUser> getUserGallery() {
        return userGallery;
    }

    /**
     * True when the page holds no user.
     */
    public boolean isEmptyGallery() {
        return userGallery == null || userGallery.isEmpty();
    }
}
