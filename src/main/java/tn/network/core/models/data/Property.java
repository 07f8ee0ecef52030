package tn.network.core.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A profile attribute: the key of the chosen value (its id) and the text shown for it (its
 * title). In JSON it is a one-entry object {"id": "title"}, see PropertyDeserializer.
 */
public class Property implements Parcelable {

    /**
     * Goes on the wire as the key of a one-entry object, not as an "id" field; see
     * PropertyDeserializer.
     */
    @Expose
    private String id;

    @Expose
    private String title;

    public Property() {
    }

    public Property(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // With no title the id is shown. When both are null this returns the text "null", not a
        // null reference.
        return title != null ? title : String.valueOf(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Change both
        // together.
        dest.writeString(id);
        dest.writeString(title);
    }

    protected Property(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel source) {
            return new Property(source);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };
}
