/*
 * Gathers app and device facts into the parameters of an install-tracking request sent to a fixed
 * endpoint and marked secure. Callers set the advertising id and the debug, root and emulator
 * flags through setters before the request is built, and subclasses call addBaseRequestParams to
 * fill these shared parameters. The remaining values come from the PackageManager, the
 * ServerSession and the system settings at the moment of that call.
 */
package tn.phoenix.api.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public abstract class BaseTrackInstallAction extends ServerAction<ServerResponse> {

	private Context context;
	private String adid;
	private boolean isDebug;
	private boolean isRoot;
	private boolean isEmulator;

	public BaseTrackInstallAction(Context context) {
		this.context = context;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * Fills params in a fixed order inside one try block. If the package lookup or the UTF-8
	 * encoding fails, the catch stops the fill midway, and params keeps only the entries put
	 * before the failure. For example, a failed getPackageInfo leaves params empty.
	 */
	protected void addBaseRequestParams(Map<String, ParamValue<?>> params, ServerSession session) {
		try {
			final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			params.put("appVersion", new SingleParamValue<Object>(pi.versionName));
			params.put("bundleId", new SingleParamValue<Object>(pi.packageName));
			params.put("os", new SingleParamValue<Object>("android"));
			params.put("deviceType", new SingleParamValue<Object>("android"));
			// The device id and the migrated id are sent only when non-empty, but deviceIdHex is
			// put without any check.
			String deviceID = session.getDeviceId();
			if (!TextUtils.isEmpty(deviceID)) {
				params.put("deviceId", new SingleParamValue<Object>(deviceID));
			}
			String multisiteDeviceId = session.getDeviceIDMultisite();
			if (!TextUtils.isEmpty(multisiteDeviceId)) {
				params.put("migratedDeviceId", new SingleParamValue<Object>(multisiteDeviceId));
			}
			// adid stays null unless setAdid was called first, and then no idfa parameter is sent.
			if (!TextUtils.isEmpty(adid)) {
				params.put("idfa", new SingleParamValue<Object>(adid));
			}
			params.put("deviceIdHex", new SingleParamValue<Object>(session.getDeviceIDHex()));


            long firstInstallTime;
            // firstInstallTime exists only from API 9, the release after Froyo.
            if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                firstInstallTime = pi.firstInstallTime;
            } else {
                // No firstInstallTime before API 9: fall back to the APK's modification time
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pi.packageName, 0);
                // File.lastModified returns 0 when the file cannot be read, so firstInstallTime
                // may be sent as 0 on this path.
                String sourceDir = applicationInfo.sourceDir;
                File file = new File(sourceDir);
                firstInstallTime = file.lastModified();
            }
            params.put("firstInstallTime", new SingleParamValue<Object>(firstInstallTime));
			// The Android id is put as returned, with no empty check.
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			params.put("internalDeviceIdentifier", new SingleParamValue<Object>(androidId));
			// test is sent only in debug mode, while isRoot and isEmulator are always sent, as "1"
			// or "0".
			if(isDebug) {
				params.put("test", new SingleParamValue<Object>("1"));
			}
			if (isRoot) {
				params.put("isRoot", new SingleParamValue<Object>("1"));
			} else {
				params.put("isRoot", new SingleParamValue<Object>("0"));
			}
			if (isEmulator) {
				params.put("isEmulator", new SingleParamValue<Object>("1"));
			} else {
				params.put("isEmulator", new SingleParamValue<Object>("0"));
			}

            // The release string is URL-encoded here, so a value like "4.4.2" passes unchanged
            // while a space would become "+".
            String osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            params.put("osVersion", new SingleParamValue<Object>(osVersion));

        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public void setEmulator(boolean isEmulator) {
		this.isEmulator = isEmulator;
	}

	public String getAdid() {
		return adid;
	}

	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * Reports the request as secure, the same as LoginAction does.
	 */
	@Override
	public boolean isSecure() {
		return true;
	}

	@Override
	public String getUrl() {
		return "/track/installAndroid";
	}
}
