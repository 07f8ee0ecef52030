/*
 * Holds four integer limits for video, read from JSON by Gson and passed between components as a
 * Parcelable. Because all four fields are ints, swapping two writes or two reads fails silently:
 * the values are exchanged with no error.
 */
package tn.network.core.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class VideoSettings implements Parcelable {

    @Expose
    private int limit;
    @Expose
    private int maxSize;
    @Expose
    private int minLenght;
    @Expose
    private int maxLenght;


    public int getLimit() {
        return limit;
    }
    public int getMinLenghth() { return minLenght; }
    public int getMaxLenghth() {
        return maxLenght;
    }
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor below: limit, maxSize,
        // minLenght, maxLenght.
        dest.writeInt(this.limit);
        dest.writeInt(this.maxSize);
        dest.writeInt(this.minLenght);
        dest.writeInt(this.maxLenght);
    }

    /**
     * This is the only constructor declared here, and CREATOR uses it to rebuild an instance from
     * a parcel.
     */
    protected VideoSettings(Parcel in) {
        this.limit = in.readInt();
        this.maxSize = in.readInt();
        this.minLenght = in.readInt();
        this.maxLenght = in.readInt();
    }

    public static final Parcelable.Creator<VideoSettings> CREATOR = new Parcelable.Creator<VideoSettings>() {
        @Override
        public VideoSettings createFromParcel(Parcel source) {
            return new VideoSettings(source);
        }

        @Override
        public VideoSettings[] newArray(int size) {
            return new VideoSettings[size];
        }
    };
}
