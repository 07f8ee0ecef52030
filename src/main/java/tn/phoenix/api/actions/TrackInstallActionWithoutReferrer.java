/*
 * Posts an install with only the parameters the base class adds. Unlike TrackInstallAction, it
 * sends neither advPlace nor appsflyerTracking.
 */
package tn.phoenix.api.actions;

import android.content.Context;

import java.util.Map;

import tn.network.core.okhttp.ParamValue;
import tn.phoenix.api.ServerSession;

public class TrackInstallActionWithoutReferrer extends BaseTrackInstallAction {

    public TrackInstallActionWithoutReferrer(Context context) {
        super(context);
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        addBaseRequestParams(params, session);
    }
}
