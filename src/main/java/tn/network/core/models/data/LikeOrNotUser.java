/*
 * Carries one user shown in the like-or-not gallery, filled by Gson from the gallery JSON and
 * parceled so the card list can be kept in saved state. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, and the photo list travels through Photo's own
 * CREATOR.
 */
package tn.network.core.models.data;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import java.util.List;
import tn.network.core.models.data.profile.Gender;

/**
 * A user of the like-or-not gallery. When the server sends only "photo", LikeOrNotUserDeserializer
 * makes the photo list from it.
 */
public class LikeOrNotUser implements ILikeOrNotObject {

    @Expose
    private String id;

    @Expose
    private String name;

    @Expose
    private int age;

    @Expose
    private Gender gender;

    @Expose
    private String photo;

    @Expose
    private int photoCount;

    @Expose
    private List<Photo> photos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    public LikeOrNotViewType getViewType() {
        return LikeOrNotViewType.USER;
    }

    /**
     * Gson uses this no-argument constructor to create the object before filling its fields.
     */
    public LikeOrNotUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(age);
        // A null gender is written as -1, otherwise as the enum ordinal, so reordering the Gender
        // constants changes what a stored ordinal means.
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(photo);
        dest.writeInt(photoCount);
        dest.writeTypedList(photos);
    }

    protected LikeOrNotUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        age = in.readInt();
        int genderIndex = in.readInt();
        // Maps -1 back to null and any other value to Gender.values() by index, mirroring
        // writeToParcel.
        gender = genderIndex == -1 ? null : Gender.values()[genderIndex];
        photo = in.readString();
        photoCount = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a user
        // without photos comes back with null, not an empty list.
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public static final Creator<LikeOrNotUser> CREATOR = new Creator<LikeOrNotUser>() {
        @Override
        public LikeOrNotUser createFromParcel(Parcel source) {
            return new LikeOrNotUser(source);
        }

        @Override
        public LikeOrNotUser[] newArray(int size) {
            return new LikeOrNotUser[size];
        }
    };
}
