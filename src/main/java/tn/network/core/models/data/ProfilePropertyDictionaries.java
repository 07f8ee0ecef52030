/*
 * Holds each profile attribute's list of possible values, plus the list of countries served. Both
 * members arrive through custom deserializers named on the fields: the countries as the
 * PropertyArray list type and the attributes as a Fields object with one list per attribute. Every
 * Fields list starts empty, so an attribute that is never set reads as an empty list rather than
 * null unless a setter stores null.
 */
package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The dictionaries of profile attributes: for each attribute the list of its possible values
 * (id and title), and the countries the site serves.
 */
public class ProfilePropertyDictionaries {

    /**
     * Read by DictionaryFieldsDeserializer.
     */
    @Expose
    private Fields fields;

    /**
     * Country code to country name; read by PropertyArrayDeserializer.
     */
    @Expose
    private PropertyArray availableCountries;

    /**
     * Null when the JSON carries no fields entry, since nothing then builds a Fields object.
     */
    public Fields getFields() {
        return fields;
    }

    /**
     * Likewise null when the JSON has no availableCountries entry.
     */
    public PropertyArray getAvailableCountries() {
        return availableCountries;
    }

    /**
     * A list of properties, read from a JSON object of id to title.
     */
    public static class PropertyArray extends ArrayList<Property> {
    }

    /**
     * The possible values of each profile attribute.
     */
    public static class Fields {

        /**
         * Each list starts as an empty ArrayList, so its getter returns an empty list for any
         * attribute never set; a setter replaces the reference, so passing null makes the matching
         * getter return null.
         */
        private List<Property> sexualOrientation = new ArrayList<>();

        private List<Property> build = new ArrayList<>();

        private List<Property> children = new ArrayList<>();

        private List<Property> drink = new ArrayList<>();

        private List<Property> education = new ArrayList<>();

        private List<Property> eyeColor = new ArrayList<>();

        /**
         * The gender list has a setter but no getter of its own; it is read through
         * getTargetGender.
         */
        private List<Property> gender = new ArrayList<>();

        private List<Property> hairColor = new ArrayList<>();

        private List<Property> height = new ArrayList<>();

        private List<Property> income = new ArrayList<>();

        private List<Property> living = new ArrayList<>();

        private List<Property> maritalStatus = new ArrayList<>();

        private List<Property> naughtyMode = new ArrayList<>();

        private List<Property> pierced = new ArrayList<>();

        private List<Property> race = new ArrayList<>();

        private List<Property> religion = new ArrayList<>();

        private List<Property> smoke = new ArrayList<>();

        private List<Property> weight = new ArrayList<>();

        /**
         * Nineteen lists in all, one per attribute, each of id and title entries.
         */
        private List<Property> tattoo = new ArrayList<>();


        /**
         * Getters hand out the stored list itself, so adding to or clearing a returned list
         * changes the dictionary for every other reader.
         */
        public List<Property> getSexualOrientation() {
            return sexualOrientation;
        }

        /**
         * Setters keep the caller's list rather than a copy; later changes to that list show
         * through the getter.
         */
        public void setSexualOrientation(List<Property> sexualOrientation) {
            this.sexualOrientation = sexualOrientation;
        }

        public List<Property> getBuild() {
            return build;
        }

        public void setBuild(List<Property> build) {
            this.build = build;
        }

        public List<Property> getChildren() {
            return children;
        }

        public void setChildren(List<Property> children) {
            this.children = children;
        }

        public List<Property> getDrink() {
            return drink;
        }

        public void setDrink(List<Property> drink) {
            this.drink = drink;
        }

        public List<Property> getEducation() {
            return education;
        }

        public void setEducation(List<Property> education) {
            this.education = education;
        }

        public List<Property> getEyeColor() {
            return eyeColor;
        }

        public void setEyeColor(List<Property> eyeColor) {
            this.eyeColor = eyeColor;
        }

        /**
         * Replacing gender also changes what getTargetGender returns, since both use the one
         * field.
         */
        public void setGender(List<Property> gender) {
            this.gender = gender;
        }

        public List<Property> getHairColor() {
            return hairColor;
        }

        public void setHairColor(List<Property> hairColor) {
            this.hairColor = hairColor;
        }

        public List<Property> getHeight() {
            return height;
        }

        public void setHeight(List<Property> height) {
            this.height = height;
        }

        public List<Property> getIncome() {
            return income;
        }

        public void setIncome(List<Property> income) {
            this.income = income;
        }

        public List<Property> getLiving() {
            return living;
        }

        public void setLiving(List<Property> living) {
            this.living = living;
        }

        public List<Property> getMaritalStatus() {
            return maritalStatus;
        }

        public void setMaritalStatus(List<Property> maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public List<Property> getNaughtyMode() {
            return naughtyMode;
        }

        public void setNaughtyMode(List<Property> naughtyMode) {
            this.naughtyMode = naughtyMode;
        }

        public List<Property> getPierced() {
            return pierced;
        }

        public void setPierced(List<Property> pierced) {
            this.pierced = pierced;
        }

        public List<Property> getRace() {
            return race;
        }

        public void setRace(List<Property> race) {
            this.race = race;
        }

        public List<Property> getReligion() {
            return religion;
        }

        public void setReligion(List<Property> religion) {
            this.religion = religion;
        }

        public List<Property> getSmoke() {
            return smoke;
        }

        public void setSmoke(List<Property> smoke) {
            this.smoke = smoke;
        }

        public List<Property> getWeight() {
            return weight;
        }

        public void setWeight(List<Property> weight) {
            this.weight = weight;
        }

        public List<Property> getTattoo() {
            return tattoo;
        }

        public void setTattoo(List<Property> tattoo) {
            this.tattoo = tattoo;
        }

        /**
         * The genders a user can look for: the gender dictionary.
         */
        public List<Property> getTargetGender() {
            // Returns the gender dictionary itself, not a copy or a filtered view, so every gender
            // value is offered as a target.
            return gender;
        }
    }
}
