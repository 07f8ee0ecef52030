package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserActivitiesData;

/**
 * Lists the users the current user added to favourites.
 */
public class FavoritesActivityAction extends ServerAction<ServerResponse<UserActivitiesData>> {

    /**
     * No parameters are added, so a plain GET returns the whole favourites list.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/activity/favourites";
    }
}
