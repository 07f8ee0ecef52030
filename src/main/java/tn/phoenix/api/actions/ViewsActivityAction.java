package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserActivitiesData;

/**
 * Lists the users who viewed the current user's profile, each with the time of the view.
 */
public class ViewsActivityAction extends ServerAction<ServerResponse<UserActivitiesData>> {

    /**
     * No parameters are added, so a plain GET returns every view with its time.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/activity/views";
    }
}
