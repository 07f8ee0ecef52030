/*
 * Maps each pairing of a user's gender and the gender they seek to a display string resource.
 * getByGender resolves a pair to its constant, filling a null gender with MALE and a null target
 * with FEMALE.
 */
package com.apps.sdk.model;

import android.support.annotation.StringRes;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Gender;

public enum LookingFor {
    MAN_FOR_WOMAN(R.string.a_man_looking_for_a_woman, Gender.MALE, Gender.FEMALE),
    WOMAN_FOR_MAN(R.string.a_woman_looking_for_a_man, Gender.FEMALE, Gender.MALE),
    MAN_FOR_MAN(R.string.a_man_looking_for_a_man, Gender.MALE, Gender.MALE),
    WOMAN_FOR_WOMAN(R.string.a_woman_looking_for_a_woman, Gender.FEMALE, Gender.FEMALE);

    private final int resId;
    private final Gender gender;
    private final Gender targetGender;

    LookingFor(@StringRes int resId, Gender gender, Gender targetGender) {
        this.resId = resId;
        this.gender = gender;
        this.targetGender = targetGender;
    }

    public int getResId() {
        return resId;
    }

    public Gender getGender() {
        return gender;
    }

    public Gender getTargetGender() {
        return targetGender;
    }

    /**
     * Scans the four constants in order. For example, (FEMALE, null) becomes (FEMALE, FEMALE) and
     * returns WOMAN_FOR_WOMAN. If no constant matches, MAN_FOR_WOMAN is returned.
     */
    public static LookingFor getByGender(Gender gender, Gender targetGender) {
        if (gender == null) {
            gender = Gender.MALE;
        }
        if (targetGender == null) {
            targetGender = Gender.FEMALE;
        }

        for (LookingFor lookingFor : LookingFor.values()) {
            if (lookingFor.gender.equals(gender) && lookingFor.targetGender.equals(targetGender)) {
                return lookingFor;
            }
        }
        return MAN_FOR_WOMAN;
    }
}
