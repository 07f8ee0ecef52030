package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.Map;

/**
 * Remote config values sent to the server for a user.
 */
public class RemoteConfigData {

    @Expose
    private String userId;

    /**
     * Config keys mapped to string values, sent as one JSON object beside the user id.
     */
    @Expose
    private Map<String, String> data;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
