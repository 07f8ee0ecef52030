/*
 * Builds the request that blocks one profile: onRequestCreate sends the profile's id as "id" to
 * the block path, and getType is not overridden, so the inherited request type applies.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

/**
 * Blocks a user: the server stops their messages and activities to the current user.
 */
public class BlockUserAction extends ServerAction<ServerResponse> {

    private final Profile user;

    public BlockUserAction(Profile user) {
        this.user = user;
    }

    public Profile getUser() {
        return user;
    }

    public String getUserId() {
        // A null profile gives a null id instead of throwing, so the request still carries an "id"
        // parameter, with no value.
        return user == null ? null : user.getId();
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("id", new SingleParamValue<Object>(getUserId()));
    }

    @Override
    public String getUrl() {
        return "/activity/block";
    }
}
