package tn.network.core.models.data.profile;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Awards of a user.
 */
public class Awards {

    /**
     * Null when the JSON has no list.
     */
    @Expose
    private List<String> list;
}
