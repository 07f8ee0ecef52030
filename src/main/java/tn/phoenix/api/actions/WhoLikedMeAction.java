/*
 * Requests one page of the users who liked the current user with a GET; the page number fixed at
 * construction is the only parameter, so each page needs its own action.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.WhoLikedMeData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

/**
 * Loads a page of the users who liked the current user.
 */
public class WhoLikedMeAction extends ServerAction<ServerResponse<WhoLikedMeData>> {

    private final int page;

    public WhoLikedMeAction(int page) {
        this.page = page;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The int is boxed and sent unchanged, with no range check, so zero or negative pages go
        // out as they are.
        params.put("page", new SingleParamValue<Object>(page));
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/userLikes/whoLikedMe";
    }
}
