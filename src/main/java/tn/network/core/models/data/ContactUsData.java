package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.Map;

/**
 * The contact-us form: categories by id, and the category to preselect.
 */
public class ContactUsData {

    @Expose
    private Map<String, ContactUsCategoryData> categories;

    @Expose
    private String selectedCategoryId;

    /**
     * Keyed by category id; null when the JSON has no "categories".
     */
    public Map<String, ContactUsCategoryData> getCategories() {
        return categories;
    }

    /**
     * Null when the JSON names no category to preselect.
     */
    public String getSelectedCategoryId() {
        return selectedCategoryId;
    }
}
