/*
 * Lists the profile attributes the helper code can show, each with a fixed key string that getKey
 * returns. The constant names drive the switch statements in PropertyHelper, while the keys are
 * kept exactly as written, including the trailing underscores on some of them.
 */
package com.apps.sdk.model;

public  enum PropertyType {
    ABOUT_NAME("name"),
    ABOUT_AGE("age"),
    ABOUT_DESCRIPTION("description"),
    ABOUT_LOCATION("location"),
    ABOUT_DRINK("drinker_"),
    ABOUT_EDUCATION("education_"),
    ABOUT_EMPLOYMENT("employment_"),
    ABOUT_FAMILY_STATUS("familystatus_"),
    ABOUT_LOOKING_FOR("looking_for_type_id"),
    ABOUT_POLITICS("politics_"),
    ABOUT_RELIGION("religion_"),
    ABOUT_ORIENTATION("sexuality_"),
    ABOUT_SMOKER("smoker_"),
    ABOUT_BUILD("build_"),
    ABOUT_CHILDREN("children_"),
    ABOUT_HEIGHT("height_"),
    ABOUT_HAIR_COLOR("hair_color"),
    ABOUT_RACE("race"),
    ABOUT_LIVING("living"),
    ABOUT_EYE_COLOR("eye_color"),
    ABOUT_WEIGHT("weight"),
    ABOUT_TATTOO("tattoo"),
    ABOUT_PIERCED("pierced"),
    ABOUT_INCOME("income"),
    ABOUT_PROFESSION("profession"),
    ABOUT_TARGET_GENDER("target_gender");

    private final String key;

    PropertyType(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
