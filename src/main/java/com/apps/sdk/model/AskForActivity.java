/*
 * Holds a request-style notification whose activityType string says which kind of ask it is, and
 * the two isAskFor predicates check it against fixed codes. It travels between Android components
 * as a Parcelable. writeToParcel and CREATOR must handle the same six fields in the same order,
 * with booleans flattened to 1 or 0.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AskForActivity extends BaseNotification implements Parcelable {

    private static final String ASK_FOR_A_PHOTO_REQUEST = "askForPhoto";
    private static final String ASK_FOR_PHOTO_UPLOADED = "askForPhotoUploaded";

    private String activityType;

    /**
     * New instances start unread. createFromParcel calls this constructor and then overwrites
     * unread with the parcelled value.
     */
    public AskForActivity() {
        unread = true;
    }

    /**
     * return the activity code
     * @return the activity code
     */
    public String getActivity() {
        return this.activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    @Override
    public String toString() {
        return "AskFor: [senderId=" + senderId.toString() + ", recipientId=" + recipientId.toString() + "]";
    }

    // begin Parcelable methods
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format that createFromParcel reads back, so a
        // new field has to be appended in both places at the same position.
        dest.writeString(recipientId);
        dest.writeString(senderId);
        dest.writeLong(time);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(isDeleted ? 1 : 0);
        dest.writeString(activityType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AskForActivity> CREATOR = new Creator<AskForActivity>() {

        @Override
        public AskForActivity[] newArray(int size) {
            return new AskForActivity[size];
        }

        @Override
        public AskForActivity createFromParcel(Parcel in) {
            AskForActivity activity = new AskForActivity();

            activity.recipientId = in.readString();
            activity.senderId = in.readString();
            activity.time = in.readLong();
            // Any stored value other than 1 reads as false, which matches the 1 or 0 written
            // above.
            activity.unread = in.readInt() == 1;
            activity.isDeleted = in.readInt() == 1;
            activity.activityType = in.readString();
            return activity;
        }
    };
    // end Parcelable methods

    public boolean isAskForAPhoto() {
        // Putting the constant first makes equals return false instead of throwing when
        // activityType is null.
        return ASK_FOR_A_PHOTO_REQUEST.equals(activityType);
    }

    public boolean isAskForAPhotoUploaded() {
        return ASK_FOR_PHOTO_UPLOADED.equals(activityType);
    }
}
