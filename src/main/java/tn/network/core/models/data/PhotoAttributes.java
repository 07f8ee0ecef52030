/*
 * Holds a photo's moderation level and parcels it as a single int, so a Photo can carry it in
 * saved state.
 */
package tn.network.core.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Moderation attributes of a photo; level 0 is a plain photo, higher levels are more explicit.
 */
public class PhotoAttributes implements Parcelable {

    @Expose
    private int level;

    /**
     * Leaves level at 0 until Gson fills it.
     */
    public PhotoAttributes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads this single int back; both sides must change together.
        dest.writeInt(level);
    }

    protected PhotoAttributes(Parcel in) {
        level = in.readInt();
    }

    public static final Creator<PhotoAttributes> CREATOR = new Creator<PhotoAttributes>() {
        @Override
        public PhotoAttributes createFromParcel(Parcel source) {
            return new PhotoAttributes(source);
        }

        @Override
        public PhotoAttributes[] newArray(int size) {
            return new PhotoAttributes[size];
        }
    };
}
