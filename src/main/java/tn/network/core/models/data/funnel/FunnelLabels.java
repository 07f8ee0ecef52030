package tn.network.core.models.data.funnel;

import com.google.gson.annotations.Expose;

/**
 * Titles of the property ids of the default search parameters, indexed by id.
 */
public class FunnelLabels {

    /**
     * Each array is indexed by property id: the title of id 2 is element 2. An id at or past the
     * length has no title.
     */
    @Expose
    private String[] naughtyMode;

    @Expose
    private String[] religion;

    @Expose
    private String[] race;

    @Expose
    private String[] photoLevel;

    public String[] getNaughtyMode() {
        return naughtyMode;
    }

    public String[] getReligion() {
        return religion;
    }

    public String[] getRace() {
        return race;
    }

    public String[] getPhotoLevel() {
        return photoLevel;
    }
}
