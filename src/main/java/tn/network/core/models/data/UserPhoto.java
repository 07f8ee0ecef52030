package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * A photo of a user's gallery, as /photo/usersGallery lists them.
 */
public class UserPhoto {

    /**
     * No accessors: only reflection, as Gson uses, reaches these fields.
     */
    @Expose
    private String id;

    @Expose
    private String avatarUrl;

    @Expose
    private String previewUrl;

    @Expose
    private String fullSizeUrl;

    @Expose
    private boolean isPrimary;
}
