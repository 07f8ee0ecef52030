package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.MatchesData;

/**
 * Lists the users who liked the current user back.
 */
public class MatchesAction extends ServerAction<ServerResponse<MatchesData>> {

    /**
     * A parameterless GET that returns every match at once.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/userLikes/matches";
    }
}
