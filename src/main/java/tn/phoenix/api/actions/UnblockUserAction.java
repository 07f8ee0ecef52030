/*
 * Builds the request that unblocks one profile: the same "id" parameter as the block request goes
 * to the unblock path, and the request type is the inherited one.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

/**
 * Unblocks a user blocked before.
 */
public class UnblockUserAction extends ServerAction<ServerResponse> {

    private final Profile user;

    public UnblockUserAction(Profile user) {
        this.user = user;
    }

    public String getUserId() {
        // A null profile gives a null id instead of throwing, so "id" is still sent, with no
        // value.
        return user == null ? null : user.getId();
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("id", new SingleParamValue<Object>(getUserId()));
    }

    @Override
    public String getUrl() {
        return "/activity/unblock";
    }
}
