package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserActivitiesData;

/**
 * Lists the users who winked at the current user, each with the time of the wink.
 */
public class WinksActivityAction extends ServerAction<ServerResponse<UserActivitiesData>> {

    /**
     * No parameters are added, so a plain GET returns every wink with its time.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/activity/winks";
    }
}
