package tn.network.core.models.data;

/**
 * An item of a user's gallery: a photo or a video.
 */
public interface Media {

    /**
     * For a Photo this is the same value as getPhotoId.
     */
    String getId();

    String getAvatarUrl();

    String getFullSizeUrl();

    String getPreviewUrl();

    /**
     * The slideshow of a video; null for a photo.
     */
    String getSlideshow();

    /**
     * The video file URL; null for a photo.
     */
    String getVideo();
}
