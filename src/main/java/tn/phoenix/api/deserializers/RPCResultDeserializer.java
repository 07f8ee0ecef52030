/*
 * Builds an RPCResult envelope and, when the requested type is generic such as RPCResult<T>, binds
 * its payload to T. An object is bound as the envelope, and its "data" member becomes the payload.
 * A JSON array yields a fresh envelope, is bound whole as the payload and sets status SUCCESS. A
 * non-generic target returns the envelope without setting data.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tn.network.core.rpc.RPCResult;
import tn.phoenix.api.GsonConfig;

public class RPCResultDeserializer implements JsonDeserializer<RPCResult> {

    private static Gson gson;

    @Override
    public RPCResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        // Shared Gson built on the first call; it binds both the envelope and the payload.
        if (gson == null) gson = GsonConfig.createGson(RPCResult.class);

        RPCResult result;

        if (json.isJsonObject()) {
            result = gson.fromJson(json, RPCResult.class);
        } else {
            result = new RPCResult();
        }

        // A raw RPCResult type carries no type argument, so the payload step is skipped.
        if (typeOfT != null && typeOfT instanceof ParameterizedType) {

            Type[] typeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments();

            if (typeArguments != null && typeArguments.length > 0) {

                Type type = typeArguments[0];

                JsonElement bodyJson;

                if (json.isJsonObject() && json.getAsJsonObject().has("data")) {
                    bodyJson = json.getAsJsonObject().get("data");
                } else {
                    // Without "data", the whole element is the payload, so an object without that
                    // key binds its own fields as T.
                    bodyJson = json;
                }

                try {
                    if (json.isJsonArray()) {
                        // A bare array has no status field, so success is set explicitly; objects
                        // keep the status Gson bound from the envelope.
                        result.setStatus(RPCResult.Status.SUCCESS);
                    }
                    //noinspection unchecked
                    result.setData(gson.fromJson(bodyJson, type));
                } catch (final Exception e) {
                    // Data that does not fit the requested type makes the call an error; the rest
                    // of the envelope is kept.
                    e.printStackTrace();
                    result.setStatus(RPCResult.Status.ERROR);
                }
            }
        }

        return result;
    }
}
