/*
 * Holds a user's location and passes it between Android components as a Parcelable. Gson can build
 * it through the no-arg constructor, and the Parcel constructor rebuilds it field by field.
 * Latitude and longitude have getters only, so they come from JSON or a parcel.
 */
package tn.network.core.models.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Where a user is: country, its code, city and coordinates.
 */
public class ProfileGeo implements Parcelable {

    @Expose
    private String country;

    @Expose
    private String countryCode;

    @Expose
    private String city;

    /**
     * Primitive doubles: a coordinate missing from the JSON stays 0.0, which can't be told apart
     * from a real 0.
     */
    @Expose
    private double latitude;

    @Expose
    private double longitude;

    public ProfileGeo() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. A new field goes at
        // the same position in both, or every later field reads shifted data.
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    protected ProfileGeo(Parcel in) {
        country = in.readString();
        countryCode = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<ProfileGeo> CREATOR = new Creator<ProfileGeo>() {
        @Override
        public ProfileGeo createFromParcel(Parcel source) {
            return new ProfileGeo(source);
        }

        @Override
        public ProfileGeo[] newArray(int size) {
            return new ProfileGeo[size];
        }
    };
}
