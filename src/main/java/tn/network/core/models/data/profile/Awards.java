package tn.network.core.models.data.profile;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Awards of a user.
 */
public class Awards {

    @Expose
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
