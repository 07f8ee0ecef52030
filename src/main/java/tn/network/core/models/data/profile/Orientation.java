/*
 * Lists four sexual orientations with indexes 1 to 4. It resolves an orientation from a numeric
 * index, a text key such as "hetero", or a pair of genders. The index lookups throw on unknown
 * values, while the key lookup returns null.
 */
package tn.network.core.models.data.profile;

public enum Orientation {

    STRAIGHT(1),
    HOMOSEXUAL(2),
    BISEXUAL(3),
    NOT_SAY(4);

    private int index;

    Orientation(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static Orientation valueOfIndex(final int index) {
        switch (index) {
            // Index 0 is also read as STRAIGHT, so it does not round-trip: getIndex then returns
            // 1. Values outside 0 to 4 throw IllegalArgumentException.
            case 0:
            case 1:
                return STRAIGHT;
            case 2:
                return HOMOSEXUAL;
            case 3:
                return BISEXUAL;
            case 4:
                return NOT_SAY;
            default:
                throw new IllegalArgumentException("No such gender for index: " + String.valueOf(index));
        }
    }


    private static final String KEY_TYPE_STRAIGHT = "hetero";
    private static final String KEY_TYPE_HOMOSEXUAL = "homo";
    private static final String KEY_TYPE_BISEXUAL = "bi";
    private static final String KEY_TYPE_NOT_SAY = "not_say";

    /**
     * Matching is exact and case-sensitive. A null or unknown key returns null.
     */
    public static Orientation valueOfPhoenixKey(final String key) {
        if (KEY_TYPE_STRAIGHT.equals(key)) {
            return STRAIGHT;
        }
        if (KEY_TYPE_HOMOSEXUAL.equals(key)) {
            return HOMOSEXUAL;
        }
        if (KEY_TYPE_BISEXUAL.equals(key)) {
            return BISEXUAL;
        }
        if (KEY_TYPE_NOT_SAY.equals(key)) {
            return NOT_SAY;
        }
        return null;
    }


    public static Orientation valueOfGenders(final Gender gender, final Gender otherGender) {
        // Only equality is compared, so the result is never BISEXUAL or NOT_SAY, and two null
        // genders count as equal.
        if (otherGender == gender) {
            return HOMOSEXUAL;
        }
        return STRAIGHT;
    }

    /**
     * Uses the same mapping as valueOfIndex, including 0 as STRAIGHT; only the exception message
     * differs.
     */
    public static Orientation findByValue(int value) {
        switch (value) {
            case 0:
            case 1:
                return STRAIGHT;
            case 2:
                return HOMOSEXUAL;
            case 3:
                return BISEXUAL;
            case 4:
                return NOT_SAY;
            default:
                throw new IllegalArgumentException("No such orientation: " + value);
        }
    }

}
