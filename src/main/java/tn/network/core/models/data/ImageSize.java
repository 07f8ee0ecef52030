package tn.network.core.models.data;

/**
 * Width and height of an image, read by ImageSizeDeserializer from "WxH" or {"width", "height"}.
 */
public class ImageSize {

    private final int width;
    private final int height;

    /**
     * No range check: zero or negative sizes are kept as given.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
