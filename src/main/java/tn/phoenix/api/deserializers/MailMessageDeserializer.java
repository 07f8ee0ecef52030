/*
 * Turns a mail-message JSON object into the model class chosen by its "msgType" string. Video and
 * image types get their own subclasses, and every other type gets the base class. A Gson built on
 * first use does the field binding. The parsed type is then stored on the message, and JSON null
 * yields null.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tn.network.core.models.data.ImageMailMessagePhoenix;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.VideoMailMessagePhoenix;
import tn.network.core.models.data.chatrooms.MailType;
import tn.phoenix.api.GsonConfig;

public class MailMessageDeserializer implements JsonDeserializer<MailMessagePhoenix> {

    /**
     * Created on the first call and shared by every instance of this deserializer.
     */
    private static Gson gson;

    @Override
    public MailMessagePhoenix deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        if (gson == null) {
            gson = GsonConfig.createGson(MailMessagePhoenix.class);
        }

        JsonObject jsonObj = json.getAsJsonObject();

        String type = jsonObj.get("msgType").getAsString();

        MailType messageType = MailType.createFromString(type);

        MailMessagePhoenix message;

        // Only IMB_VIDEO and IMB_IMAGE pick a subclass; every other MailType value binds to
        // MailMessagePhoenix.
        switch (messageType) {
            case IMB_VIDEO:
                message = gson.fromJson(json, VideoMailMessagePhoenix.class);
                break;
            case IMB_IMAGE:
                message = gson.fromJson(json, ImageMailMessagePhoenix.class);
                break;
            default:
                message = gson.fromJson(json, MailMessagePhoenix.class);
                break;
        }

        // Set after binding, so the enum parsed from "msgType" replaces anything Gson put in that
        // property.
        message.setMessageType(messageType);

        return message;
    }
}
