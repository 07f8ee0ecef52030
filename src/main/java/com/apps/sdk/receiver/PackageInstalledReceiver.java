/*
 * Forwards a stored install referrer to a cross-promoted app. When a package-added broadcast names
 * the package saved in preferences, it sends that package an install-referrer broadcast carrying
 * the saved referrer string.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.manager.PreferenceManager;

public class PackageInstalledReceiver extends BroadcastReceiver {

    private static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String REFERRER_EXTRA_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        DatingApplication application = (DatingApplication) context.getApplicationContext();
        PreferenceManager prefManager = application.getPreferenceManager();

        String crossImbAppInstallBundle = prefManager.getCrossImbAppInstallBundle();
        // For package broadcasts the intent data is a package URI, whose scheme-specific part is
        // the package name. An empty stored bundle matches no install.
        if (!TextUtils.isEmpty(crossImbAppInstallBundle) && crossImbAppInstallBundle.equals(intent.getData().getSchemeSpecificPart())) {
            String crossImbAppInstallRefferer = prefManager.getCrossImbAppInstallRefferer();

            // Forward the stored install referrer to the freshly installed package
            Intent referrerIntent = new Intent();
            referrerIntent.setAction(INSTALL_REFERRER_ACTION);
            referrerIntent.setPackage(crossImbAppInstallBundle);
            referrerIntent.putExtra(REFERRER_EXTRA_KEY, crossImbAppInstallRefferer);
            // A freshly installed app is in the stopped state until first launch, and without this
            // flag the broadcast would not reach its receivers.
            referrerIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(referrerIntent);
        }
    }
}
