package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.Map;

/**
 * Analytics values the server keeps for the current user.
 */
public class AnalyticsData {

    /**
     * Filled by Gson from the server's answer, with string keys and values.
     */
    @Expose
    private Map<String, String> values;
}
