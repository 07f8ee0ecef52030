/*
 * Holds three presence flags read from JSON and passes them between Android components as a
 * Parcelable. There are no setters, so its state comes only from Gson or a parcel.
 */
package tn.network.core.models.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A user's presence flags: online now, online lately, new on the site.
 */
public class ProfileStatus implements Parcelable {

    @Expose
    private boolean online;

    @Expose
    private boolean recentlyOnline;

    @Expose
    private boolean isNew;

    public ProfileStatus() {
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRecentlyOnline() {
        return recentlyOnline;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, in the same order the Parcel constructor
        // reads them back.
        dest.writeByte(online ? (byte) 1 : (byte) 0);
        dest.writeByte(recentlyOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(isNew ? (byte) 1 : (byte) 0);
    }

    protected ProfileStatus(Parcel in) {
        // Any nonzero byte reads as true. Reading in a different order would swap the flags.
        online = in.readByte() != 0;
        recentlyOnline = in.readByte() != 0;
        isNew = in.readByte() != 0;
    }

    public static final Creator<ProfileStatus> CREATOR = new Creator<ProfileStatus>() {
        @Override
        public ProfileStatus createFromParcel(Parcel source) {
            return new ProfileStatus(source);
        }

        @Override
        public ProfileStatus[] newArray(int size) {
            return new ProfileStatus[size];
        }
    };
}
