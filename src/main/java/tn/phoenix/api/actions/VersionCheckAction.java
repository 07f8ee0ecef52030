/*
 * Sends the bundle id in a GET request to the minimum-version endpoint and expects version data
 * back.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.VersionCheckData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class VersionCheckAction extends ServerAction<ServerResponse<VersionCheckData>> {
    private String bundleId;

    public VersionCheckAction(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // The base class's hook runs first and the bundle id is put after it, so this value
        // replaces any "bundle" key the base added.
        super.onRequestCreate(params, serverSession);
        params.put("bundle", new SingleParamValue<>(bundleId));
    }

    @Override
    public String getUrl() {
        return "/app/getMinAppVersion";
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }
}
