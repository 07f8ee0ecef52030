/*
 * Requests a page of chat history, either with one user or for all incoming or all outgoing
 * messages. The history type picks the URL suffix, while offset and, when set, the user id go out
 * as parameters. The sync flag is kept for callers and is not read when the request is built.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Map;

import tn.network.core.models.data.ChatHistoryActionData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class ChatHistoryAction extends ServerAction<ServerResponse<ChatHistoryActionData>> {

    /**
     * Each key matches the suffix getUrl appends, but getUrl writes its suffixes itself and does
     * not read getKey.
     */
    public enum HistoryType {
        UNDEFINED("undefined"),
        INCOMING("incoming"),
        OUTGOING("outgoing");

        private final String key;

        HistoryType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private int offset;
    private String userId;
    private HistoryType historyType;

    /**
     * Per-user form: the type stays UNDEFINED, so the base URL is used together with the userId
     * parameter.
     */
    public ChatHistoryAction(String userId, int offset) {
        historyType = HistoryType.UNDEFINED;
        this.userId = userId;
        this.offset = offset;
    }

    /**
     * Type form: userId stays null, so no userId parameter is sent.
     */
    public ChatHistoryAction(HistoryType historyType, int offset) {
        this.historyType = HistoryType.UNDEFINED;
        this.historyType = historyType;
        this.offset = offset;
    }

    /**
     * historyType must be non-null, since switching on null throws. Example: OUTGOING yields
     * "/mobApp/chat/outgoing", and UNDEFINED yields the bare base path.
     */
    @Override
    public String getUrl() {
        String url;
        switch (historyType) {
            case INCOMING:
                url = baseUrl + "/incoming";
                break;
            case OUTGOING:
                url = baseUrl + "/outgoing";
                break;
            case UNDEFINED:
            default:
                url = baseUrl;
                break;
        }
        return  url;
    }

    /**
     * offset is always sent, even when it is zero; userId is skipped when null or empty.
     */
    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("offset", new SingleParamValue<Object>(offset));
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", new SingleParamValue<Object>(userId));
        }
    }

    public String getUserId() {
        return userId;
    }

    public int getOffset() {
        return offset;
    }

    private final String baseUrl = "/mobApp/chat";
    private boolean isSyncRequest;

    public boolean isSyncRequest() {
        return isSyncRequest;
    }

    public void setSyncRequest(boolean isSyncRequest) {
        this.isSyncRequest = isSyncRequest;
    }
}
