package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * A subject of a contact-us category.
 */
public class ContactUsSubjectData {

    @Expose
    private String title;

    /**
     * Null when the JSON has no "title".
     */
    public String getTitle() {
        return title;
    }
}
