package tn.network.core.models.data.flirtcast;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A category of flirtcast messages: its id, title and subjects.
 */
public class FlirtCastCategory {

    @Expose
    private String id;

    @Expose
    private String title;

    /**
     * Null when the JSON carries no subjects list.
     */
    @Expose
    private List<FlirtCastSubject> subjects;
}
