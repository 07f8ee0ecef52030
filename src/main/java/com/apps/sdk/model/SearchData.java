/*
 * Holds one set of profile-search filters (target gender, age range, several flags, distance,
 * country, location and nested advanced parameters) and passes it between Android components as a
 * Parcelable. Instances come from the no-arg constructor plus setters, from Builder.build, or from
 * the parcel constructor through CREATOR. getClone copies an instance through Builder.
 * writeToParcel and the parcel constructor must handle the same fields in the same order. equals
 * and hashCode work over one shared subset of fields.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import tn.network.core.models.data.profile.Gender;

public class SearchData implements Parcelable {

    private Gender targetGender;
    private int startAge;
    private int endAge;
    private boolean online;
    private boolean onlyNew;
    private boolean searchAll;
    private boolean onlyWithVideo;
    private boolean nearby;
    private String countryCode;
    private String location;

    /**
     * Starts as an empty map, so getAdvancedParams returns non-null until setAdvancedParams
     * replaces it, and that setter accepts null. Each outer key maps to an inner key/value map.
     */
    private Map<String, Map<String, String>> advancedParams = new HashMap<>();

    private int distance;

    /**
     * Android calls this to rebuild instances from a parcel, and it delegates to the private
     * parcel constructor.
     */
    public static final Parcelable.Creator<SearchData> CREATOR
            = new Parcelable.Creator<SearchData>() {
        public SearchData createFromParcel(Parcel in) {
            return new SearchData(in);
        }

        public SearchData[] newArray(int size) {
            return new SearchData[size];
        }
    };

    public boolean isOnlyNew() {
        return onlyNew;
    }

    public void setOnlyNew(boolean onlyNew) {
        this.onlyNew = onlyNew;
    }

    public int getEndAge() {
        return endAge;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Gender getGender() {
        return targetGender;
    }

    public void setGender(Gender targetGender) {
        this.targetGender = targetGender;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to that map show up
     * here.
     */
    public void setAdvancedParams(Map<String, Map<String, String>> advancedParams) {
        this.advancedParams = advancedParams;
    }

    public Map<String, Map<String, String>> getAdvancedParams() {
        return advancedParams;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public SearchData() {

    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    /**
     * Reads in exactly the order writeToParcel writes: gender ordinal, start age, end age, five
     * flag bytes, then distance. Only these fields travel through the parcel, so countryCode and
     * location come back null and advancedParams comes back as an empty map.
     */
    private SearchData(Parcel in) {
        // The stored ordinal indexes Gender.values(), so reordering the enum constants changes
        // which gender is restored. An out-of-range int throws ArrayIndexOutOfBoundsException.
        targetGender = Gender.values()[in.readInt()];
        startAge = in.readInt();
        endAge = in.readInt();
        // Each flag is one byte, 1 for true and 0 for false, and any other byte reads as false.
        online = in.readByte() == 1;
        onlyNew = in.readByte() == 1;
        searchAll = in.readByte() == 1;
        onlyWithVideo = in.readByte() == 1;
        nearby = in.readByte() == 1;
        distance = in.readInt();
    }

    /**
     * Called only by Builder.build, which then sets onlyWithVideo, distance, countryCode and
     * location directly.
     */
    private SearchData(Gender targetGender, int startAge, int endAge, boolean online, boolean onlyNew, boolean searchAll, boolean nearby, Map<String, Map<String, String>> advancedParams) {
        this.targetGender = targetGender;
        this.startAge = startAge;
        this.endAge = endAge;
        this.online = online;
        this.onlyNew = onlyNew;
        this.searchAll = searchAll;
        this.nearby = nearby;
        this.advancedParams = advancedParams;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled, so no special content flags are
        // needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null gender is written as ordinal 1, so the receiver gets Gender.values()[1] instead
        // of null.
        out.writeInt(targetGender != null ? targetGender.ordinal() : 1);
        out.writeInt(startAge);
        out.writeInt(endAge);
        out.writeByte((byte) (online ? 1 : 0));
        out.writeByte((byte) (onlyNew ? 1 : 0));
        out.writeByte((byte) (searchAll ? 1 : 0));
        out.writeByte((byte) (onlyWithVideo ? 1 : 0));
        out.writeByte((byte) (nearby ? 1 : 0));
        out.writeInt(distance);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme, with 1231 and 1237 being the values
        // Boolean.hashCode gives for true and false. For example, startAge 18 gives 31*1+18 = 49
        // after the first step. It covers the same eight fields equals compares, so equal objects
        // hash alike, and a field added to one method must be added to the other.
        final int prime = 31;
        int result = 1;
        result = prime * result + startAge;
        result = prime * result + endAge;
        result = prime * result + (online ? 1231 : 1237);
        result = prime * result + (onlyNew ? 1231 : 1237);
        result = prime * result + (onlyWithVideo ? 1231 : 1237);
        result = prime * result + (nearby ? 1231 : 1237);
        result = prime * result + ((targetGender == null) ? 0 : targetGender.hashCode());
        result = prime * result + distance;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SearchData other = (SearchData) obj;
        if (online != other.online)
            return false;
        if (startAge != other.startAge)
            return false;
        if (endAge != other.endAge)
            return false;
        // Gender is an enum, so comparing references is enough, and two null genders count as
        // equal.
        if (targetGender != other.targetGender)
            return false;
        if (onlyNew != other.onlyNew)
            return false;
        if (nearby != other.nearby)
            return false;
        if (onlyWithVideo != other.onlyWithVideo)
            return false;
        if (distance != other.distance)
            return false;

        return true;

    }

    /**
     * Copies every field through Builder, including countryCode and location. The advancedParams
     * map is shared rather than copied, so changing its contents affects both objects.
     */
    public SearchData getClone() {
        Builder builder = new Builder();

        builder.targetGender(targetGender);
        builder.startAge(startAge);
        builder.endAge(endAge);
        builder.onlineOnly(online);
        builder.onlyNew(onlyNew);
        builder.searchAll(searchAll);
        builder.setAdvancedParams(advancedParams);
        builder.onlyWithVideo(onlyWithVideo);
        builder.nearby(nearby);
        builder.countryCode(countryCode);
        builder.location(location);
        builder.distance(distance);

        return builder.build();
    }

    public boolean isSearchAll() {
        return searchAll;
    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }

    public boolean isOnlyWithVideo() {
        return onlyWithVideo;
    }

    public void setOnlyWithVideo(boolean onlyWithVideo) {
        this.onlyWithVideo = onlyWithVideo;
    }

    public void setDistance(int distance) {
        this.distance = distance;

    }

    public int getDistance() {
        return distance;
    }

    /**
     * Collects values through chained calls. Any field left unset keeps its Java default (null, 0
     * or false), and advancedParams keeps an empty map.
     */
    public static class Builder {
        private Gender targetGender;
        private int startAge;
        private int endAge;
        private boolean online;
        private boolean onlyNew;
        private boolean searchAll;
        private boolean onlyWithVideo;
        private boolean nearby;
        private int distance;
        private String countryCode;
        private String location;

        private Map<String, Map<String, String>> advancedParams = new HashMap<>();

        public Builder targetGender(Gender targetGender) {
            this.targetGender = targetGender;
            return this;
        }

        public Builder startAge(int startAge) {
            this.startAge = startAge;
            return this;
        }

        public Builder endAge(int endAge) {
            this.endAge = endAge;
            return this;
        }

        /**
         * Sets the field that the built object exposes through isOnline.
         */
        public Builder onlineOnly(boolean online) {
            this.online = online;
            return this;
        }

        public Builder onlyNew(boolean onlyNew) {
            this.onlyNew = onlyNew;
            return this;
        }

        public Builder onlyWithVideo(boolean onlyWithVideo) {
            this.onlyWithVideo = onlyWithVideo;
            return this;
        }

        public Builder searchAll(boolean searchAll) {
            this.searchAll = searchAll;
            return this;
        }

        public Builder nearby(boolean nearby) {
            this.nearby = nearby;
            return this;
        }

        public Builder distance(int distance) {
            this.distance = distance;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        /**
         * Keeps the reference itself, and build passes it on, so the built SearchData shares this
         * map.
         */
        public Builder setAdvancedParams(Map<String, Map<String, String>> advancedParams) {
            this.advancedParams = advancedParams;
            return this;
        }

        /**
         * Each call creates a new SearchData, so one Builder can produce several instances, though
         * they all share the same advancedParams map.
         */
        public SearchData build() {
            SearchData searchData = new SearchData(targetGender, startAge, endAge, online, onlyNew, searchAll, nearby, advancedParams);
            searchData.onlyWithVideo = onlyWithVideo;
            searchData.distance = distance;
            searchData.countryCode = countryCode;
            searchData.location = location;
            return searchData;
        }

    }
}
