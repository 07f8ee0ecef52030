package tn.network.core.models.data.funnel;

import com.google.gson.annotations.Expose;

/**
 * An example of the location format the site expects.
 */
public class ExampleLocationData {

    /**
     * Null when the server sends no example.
     */
    @Expose
    private String exampleLocation;

    public String getExampleLocation() {
        return exampleLocation;
    }
}
