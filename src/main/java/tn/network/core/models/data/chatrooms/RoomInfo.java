package tn.network.core.models.data.chatrooms;

import com.google.gson.annotations.Expose;

/**
 * A chat room: its id, title and how many users are in it.
 */
public class RoomInfo {

    @Expose
    private String rid;

    @Expose
    private String title;

    /**
     * 0 when the JSON omits the count.
     */
    @Expose
    private int count;

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
