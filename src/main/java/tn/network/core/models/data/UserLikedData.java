package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The answer to a like: whether the liked user liked the current user too.
 */
public class UserLikedData {

    /**
     * False when the JSON omits the flag.
     */
    @Expose
    private boolean likeMatched;

    public boolean isLikeMatched() {
        return likeMatched;
    }
}
