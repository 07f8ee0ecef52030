package tn.phoenix.api;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * The client's session: the tokens login returns (stored by StorageManager so the next start can
 * reuse them) and the device and app identifiers the actions send.
 */
public class ServerSession {

    @Expose
    private String accessToken;

    @Expose
    private String refreshToken;

    @Expose
    private String userId;

    private String deviceId;
    private String deviceIDMultisite;
    private String deviceIDHex;
    private String bundleId;
    private String appVersion;

    /**
     * True while the session holds an access token.
     */
    public boolean isAlive() {
        // TextUtils.isEmpty treats null and "" alike, so a cleared token and an empty one both
        // mean no session.
        return !TextUtils.isEmpty(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIDMultisite() {
        return deviceIDMultisite;
    }

    public String getDeviceIDHex() {
        return deviceIDHex;
    }

    public void setDeviceIDHex(String deviceIDHex) {
        this.deviceIDHex = deviceIDHex;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Forgets the tokens and the user; the device identifiers stay.
     */
    public void clearTokens() {
        accessToken = null;
        refreshToken = null;
        userId = null;
    }
}
