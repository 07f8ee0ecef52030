/*
 * Holds default search criteria read from JSON: gender, an age range, a country, a distance and a
 * location text, plus race, religion, naughty-mode and photo-level properties. Only getters are
 * declared, and no values are checked here, so ageFrom is not kept at or below ageTo.
 */
package tn.network.core.models.data.funnel;

import com.google.gson.annotations.Expose;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.profile.Gender;

public class DefaultSearchParams {

    @Expose
    private Gender gender;
    @Expose
    private int ageFrom;
    @Expose
    private int ageTo;
    private Property race;

    private Property[] religion;

    private Property[] naughtyMode;

    private Property photoLevel;
    @Expose
    private String country;
    @Expose
    private float distance;
    @Expose
    private String locationInput;

    public Gender getGender() {
        return gender;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public Property getRace() {
        return race;
    }

    public Property[] getReligion() {
        return religion;
    }

    public Property[] getNaughtyMode() {
        return naughtyMode;
    }

    public Property getPhotoLevel() {
        return photoLevel;
    }

    public String getCountry() {
        return country;
    }

    public float getDistance() {
        return distance;
    }

    public String getLocationInput() {
        return locationInput;
    }
}
