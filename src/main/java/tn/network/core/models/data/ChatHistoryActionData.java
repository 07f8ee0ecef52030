package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A page of the chat history and the offset of the next page.
 */
public class ChatHistoryActionData {

    @Expose
    private List<MailMessagePhoenix> messages;

    @Expose
    private int offset;

    /**
     * Null when the JSON has no "messages".
     */
    public List<MailMessagePhoenix> getMessages() {
        return messages;
    }

    /**
     * The offset to ask for the next page with; 0 when the JSON has none.
     */
    public int getOffset() {
        return offset;
    }
}
