/*
 * Turns profile data into display rows for a dating profile screen. fillProperties loads the
 * server's option lists into the static valuesMap and availableCountries, and every later lookup
 * reads that shared state, so it must run before titles can be resolved. getUserInfoValue picks
 * one of two paths: a dictionary-backed Property from getPropertyByType, whose id is matched
 * against valuesMap, or a plain text field such as description, location, age or login.
 * userInfoFromProfile walks an ordered list of types, builds a UserInfoItem for each with an icon,
 * a title and a value, and keeps only rows whose value is non-empty.
 */
package com.apps.sdk.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

import static com.apps.sdk.model.PropertyType.*;

public class PropertyHelper {
    /**
     * Option lists keyed by property type. fillProperties clears it before refilling, and
     * getUserPropertyValue reads it to turn a stored id into a display title; a LinkedHashMap
     * keeps the order in which fillProperties inserts the types.
     */
    public static Map<PropertyType, List<Property>> valuesMap = new LinkedHashMap<>();

    /**
     * Country options searched by getCountryByCode. fillProperties replaces it only when the
     * server sends a non-null list, so an earlier list otherwise stays in place.
     */
    public static List<Property> availableCountries = new ArrayList<>();

    /**
     * Row order used for another member's profile (userProfileInfoDefault).
     */
    private static PropertyType[] DEFAULT_USER_PROPERTIES = {ABOUT_DESCRIPTION, ABOUT_LOCATION, ABOUT_PROFESSION, ABOUT_HEIGHT, ABOUT_BUILD,
            ABOUT_ORIENTATION, ABOUT_FAMILY_STATUS, ABOUT_DRINK, ABOUT_SMOKER, ABOUT_CHILDREN};

    /**
     * Row order used for the user's own profile (ownProfileInfoDefault).
     */
    public static PropertyType[] DEFAULT_OWN_PROPERTIES = {ABOUT_NAME, ABOUT_AGE, ABOUT_PROFESSION, ABOUT_CHILDREN, ABOUT_SMOKER, ABOUT_DRINK,
            ABOUT_FAMILY_STATUS, ABOUT_ORIENTATION, ABOUT_BUILD};

    public static String getUserInfoValue(PropertyType type, Profile user, String valueDefault) {
        Property property = getPropertyByType(type, user);
        // If the profile holds a Property for this type, the dictionary title is used; otherwise
        // the text path runs. Example: ABOUT_DRINK with a null drink falls to the text path, which
        // has no case for it and so returns valueDefault.
        return property != null ? getUserPropertyValue(type, property, valueDefault) : getUserPropertyTextValue(type, user, valueDefault);
    }

    /**
     * Covers only the four types whose value is plain text on the profile; any other type yields
     * valueDefault.
     */
    private static String getUserPropertyTextValue(PropertyType type, Profile user, String valueDefault) {
        String value = null;
        switch (type) {
            case ABOUT_DESCRIPTION:
                value = user.getDescription();
                break;
            case ABOUT_LOCATION:
                value = user.getLocationString();
                break;
            case ABOUT_AGE:
                // Age is computed from the birth date each time, so the profile needs a non-null
                // birthday for this case.
                int age = Utils.getCurrentAgeByBirthDate(user.getBirthday().getTime());
                value = String.valueOf(age);
                break;
            case ABOUT_NAME:
                value = user.getLogin();
                break;
            default:
        }
        // Null and empty strings both give way to valueDefault, which may itself be null.
        if (TextUtils.isEmpty(value)) {
            value = valueDefault;
        }
        return value;
    }

    /**
     * Returns null for types with no case here (name, age, description, location, employment,
     * looking-for, politics), which sends getUserInfoValue to the text path.
     */
    public static Property getPropertyByType(PropertyType type, Profile user) {
        Property property = null;
        switch (type) {
            case ABOUT_BUILD:
                property = user.getBuild();
                break;
            case ABOUT_DRINK:
                property = user.getDrink();
                break;

            case ABOUT_CHILDREN:
                property = user.getChildren();
                break;
            case ABOUT_EDUCATION:
                property = user.getEducation();
                break;
            case ABOUT_HEIGHT:
                property = user.getHeight();
                break;
            case ABOUT_RELIGION:
                property = user.getReligion();
                break;
            case ABOUT_SMOKER:
                property = user.getSmoke();
                break;
            case ABOUT_ORIENTATION:
                property = user.getSexualOrientation();
                break;
            case ABOUT_FAMILY_STATUS:
                property = user.getMaritalStatus();
                break;
            case ABOUT_RACE:
                property = user.getRace();
                break;
            case ABOUT_HAIR_COLOR:
                property = user.getHairColor();
                break;
            case ABOUT_WEIGHT:
                property = user.getWeight();
                break;
            case ABOUT_EYE_COLOR:
                property = user.getEyeColor();
                break;
            case ABOUT_PIERCED:
                property = user.getPierced();
                break;
            case ABOUT_TATTOO:
                // ABOUT_TATTOO reads its own getter and resolves against the tattoo value.
                property = user.getTattoo();
                break;
            case ABOUT_LIVING:
                property = user.getLiving();
                break;
            case ABOUT_PROFESSION:
                property = user.getProfessionProperty();
                break;
            case ABOUT_TARGET_GENDER:
                // Target gender is not stored directly on the profile; it is derived from
                // orientation and the profile's own gender.
                property = Gender.getGenderByOrientation(user.getSexualOrientation(), user.getGender());
                break;
            case ABOUT_INCOME:
                property = user.getIncome();
                break;
            default:
        }
        return property;
    }


    /**
     * Returns valueDefault when the type has no list in valuesMap or no entry matches.
     */
    private static String getUserPropertyValue(PropertyType type, Property property, String valueDefault) {
        String value = valueDefault;
        if (property != null && valuesMap.get(type) != null) {
            List<Property> propertyList = valuesMap.get(type);
            for (Property p : propertyList) {
                // Matches either an entry id or an entry title against the profile's stored id, so
                // a profile holding the title text still resolves. Example: list [{id "1", title
                // "Never"}]; a stored id of "1" or of "Never" both give "Never". The first match
                // wins.
                if (p.getId().equals(property.getId()) || p.getTitle().equals(property.getId())) {
                    value = p.getTitle();
                    break;
                }
            }
        }
        return value;
    }

    public static void fillProperties(ProfilePropertyDictionaries data, Context context) {
        // A null payload leaves both caches untouched; a non-null one always clears valuesMap
        // first, so missing fields leave the map empty.
        if (data != null) {
            valuesMap.clear();
            ProfilePropertyDictionaries.Fields dataFields = data.getFields();
            if (dataFields != null) {
                fillProperty(ABOUT_DRINK, dataFields.getDrink());
                fillProperty(ABOUT_BUILD, dataFields.getBuild());
                fillProperty(ABOUT_CHILDREN, dataFields.getChildren());
                fillProperty(ABOUT_EDUCATION, dataFields.getEducation());
                fillProperty(ABOUT_HEIGHT, dataFields.getHeight());
                fillProperty(ABOUT_FAMILY_STATUS, dataFields.getMaritalStatus());
                fillProperty(ABOUT_RELIGION, dataFields.getReligion());
                fillProperty(ABOUT_ORIENTATION, dataFields.getSexualOrientation());
                fillProperty(ABOUT_SMOKER, dataFields.getSmoke());
                fillProperty(ABOUT_RACE, dataFields.getRace());
                fillProperty(ABOUT_HAIR_COLOR, dataFields.getHairColor());
                fillProperty(ABOUT_TATTOO, dataFields.getTattoo());
                fillProperty(ABOUT_INCOME, dataFields.getIncome());
                fillProperty(ABOUT_PIERCED, dataFields.getPierced());
                fillProperty(ABOUT_EYE_COLOR, dataFields.getEyeColor());
                fillProperty(ABOUT_WEIGHT, dataFields.getWeight());
                fillProperty(ABOUT_LIVING, dataFields.getLiving());
                fillProperty(ABOUT_TARGET_GENDER, dataFields.getTargetGender());
            }
            // Kept apart from the fields block so countries can update even when fields are
            // absent.
            if (data.getAvailableCountries() != null) {
                availableCountries = data.getAvailableCountries();
            }

        }
    }

    /**
     * put replaces any list already stored for the type; a stored null list is later treated the
     * same as no list.
     */
    public static void fillProperty(PropertyType property, List<Property> fieldValueList) {
        valuesMap.put(property, fieldValueList);
    }

    /**
     * Returns 0 for types with no title here (employment, looking-for, politics); createInfoItem
     * passes this value straight to getString, so only types listed here should reach it.
     */
    public static int getPropertyTitleResId(PropertyType type) {
        switch (type) {
            case ABOUT_NAME:
                return R.string.screenname;
            case ABOUT_AGE:
                return R.string.search_user_age;
            case ABOUT_DRINK:
                return R.string.property_title_drink;
            case ABOUT_BUILD:
                return R.string.property_title_build;
            case ABOUT_DESCRIPTION:
                return R.string.about_me;
            case ABOUT_CHILDREN:
                return R.string.property_title_children;
            case ABOUT_EDUCATION:
                return R.string.property_title_education;
            case ABOUT_HEIGHT:
                return R.string.property_title_height;
            case ABOUT_FAMILY_STATUS:
                return R.string.property_title_family_status;
            case ABOUT_RELIGION:
                return R.string.property_title_religion;
            case ABOUT_SMOKER:
                return R.string.property_title_smoker;
            case ABOUT_ORIENTATION:
                return R.string.property_title_orientation;
            case ABOUT_LOCATION:
                return R.string.location;
            case ABOUT_RACE:
                return R.string.property_title_ethnicity;
            case ABOUT_HAIR_COLOR:
                return R.string.property_title_hair_color;
            case ABOUT_TATTOO:
                return R.string.property_title_tattoos;
            case ABOUT_INCOME:
                return R.string.property_title_income;
            case ABOUT_PIERCED:
                return R.string.property_title_piercing;
            case ABOUT_EYE_COLOR:
                return R.string.property_title_eye_color;
            case ABOUT_WEIGHT:
                return R.string.property_title_weight;
            case ABOUT_LIVING:
                return R.string.living;
            case ABOUT_PROFESSION:
                return R.string.profession;
            case ABOUT_TARGET_GENDER:
                return R.string.looking_for;
            default:
        }
        return 0;
    }

    public static int getPropertyDrawableRes(DatingApplication app, PropertyType type) {
        switch (type) {
            case ABOUT_AGE:
                return R.drawable.ic_profile_birth_date;
            case ABOUT_BUILD:
                // The body icon follows the gender of the logged-in user from the user manager,
                // not of the profile being shown.
                return app.getUserManager().getCurrentUser().getGender() == Gender.MALE ? R.drawable.ic_profile_body_male
                        : R.drawable.ic_profile_body_female;
            case ABOUT_CHILDREN:
                return R.drawable.ic_profile_children;
            case ABOUT_DESCRIPTION:
                return R.drawable.ic_profile_description;
            case ABOUT_DRINK:
                return R.drawable.ic_profile_drink;
            case ABOUT_FAMILY_STATUS:
                return R.drawable.ic_profile_marital_status;
            case ABOUT_HEIGHT:
                return R.drawable.ic_profile_hight;
            case ABOUT_ORIENTATION:
                return R.drawable.ic_profile_orientation;
            case ABOUT_SMOKER:
                return R.drawable.ic_profile_smoke;
            case ABOUT_PROFESSION:
                return R.drawable.ic_profile_profession;
            default:
        }
        // Every type without an icon case yields 0.
        return 0;
    }

    public static List<UserInfoItem> ownProfileInfoDefault(final Context context, Profile profile) {
        // Supplies a not-given placeholder, so every own-profile row has a value and none is
        // filtered out.
        return userInfoFromProfile(context, profile, DEFAULT_OWN_PROPERTIES,
                context.getString(R.string.self_profile_property_not_given));
    }

    public static List<UserInfoItem> userProfileInfoDefault(final Context context, Profile profile) {
        // Passes null as the fallback, so empty fields stay empty and userInfoFromProfile drops
        // those rows.
        return userInfoFromProfile(context, profile, DEFAULT_USER_PROPERTIES, null);
    }

    public static List<UserInfoItem> userInfoFromProfile(final Context context, Profile profile, PropertyType[] propertyTypes,
                                                         @Nullable String notGivenText) {
        List<UserInfoItem> infoList = new ArrayList<>();
        for (PropertyType type : propertyTypes) {
            UserInfoItem item = createInfoItem(context, profile, type, notGivenText);
            // Rows with a null or empty value are skipped; output order follows propertyTypes.
            if (!TextUtils.isEmpty(item.getValueText())) {
                infoList.add(item);
            }
        }
        return infoList;
    }

    public static UserInfoItem createInfoItem(Context context, Profile profile, PropertyType type) {
        return createInfoItem(context, profile, type, null);
    }

    public static UserInfoItem createInfoItem(Context context, Profile profile, PropertyType type, @Nullable String notGivenText) {
        // The context's application context must be a DatingApplication for the icon lookup's
        // cast.
        return new UserInfoItem(
                getPropertyDrawableRes((DatingApplication) context.getApplicationContext(), type),
                context.getString(PropertyHelper.getPropertyTitleResId(type)),
                getPropertyValue(type, profile, notGivenText),
                type);
    }

    public static String getPropertyValue(Context ctx, PropertyType item, Profile profile) {
        return getPropertyValue(item, profile, ctx.getString(R.string.self_profile_property_not_given));
    }

    public static String getPropertyValue(PropertyType item, Profile profile, @Nullable String textNoValue) {
        String value;
        // Profession is read from the free-text profession string; every other type takes the
        // getUserInfoValue path.
        if (item == PropertyType.ABOUT_PROFESSION) {
            value = !TextUtils.isEmpty(profile.getProfession()) ? profile.getProfession() : textNoValue;
        } else {
            value = getUserInfoValue(item, profile, textNoValue);
        }
        return value;
    }

    /**
     * Maps ABOUT_NAME and ABOUT_CHILDREN to section header strings; every other type has no entry,
     * and the HashMap keeps no order.
     */
    public static Map<PropertyType, String> getDefaultSectionRules(Context ctx) {
        Map<PropertyType, String> rules = new HashMap<>();
        rules.put(PropertyType.ABOUT_NAME, ctx.getString(R.string.info));
        rules.put(PropertyType.ABOUT_CHILDREN, ctx.getString(R.string.about_me));
        return rules;
    }

    public static Property getCountryByCode(String codeCountry) {
        Property property = null;
        // Linear search by country id; the first match wins.
        for (Property country : availableCountries) {
            if (country.getId().equals(codeCountry)) {
                property = country;
                break;
            }
        }
        if (property == null) {
            // An unknown code still yields a Property, built with the code for both constructor
            // arguments, so callers never get null back.
            property = new Property(codeCountry, codeCountry);
        }
        return property;
    }


}
