/*
 * Builds the profile property dictionaries by reading nineteen named keys from one JSON object and
 * turning each value into a list of id and title pairs. A value may be an array, where positions
 * become ids, or an object, where its keys become ids. A missing, null or plain value gives an
 * empty list, so each setter receives a non-null list.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.Property;

public class DictionaryFieldsDeserializer implements JsonDeserializer<ProfilePropertyDictionaries.Fields> {

    @Override
    public ProfilePropertyDictionaries.Fields deserialize(JsonElement json,
                                                          Type typeOfT,
                                                          JsonDeserializationContext context) throws JsonParseException {
        // Throws IllegalStateException if the root is not an object; keys absent from it come back
        // as null from get and so become empty lists.
        JsonObject rootJson = json.getAsJsonObject();
        ProfilePropertyDictionaries.Fields fields = new ProfilePropertyDictionaries.Fields();
        fields.setSexualOrientation(parseProperties(rootJson.get("sexual_orientation")));
        fields.setBuild(parseProperties(rootJson.get("build")));
        fields.setChildren(parseProperties(rootJson.get("children")));
        fields.setDrink(parseProperties(rootJson.get("drink")));
        fields.setEducation(parseProperties(rootJson.get("education")));
        fields.setEyeColor(parseProperties(rootJson.get("eye_color")));
        fields.setGender(parseProperties(rootJson.get("gender")));
        fields.setHairColor(parseProperties(rootJson.get("hair_color")));
        fields.setHeight(parseProperties(rootJson.get("height")));
        fields.setIncome(parseProperties(rootJson.get("income")));
        fields.setLiving(parseProperties(rootJson.get("living")));
        fields.setMaritalStatus(parseProperties(rootJson.get("marital_status")));
        fields.setNaughtyMode(parseProperties(rootJson.get("naughty_mode")));
        fields.setPierced(parseProperties(rootJson.get("pierced")));
        fields.setRace(parseProperties(rootJson.get("race")));
        fields.setReligion(parseProperties(rootJson.get("religion")));
        fields.setSmoke(parseProperties(rootJson.get("smoke")));
        fields.setWeight(parseProperties(rootJson.get("weight")));
        fields.setTattoo(parseProperties(rootJson.get("tattoo")));
        return fields;
    }


    /**
     * For an array, ["Slim","Average"] gives new Property("0", "Slim") and new Property("1",
     * "Average"). For an object, {"3":"Tall"} gives new Property("3", "Tall"), in the object's
     * entry order. A string or number value matches neither branch and also gives an empty list.
     */
    private static List<Property> parseProperties(JsonElement element) {
        List<Property> properties = new ArrayList<>();

        if (element == null || element.isJsonNull()) {
            // missing value gives an empty list
        } else if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                // Each element should be a primitive, because a nested object makes getAsString
                // throw and fails the whole dictionary.
                String title = element.getAsJsonArray().get(i).getAsString();
                properties.add(new Property(String.valueOf(i), title));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> item : element.getAsJsonObject().entrySet()) {
                // Values go through getAsString too, so a numeric value such as 5 is stored as the
                // text "5".
                properties.add(new Property(item.getKey(), item.getValue().getAsString()));
            }
        }
        return properties;
    }

}
