/*
 * Handles taps on cross-promotion links by sending the link to the server and acting on the
 * redirect in the answer. processClickedLink shows the downloading dialog and registers this
 * object for ImbDownloadApplicationAction answers. onServerAction then starts a DownloadManager
 * download, opens a store address, or sends a follow-up action and waits for the next answer.
 * finish removes the registration and hides the dialog; on the download path only the registration
 * is removed and the dialog stays up.
 */
package com.apps.sdk.util.linkMovementMethods;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.manager.PreferenceManager;
import com.apps.sdk.util.Debug;

import tn.network.core.models.data.ServerResponse;
import tn.phoenix.api.actions.ImbDownloadApplicationAction;

/**
 * Links of cross-promotion ("crossImb") messages. A tap sends the link to the server, which
 * answers with a redirect: an .apk address is downloaded (ImbDownloadAppReceiver installs it when
 * the download completes), a store address is opened, any other address is asked for again.
 * The package name ("id") and install referrer ("referrer") of the address are kept for
 * PackageInstalledReceiver.
 */
public class CrossImbLinkMovementMethod extends DatingLinkMovementMethod {

    private static final String TAG = "CrossImbLinkMovementMethod";
    private static final String APK_EXTENSION = ".apk";
    private static final String MARKET_SCHEME = "market";
    private static final String PLAY_STORE_HOST = "play.google.com";
    private static final String PARAM_PACKAGE = "id";
    private static final String PARAM_REFERRER = "referrer";

    /**
     * The application context must be a DatingApplication, or this cast throws ClassCastException.
     */
    private final DatingApplication application;

    public CrossImbLinkMovementMethod(Context context) {
        this.application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    protected void processClickedLink(String link) {
        application.getDialogHelper().showApplicationIsDownloadingDialog();
        // Registered before the action runs, so its answer reaches onServerAction.
        application.getNetworkManager().registerServerAction(this, ImbDownloadApplicationAction.class);
        try {
            application.getNetworkManager().executePhoenixAction(ImbDownloadApplicationAction.getInitDownloadAction(link));
        } catch (StringIndexOutOfBoundsException e) {
            // Not a link of the server's download path: open it as it is.
            finish();
            openUri(Uri.parse(link));
        }
    }

    public void onServerAction(ImbDownloadApplicationAction action) {
        ServerResponse response = action.getResponse();
        // A missing response or meta counts as no redirect, and the flow ends with the default
        // error.
        String redirect = response != null && response.getMeta() != null ? response.getMeta().getRedirect() : null;
        if (TextUtils.isEmpty(redirect)) {
            finish();
            application.getDialogHelper().showDefaultError();
            return;
        }
        Uri uri = Uri.parse(redirect);
        String path = uri.getPath();
        // Lower-casing the path means a name such as APP.APK is also taken as a download.
        if (path != null && path.toLowerCase().endsWith(APK_EXTENSION)) {
            rememberInstallData(uri);
            download(uri);
            // The downloading dialog stays until ImbDownloadAppReceiver sees the download end.
            application.getNetworkManager().unregisterServerAction(this, ImbDownloadApplicationAction.class);
        } else if (MARKET_SCHEME.equals(uri.getScheme()) || PLAY_STORE_HOST.equals(uri.getHost())) {
            rememberInstallData(uri);
            finish();
            openUri(uri);
        } else {
            // Any other address is requested again from the response meta. The registration stays,
            // so each answer comes back here until an .apk, a store address or an empty redirect
            // ends the loop.
            application.getNetworkManager().executePhoenixAction(
                    ImbDownloadApplicationAction.getRedirectToDownloadAction(response.getMeta()));
        }
    }

    /**
     * Only non-empty values are stored, so a value kept from an earlier link stays when this
     * address lacks that parameter.
     */
    private void rememberInstallData(Uri uri) {
        PreferenceManager preferenceManager = application.getPreferenceManager();
        String bundle = uri.getQueryParameter(PARAM_PACKAGE);
        if (!TextUtils.isEmpty(bundle)) {
            preferenceManager.setCrossImbAppInstallBundle(bundle);
        }
        String referrer = uri.getQueryParameter(PARAM_REFERRER);
        if (!TextUtils.isEmpty(referrer)) {
            preferenceManager.setCrossImbAppInstallReferrer(referrer);
        }
    }

    private void download(Uri uri) {
        DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file goes to the public Downloads folder under the address's last path segment, and
        // the id returned by enqueue is kept in preferences.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.setMimeType("application/vnd.android.package-archive");
        long downloadId = downloadManager.enqueue(request);
        application.getPreferenceManager().setCrossImbAppDownloadId(downloadId);
    }

    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.logD(TAG, "No activity for " + uri);
        }
    }

    private void finish() {
        application.getNetworkManager().unregisterServerAction(this, ImbDownloadApplicationAction.class);
        application.getDialogHelper().hideApplicationIsDownloadingDialog();
    }
}
