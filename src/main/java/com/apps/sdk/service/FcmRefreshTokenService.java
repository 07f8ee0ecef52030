/*
 * When Firebase refreshes the instance ID token, reads the current token and passes it to the
 * application's push message manager through sendGCMRegId for registration.
 */
package com.apps.sdk.service;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmRefreshTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Debug.logD("FcmRefreshTokenService", "onTokenRefresh()");

        String token = FirebaseInstanceId.getInstance().getToken();

        DatingApplication application = (DatingApplication) getApplication();
        application.getPushMessageManager().sendGCMRegId(token);
    }
}
