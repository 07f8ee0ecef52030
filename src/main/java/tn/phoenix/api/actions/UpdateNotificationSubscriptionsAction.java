/*
 * Posts notification subscriptions. The list from the data object becomes a Gson tree, is rendered
 * as JSON text, and is sent as the subscriptions parameter. The response is typed to
 * NotificationSubscriptionsData.
 */
package tn.phoenix.api.actions;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.notification.NotificationSubscriptionsData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;

public class UpdateNotificationSubscriptionsAction extends ServerAction<ServerResponse<NotificationSubscriptionsData>> {

    /**
     * Made by GsonConfig.createGson on first use in getGson and then shared by every instance.
     */
    private static Gson gson;
    private NotificationSubscriptionsData notificationSubscriptions;

    public UpdateNotificationSubscriptionsAction(NotificationSubscriptionsData notificationSubscriptions) {
        this.notificationSubscriptions = notificationSubscriptions;
    }

    public static Gson getGson() {
        if (gson == null) {
          gson = GsonConfig.createGson();
        }
        return gson;
    }

    protected JsonElement createGraphObject() {
        return getGson().toJsonTree(notificationSubscriptions.getSubscriptions());
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // Every occurrence of the text null is replaced by an empty quoted string, so {"a":null}
        // becomes {"a":""}.
        String jsonRequest = createGraphObject()
                .toString().replaceAll("null", "\"\"");
        params.put("subscriptions",
               new SingleParamValue<String>(jsonRequest));
    }

    @Override
    public String getUrl() {
        return "/mobApp/account/subscriptions";
    }

}
