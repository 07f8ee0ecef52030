/*
 * Posts an install. It adds advPlace=facebook when the referrer contains fb=1, always adds
 * appsflyerTracking, and then lets the base class add its own parameters.
 */
package tn.phoenix.api.actions;

import android.content.Context;

import java.util.Map;

import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class TrackInstallAction extends BaseTrackInstallAction {

    private String referrer;
    private String afReferrer;

    public TrackInstallAction(Context context, String referrer, String afReferrer) {
        super(context);
        this.referrer = referrer;
        this.afReferrer = afReferrer;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // referrer must not be null here. This is a plain substring test, so a referrer such as
        // utm=x&fb=1 matches.
        if (referrer.contains("fb=1")) {
            params.put("advPlace", new SingleParamValue<String>("facebook"));
        }
        params.put("appsflyerTracking", new SingleParamValue<String>(afReferrer));
        addBaseRequestParams(params, session);
    }
}
