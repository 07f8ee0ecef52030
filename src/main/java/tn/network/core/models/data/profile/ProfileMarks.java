package tn.network.core.models.data.profile;

import com.google.gson.annotations.Expose;

/**
 * Marks shown on a profile.
 */
public class ProfileMarks {

    /**
     * Null when the server sends no such mark, so check it before calling isShow.
     */
    @Expose
    private Mark freeCommunication;

    public Mark getFreeCommunication() {
        return freeCommunication;
    }

    /**
     * One mark: whether it is shown.
     */
    public static class Mark {

        @Expose
        private boolean show;

        public boolean isShow() {
            return show;
        }
    }
}
