package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Location suggestions for the text typed.
 */
public class Location {

    @Expose
    private List<String> locations;

    /**
     * Null when the JSON has no "locations".
     */
    public List<String> getLocations() {
        return locations;
    }
}
