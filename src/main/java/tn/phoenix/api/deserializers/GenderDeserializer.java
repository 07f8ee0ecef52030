/*
 * Maps a JSON gender value to Gender by trying three lookups in turn: a lower-cased name, then the
 * abbreviation, then a numeric index. Each failed step prints its stack trace before the next one
 * is tried. Arrays, objects and JSON null give null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.network.core.models.data.profile.Gender;

public class GenderDeserializer implements JsonDeserializer<Gender> {

    @Override
    public Gender deserialize(JsonElement json,
                              Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            try {
                // The text is lower-cased first, so the lookup sees "male" for "MALE".
                return Gender.valueOfName(json.getAsString().toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return valueOfAbbr(json.getAsString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return valueOfIndex(json.getAsInt());
                }
            }
        }
        return null;
    }

    /**
     * Any text other than the two abbreviations, including null, gives MALE.
     */
    public static Gender valueOfAbbr(String abbr)  {
        if (Gender.MALE.getAbbr().equals(abbr)) {
            return Gender.MALE;
        } else if (Gender.FEMALE.getAbbr().equals(abbr)) {
            return Gender.FEMALE;
        }
        return Gender.MALE;
    }

    /**
     * Index 1 is MALE and 2 is FEMALE; every other number, including 0, gives MALE.
     */
    public static Gender valueOfIndex(int index) {
        switch (index) {
            case 1:
                return  Gender.MALE;
            case 2:
                return  Gender.FEMALE;
        }
        return Gender.MALE;
    }

}
