package tn.network.core.models.data.reportUser;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import tn.network.core.models.data.Property;

/**
 * The reasons a user can be reported for, and whether (and for which reason) the current user
 * already reported this one.
 */
public class ReportUserReasonsData {

    /**
     * Property ids are strings while chosenReasonId is an int, so matching the two needs a
     * conversion.
     */
    @Expose
    private ArrayList<Property> reasonList;

    @Expose
    private boolean alreadyReported;

    /**
     * 0 when the JSON omits it; check alreadyReported before using it.
     */
    @Expose
    private int chosenReasonId;

    public ArrayList<Property> getReasonList() {
        return reasonList;
    }

    public boolean isAlreadyReported() {
        return alreadyReported;
    }

    public int getChosenReasonId() {
        return chosenReasonId;
    }
}
