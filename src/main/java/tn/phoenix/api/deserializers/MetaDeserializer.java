/*
 * Builds a ServerResponse.Meta from an int "code", an optional "redirect" string and an optional
 * "description" object. The description is flattened into a map from key to string array. Nested
 * description objects are walked recursively, and their arrays are merged into the same map, so
 * nested keys share one flat namespace. A Gson limited to @Expose fields, built lazily per
 * instance, converts the arrays.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;

public class MetaDeserializer implements JsonDeserializer<ServerResponse.Meta> {

    /**
     * An instance field, unlike the static ones in the other deserializers, so each
     * MetaDeserializer builds its own Gson.
     */
    private Gson gson;

    @Override
    public ServerResponse.Meta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


        if (json.isJsonNull()) return null;

        if (gson == null) initGson();

        JsonObject jsonObject = json.getAsJsonObject();

        JsonElement code = jsonObject.get("code");
        JsonElement redirect = jsonObject.get("redirect");
        // "description" must be an object or absent for this cast to succeed.
        JsonObject description = (JsonObject) jsonObject.get("description");

        // A non-primitive code, such as JSON null or an object, becomes 0; {"code": 200} gives
        // 200.
        int _code = code.isJsonPrimitive() ? code.getAsInt() : 0;

        String _redirect = redirect != null ? redirect.getAsString() : null;

        // A missing description gives a null map rather than an empty one.
        HashMap<String, String[]> _description = description != null ? parseDescriptions(description) : null;
        return new ServerResponse.Meta(_code, _redirect, _description);
    }


    /**
     * Example: {"email": ["bad"], "profile": {"age": ["too young"]}} yields {"email": ["bad"],
     * "age": ["too young"]}. Because putAll merges nested keys into one map, a later key with the
     * same name overwrites an earlier one. Primitive values are skipped.
     */
    private HashMap<String, String[]> parseDescriptions(JsonObject elements) {

        HashMap<String, String[]> descriptionMap = new HashMap<String, String[]>();

        for (Map.Entry<String, JsonElement> entry : elements.entrySet()) {

            if (entry.getValue().isJsonArray()) {

                descriptionMap.put(entry.getKey(), convertJsonArrayToStringArray(entry.getValue().getAsJsonArray()));
            } else if (entry.getValue().isJsonObject()) {

                if (entry.getValue().getAsJsonObject().entrySet() != null) {
                    descriptionMap.putAll(parseDescriptions(entry.getValue().getAsJsonObject()));
                } else {
                    descriptionMap.putAll(parseElementAsArrays(entry.getValue()));
                }
            }
        }

        return descriptionMap;
    }

    private HashMap<String, String[]> parseElementAsArrays(JsonElement element) {

        Type type = new TypeToken<HashMap<String, String[]>>() {
        }.getType();
        return gson.fromJson(element, type);
    }

    /**
     * Gson binds each item as a String, so numbers become their text: [1, "x"] gives {"1", "x"}.
     * An empty array gives an empty array.
     */
    private String[] convertJsonArrayToStringArray(JsonArray jsonArray) {

        Type listType = new TypeToken<List<String>>() {
        }.getType();

        List<String> stringList = gson.fromJson(jsonArray, listType);

        String[] stringArray = new String[stringList.size()];
        stringList.toArray(stringArray);

        return stringArray;
    }

    private void initGson() {
        GsonBuilder builder = new GsonBuilder();
        // Only @Expose-annotated fields take part in reflective binding; the string list and map
        // conversions done here do not depend on it.
        builder.excludeFieldsWithoutExposeAnnotation();
        this.gson = builder.create();

    }
}
