/*
 * Models a wink notification with sender and recipient ids, a time and unread and deleted flags,
 * and flattens those five values into an Android Parcel and back.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Wink extends BaseNotification implements Parcelable {

    /**
     * A new wink counts as unread; createFromParcel calls this constructor and then replaces the
     * flag with the parcelled value.
     */
    public Wink() {
        unread = true;
    }

    @Override
    public String toString() {
        return "Wink: [senderId=" + senderId.toString() + ", recipientId=" + recipientId.toString() + "]";
    }

    // -------------------------------------------------------------------
    // Parcelable
    // -------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The order recipient, sender, time, unread, deleted must match the read order in CREATOR,
     * since a Parcel has no field names; each boolean is written as the int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recipientId);
        dest.writeString(senderId);
        dest.writeLong(time);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(isDeleted ? 1 : 0);
    }

    public static final Creator<Wink> CREATOR = new Creator<Wink>() {
        @Override
        public Wink[] newArray(int size) {
            return new Wink[size];
        }

        @Override
        public Wink createFromParcel(Parcel source) {
            Wink wink = new Wink();
            wink.recipientId = source.readString();
            wink.senderId = source.readString();
            wink.time = source.readLong();
            wink.unread = source.readInt() == 1;
            wink.isDeleted = source.readInt() == 1;
            return wink;
        }
    };
}
