// Stand-in for the Firebase token-refresh service (Firebase is not to be had here): a plain
// service whose onTokenRefresh a subclass overrides; nothing outside this machine calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
