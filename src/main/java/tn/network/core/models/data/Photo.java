/*
 * Models one user photo as Gson reads it and as a Parcel carries it, for example inside
 * LikeOrNotUser. It serves the Media interface with its avatar, preview and full-size URLs and
 * returns null for the video-only members; moderation state comes from the banned flag and the
 * nested PhotoAttributes, and FaceCoordinates marks the face area. writeToParcel and the protected
 * Parcel constructor must keep the same field order, and FaceCoordinates follows the same rule for
 * its four ints.
 */
package tn.network.core.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A photo of a user, in the three sizes the app shows (avatar, preview, full size).
 */
public class Photo implements Media, Parcelable {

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

    @Expose
    private boolean pendingDelete;

    @Expose
    private boolean banned;

    @Expose
    private PhotoAttributes attributes;

    @Expose
    private FaceCoordinates coords;

    /**
     * Asked size of the photos; sent in the data-fetch graph, not read back.
     */
    @Expose
    private PhotoSize resizeType;

    /**
     * Every field starts null, false or 0 until Gson or the setters fill it.
     */
    public Photo() {
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Alias of getId over the same field, so setPhotoId changes what both return.
     */
    public String getPhotoId() {
        return id;
    }

    public void setPhotoId(String id) {
        this.id = id;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String getFullSizeUrl() {
        return fullSizeUrl;
    }

    public void setFullSizeUrl(String fullSizeUrl) {
        this.fullSizeUrl = fullSizeUrl;
    }

    /**
     * A photo has no slideshow.
     */
    @Override
    public String getSlideshow() {
        return null;
    }

    /**
     * A photo has no video.
     */
    @Override
    public String getVideo() {
        return null;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean isPendingDelete() {
        return pendingDelete;
    }

    public void setPendingDelete(boolean pendingDelete) {
        this.pendingDelete = pendingDelete;
    }

    /**
     * True when moderation has banned the photo.
     */
    public boolean isBannedPhoto() {
        return banned;
    }

    public PhotoAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(PhotoAttributes attributes) {
        this.attributes = attributes;
    }

    public FaceCoordinates getCoords() {
        return coords;
    }

    public void setCoords(FaceCoordinates coords) {
        this.coords = coords;
    }

    public void setResizeType(PhotoSize resizeType) {
        this.resizeType = resizeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatarUrl);
        dest.writeString(previewUrl);
        dest.writeString(fullSizeUrl);
        // Each boolean goes out as one byte, 1 or 0; the constructor reads any nonzero byte as
        // true.
        dest.writeByte(isPrimary ? (byte) 1 : (byte) 0);
        dest.writeByte(pendingDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(banned ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null, so a photo without attributes or face coordinates
        // round-trips with those fields null.
        dest.writeParcelable(attributes, flags);
        dest.writeParcelable(coords, flags);
        // A missing resize type is written as -1, otherwise as the PhotoSize ordinal, which ties
        // stored values to the enum's constant order.
        dest.writeInt(resizeType == null ? -1 : resizeType.ordinal());
    }

    protected Photo(Parcel in) {
        id = in.readString();
        avatarUrl = in.readString();
        previewUrl = in.readString();
        fullSizeUrl = in.readString();
        isPrimary = in.readByte() != 0;
        pendingDelete = in.readByte() != 0;
        banned = in.readByte() != 0;
        // Each nested object is read with its own class loader so Parcel can find that class's
        // CREATOR.
        attributes = in.readParcelable(PhotoAttributes.class.getClassLoader());
        coords = in.readParcelable(FaceCoordinates.class.getClassLoader());
        int size = in.readInt();
        // Reverses the -1 convention: -1 gives null, and e.g. 2 gives PhotoSize.LARGE from the
        // order SMALL, NORMAL, LARGE.
        resizeType = size == -1 ? null : PhotoSize.values()[size];
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in
            // writeToParcel's order.
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * The face rectangle within a photo, used to crop the avatar.
     */
    public static class FaceCoordinates implements Parcelable {

        @Expose
        private int x;

        @Expose
        private int y;

        @Expose
        private int width;

        @Expose
        private int height;

        /**
         * Leaves all four values at 0, which isEmpty reports as empty until Gson fills them.
         */
        public FaceCoordinates() {
        }

        public FaceCoordinates(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * True when the rectangle has no area.
         */
        public boolean isEmpty() {
            // Either side zero or negative makes it empty, e.g. width 120 and height 0 is empty
            // while 120 by 80 is not.
            return width <= 0 || height <= 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as x, y, width, height; the Parcel constructor reads them back in that
            // order.
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        protected FaceCoordinates(Parcel in) {
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        /**
         * Rebuilds a rectangle through the protected Parcel constructor.
         */
        public static final Creator<FaceCoordinates> CREATOR = new Creator<FaceCoordinates>() {
            @Override
            public FaceCoordinates createFromParcel(Parcel source) {
                return new FaceCoordinates(source);
            }

            @Override
            public FaceCoordinates[] newArray(int size) {
                return new FaceCoordinates[size];
            }
        };
    }
}
