package tn.network.core.rpc;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

/**
 * A call sent over the socket as {"id": n, "method": name, "params": {...}}; the reply with the
 * same id is read into the response type given as the type argument.
 */
public abstract class RPCAction<T extends RPCResponse> {

    @Expose
    private int id;

    @Expose
    private final String method;

    @Expose
    private final JsonElement params;

    private T response;
    private long requestStartTime;
    private Object tag;

    public RPCAction(String method, JsonElement params) {
        this.method = method;
        this.params = params;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * True when a reply came and its result status is SUCCESS.
     */
    public boolean isSuccess() {
        return response != null && response.getResult() != null
                && response.getResult().getStatus() == RPCResult.Status.SUCCESS;
    }
}
