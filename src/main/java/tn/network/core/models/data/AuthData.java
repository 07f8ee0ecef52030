package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * What login, auto-login, token refresh and registration return: the tokens of the new session,
 * the user's id and whether the registration funnel is done.
 */
public class AuthData {

    @Expose
    private String accessToken;

    @Expose
    private String refreshToken;

    @Expose
    private String userId;

    /**
     * A boolean missing from the answer stays false, so an answer without it reads as a funnel not
     * done.
     */
    @Expose
    private boolean funnelCompleted;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFunnelCompleted() {
        return funnelCompleted;
    }
}
