/*
 * Fills a PaymentVariantData from a payment-variant object, reading the payment way from "ppType",
 * the actions from "action" and the url from "url". Each key is optional: a missing or null
 * "ppType" means MOB_SITE, a missing or null "action" gives an empty list, and a missing "url"
 * leaves the url unset. A shared Gson built on first use converts "ppType" into the PaymentWay
 * enum.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.payment.PaymentWay;
import tn.phoenix.api.GsonConfig;

public class PaymentVariantDataDeserializer implements JsonDeserializer<PaymentVariantData> {

    private static Gson gson;

    @Override
    public PaymentVariantData deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

        PaymentVariantData data = new PaymentVariantData();

        if (gson == null) {
            gson = GsonConfig.createGson(PaymentVariantData.class);
        }

        // Both lookups, and the one for "url" below, require the input to be a JSON object.
        JsonElement actionsEl = json.getAsJsonObject().get("action");
        JsonElement ppTypeEl = json.getAsJsonObject().get("ppType");

        if (json.isJsonNull() || ppTypeEl == null || ppTypeEl.isJsonNull()) {
            data.setPaymentWay(PaymentWay.MOB_SITE);
        } else {
            data.setPaymentWay(gson.fromJson(ppTypeEl, PaymentWay.class));
        }

        // "action" may be a single string or an array: "buy" gives ["buy"], and ["buy", "renew"]
        // gives both in order. An object value matches no branch, and the actions are then not set
        // here.
        if (actionsEl == null || actionsEl.isJsonNull()) {
            data.setActions(Collections.<String>emptyList());
        } else if (actionsEl.isJsonPrimitive()) {

            List<String> actions = Collections.singletonList(actionsEl.getAsString());
            data.setActions(actions);
        } else if (actionsEl.isJsonArray()) {

            JsonArray actionsJsonArray = actionsEl.getAsJsonArray();
            List<String> actions = new ArrayList<String>();

            // Each item must be a primitive; getAsString throws on a nested array or object.
            for (int i = 0; i < actionsJsonArray.size(); i++) {
                String action = actionsJsonArray.get(i).getAsString();
                actions.add(action);
            }

            data.setActions(actions);
        }

        JsonElement urlEl = json.getAsJsonObject().get("url");
        if (urlEl != null) {
            // A url that cannot be read as a string, such as JSON null or an object, is logged,
            // and the url stays unset instead of failing the whole variant.
            try {
                data.setUrl(urlEl.getAsString());
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
