package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The answer to a video upload: the id of the new video.
 */
public class VideoUploadData {

    /**
     * Null when the upload answer carries no id; callers must check.
     */
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
