/*
 * Maps the two genders to and from the forms they take elsewhere: numeric ids 1 and 2, names such
 * as "male", numeric strings such as "2", and one-letter abbreviations. It also converts between a
 * gender and an orientation carried in Property ids, using Orientation's indexes: the same gender
 * means homosexual and a different one means straight. Lookups by id or name return null for
 * unrecognised input instead of throwing.
 */
package tn.network.core.models.data.profile;

import tn.network.core.models.data.Property;

public enum Gender {

    MALE("male"),
    FEMALE("female");


    /**
     * Numeric keys are kept as strings because valueOfName receives them as text.
     */
    private static final String KEY_MALE_INT = "1";
    private static final String KEY_MALE_STRING = "male";
    private static final String ABBR_MALE = "m";

    private static final String KEY_FEMALE_INT = "2";
    private static final String KEY_FEMALE_STRING = "female";
    private static final String ABBR_FEMALE = "f";

    String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param id the gender's id
     * @return the gender
     */
    public static Gender valueOfIndex(final int id) {
        // Any id other than 1 or 2, including 0, yields null, so callers must check the result.
        switch (id) {
            case 1:
                return MALE;
            case 2:
                return FEMALE;
            default:
                return null;
        }
    }

    /**
     * @param s the gender's name
     * @return the gender
     */
    public static Gender valueOfName(final String s) {
        // Full names match case-insensitively, but numeric and one-letter keys must match exactly.
        // For example, "MALE" and "1" give MALE, while "M" gives null. A null argument matches
        // nothing and also returns null.
        if (KEY_MALE_STRING.equalsIgnoreCase(s) || KEY_MALE_INT.equals(s) || ABBR_MALE.equals(s)) {
            return MALE;
        }
        if (KEY_FEMALE_STRING.equalsIgnoreCase(s) || KEY_FEMALE_INT.equals(s) || ABBR_FEMALE.equals(s)) {
            return FEMALE;
        }
        return null;
    }

    /**
     * @return the gender's Id, ['MALE' => 001, 'Female' => 002]
     */
    public int getIndex() {
        switch (this) {
            case MALE:
                return 1;
            case FEMALE:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * @return gender abbreviation ['MALE' =>m , 'Female' => f]
     */
    public String getAbbr() {
        switch (this) {
            case MALE:
                return ABBR_MALE;
            case FEMALE:
                return ABBR_FEMALE;
            default:
                return ABBR_MALE;
        }
    }

    public static Property getOrientationByGender(final Property orientationGender, final Gender gender) {
        String orientationId;
        // The orientation Property's id is parsed as an integer and compared with this gender's
        // index. For MALE (1), id "1" gives orientation id "2" (homosexual) and id "2" gives "1"
        // (straight). A non-numeric id throws NumberFormatException.
        if (gender.getIndex() == Integer.valueOf(orientationGender.getId())) {
            orientationId = String.valueOf(Orientation.HOMOSEXUAL.getIndex());
        } else {
            orientationId = String.valueOf(Orientation.STRAIGHT.getIndex());
        }
        return new Property(orientationId, null);
    }

    public static Property getGenderByOrientation(final Property orientation, final Gender gender) {
        String genderId;
        // With no orientation, the gender's own id is returned. Homosexual keeps the gender. Any
        // other orientation id, including 3 or 4, picks the opposite gender: FEMALE with
        // orientation "3" gives "1".
        if (orientation == null) {
            genderId = String.valueOf(gender.getIndex());
        } else if (Integer.valueOf(orientation.getId()) == Orientation.HOMOSEXUAL.getIndex()) {
            final Gender newGender = gender == Gender.MALE ? Gender.MALE : Gender.FEMALE;
            genderId = String.valueOf(newGender.getIndex());
        } else {
            final Gender newGender = gender == Gender.MALE ? Gender.FEMALE : Gender.MALE;
            genderId = String.valueOf(newGender.getIndex());
        }
        return new Property(genderId, null);
    }
}
