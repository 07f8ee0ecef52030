package tn.phoenix.api.actions.askfor;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserActivitiesData;
import tn.phoenix.api.actions.ServerAction;

/**
 * Lists the users who asked the current user for something (a photo), each with the kind of request
 * and its time.
 */
public class AskForActivityAction extends ServerAction<ServerResponse<UserActivitiesData>> {

    /**
     * No parameters are added, so a plain GET returns every request with its kind and time.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/activity/askForList";
    }
}
