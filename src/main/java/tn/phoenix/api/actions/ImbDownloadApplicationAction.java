/*
 * Requests a download target at a URL chosen by one of two factory methods: either the autologin
 * path found inside a response body, or the redirect from a response's meta.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ImbDownloadApplicationData;
import tn.network.core.models.data.ServerResponse;

public class ImbDownloadApplicationAction extends ServerAction<ServerResponse<ImbDownloadApplicationData>> {

    private ImbDownloadApplicationAction() {}

    private String actionUrl;

    private static final String BASE_URL = "/site/autologin";


    /**
     * Keeps the body from the first autologin path to its end. body must contain that path,
     * because indexOf returns -1 otherwise and substring then throws.
     */
    public static ImbDownloadApplicationAction getInitDownloadAction(String body) {
        ImbDownloadApplicationAction action = new ImbDownloadApplicationAction();
        int startUrlIndex = body.indexOf(BASE_URL);
        action.actionUrl = body.substring(startUrlIndex);
        return action;
    }

    public static ImbDownloadApplicationAction getRedirectToDownloadAction(ServerResponse.Meta meta) {
        ImbDownloadApplicationAction action = new ImbDownloadApplicationAction();
        action.actionUrl = meta.getRedirect();
        return action;
    }

    @Override
    public String getUrl() {
        return actionUrl;
    }
}
