package tn.network.core.models.rpc;

import com.google.gson.annotations.Expose;

/**
 * A message said in a room: its text and when (ms since the epoch).
 */
public class ChatRoomMessage extends BaseRoomMessage {

    @Expose
    private String id;

    @Expose
    private String body;

    @Expose
    private long time;

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatRoomMessage)) return false;
        ChatRoomMessage other = (ChatRoomMessage) o;
        return id != null ? id.equals(other.id) : other.id == null && time == other.time
                && (body != null ? body.equals(other.body) : other.body == null);
    }

    @Override
    public int hashCode() {
        if (id != null) return id.hashCode();
        return (int) (time ^ (time >>> 32)) * 31 + (body != null ? body.hashCode() : 0);
    }
}
