/*
 * Sets the account's safe mode by sending the enum constant's name in lower case to a fixed
 * endpoint, after the base class has added its own parameters.
 */
package tn.phoenix.api.actions;

import java.util.Locale;
import java.util.Map;

import tn.network.core.models.data.SafeMode;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class ChangeSafeModeAction extends ServerAction<ServerResponse> {

    private SafeMode mode;

    public ChangeSafeModeAction(SafeMode mode) {
        this.mode = mode;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params,
                                ServerSession session) {
        super.onRequestCreate(params, session);
        params.put("safeMode", new SingleParamValue<Object>(mode.name().toLowerCase(Locale.ROOT)));
    }

    @Override
    public String getUrl() {
        return "/safeMode/set";
    }

}
