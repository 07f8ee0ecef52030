/*
 * Fetches the account's notification subscriptions with a GET request that sends no parameters to
 * a fixed endpoint, and reads the reply as NotificationSubscriptionsData.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.notification.NotificationSubscriptionsData;

public class NotificationSubscriptionsAction extends ServerAction<ServerResponse<NotificationSubscriptionsData>> {

	@Override
	public String getUrl() {
		return "/mobApp/account/subscriptions";
	}

	@Override
	public RequestType getType() {
		return RequestType.GET;
	}

}
