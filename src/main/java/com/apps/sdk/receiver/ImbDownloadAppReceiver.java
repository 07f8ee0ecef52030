/*
 * Handles a DownloadManager broadcast: only when the finished download ID matches the one saved in
 * preferences does it hide the downloading dialog, clear the saved install data and open the
 * downloaded package file with an ACTION_VIEW intent.
 */
package com.apps.sdk.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.manager.PreferenceManager;

public class ImbDownloadAppReceiver extends BroadcastReceiver {
    public static final String APK_FILE_TYPE_KEY = "application/vnd.android.package-archive";

    @Override
    public void onReceive(Context context, Intent intent) {
        DatingApplication application = ((DatingApplication) context.getApplicationContext());
        PreferenceManager preferenceManager = application.getPreferenceManager();
        long currentDownloadingID = preferenceManager.getCrossImbAppDownloadId();
        // A missing extra reads as 0, which matches only if the saved ID is also 0.
        long downloadFinishedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        if (downloadFinishedID == currentDownloadingID) {
            application.getDialogHelper().hideApplicationIsDownloadingDialog();
            // Clearing the saved data does not change currentDownloadingID, which was copied
            // beforehand and is still used below.
            preferenceManager.resetCrossImbInstallData();

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(currentDownloadingID);
            // With no file URI the dialog is already hidden and the saved data cleared, but no
            // installer opens.
            if (uri == null) {
                return;
            }

            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, APK_FILE_TYPE_KEY);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
