/*
 * Represents a notification that starts out unread and travels through a Parcel as five values:
 * recipient id, sender id, time, unread flag and deleted flag. writeToParcel and CREATOR must
 * handle these in the same order, because a Parcel stores no field names.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Visitor extends BaseNotification implements Parcelable {

    public Visitor() {
        this.unread = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recipientId);
        dest.writeString(this.senderId);
        dest.writeLong(this.time);
        dest.writeInt(this.unread ? 1 : 0);
        dest.writeInt(this.isDeleted ? 1 : 0);
    }

    public static final Parcelable.Creator<Visitor> CREATOR = new Parcelable.Creator<Visitor>() {
        @Override
        public Visitor createFromParcel(Parcel source) {
            // The constructor marks the visitor unread, but the following lines overwrite that
            // flag with the value read from the parcel.
            Visitor visitor = new Visitor();
            visitor.recipientId = source.readString();
            visitor.senderId = source.readString();
            visitor.time = source.readLong();
            visitor.unread = source.readInt() == 1;
            visitor.isDeleted = source.readInt() == 1;
            return visitor;
        }

        @Override
        public Visitor[] newArray(int size) {
            return new Visitor[size];
        }
    };

}
