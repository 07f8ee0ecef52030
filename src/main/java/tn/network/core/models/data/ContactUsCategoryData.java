package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.Map;

/**
 * A contact-us category: its title and its subjects by id.
 */
public class ContactUsCategoryData {

    @Expose
    private String title;

    @Expose
    private Map<String, ContactUsSubjectData> subjects;

    public String getTitle() {
        return title;
    }

    /**
     * Keyed by subject id; null when the JSON has no "subjects".
     */
    public Map<String, ContactUsSubjectData> getSubjects() {
        return subjects;
    }
}
