/*
 * Holds one video record that Gson fills from JSON and that is passed between Android components
 * as a Parcelable. The single preview URL answers every image getter of Media, so avatar,
 * full-size and preview all show the same picture. writeToParcel and the Parcel constructor must
 * keep one field order: id, preview, video, slideshow, approval, created time, duration. If either
 * side changes that order alone, values land in the wrong fields. Equality and hashing rest on id
 * alone.
 */
package tn.network.core.models.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class Video implements Media, Parcelable {

    @Expose
    private String id;
    @Expose
    private String preview;
    @Expose
    private String video;
    @Expose
    private String slideshow;
    @Expose
    private boolean isApproved;
    @Expose
    private Date createdAt;
    @Expose
    private int duration;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getAvatarUrl() {
        return preview;
    }

    @Override
    public String getFullSizeUrl() {
        return preview;
    }

    @Override
    public String getPreviewUrl() {
        return preview;
    }

    @Override
    public String getSlideshow() {
        return slideshow;
    }

    @Override
    public String getVideo() {
        return video;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.preview);
        dest.writeString(this.video);
        dest.writeString(this.slideshow);
        // The boolean goes into the parcel as a byte, 1 or 0. Reading treats any nonzero byte as
        // true.
        dest.writeByte(this.isApproved ? (byte) 1 : (byte) 0);
        // A null createdAt is written as -1 and turned back into null on read, so the parcel never
        // holds a null Date.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeInt(this.duration);
    }

    /**
     * This constructor is private, so a parcel is turned back into a Video only through CREATOR.
     * It reads the fields in the same order they were written.
     */
    private Video(Parcel in) {
        this.id = in.readString();
        this.preview = in.readString();
        this.video = in.readString();
        this.slideshow = in.readString();
        this.isApproved = in.readByte() != 0;
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Video)) return false;
        Video video = (Video) o;
        // An id that is null or empty makes two different instances unequal, even when both ids
        // are empty. For example, a.equals(b) with id "" on both returns false, and only the
        // same-instance check above returns true.
        return !TextUtils.isEmpty(id) ? id.equals(video.id) : false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so equal ids always give equal hashes.
        return id != null ? id.hashCode() : 0;
    }
}
