/*
 * Base for request actions. A subclass names its path in getUrl, may add parameters in
 * onRequestCreate, and may choose GET instead of the default POST or return true from isSecure or
 * isUrlWithDomain. The same object also holds the outcome: setters store the response, any
 * exception, the start time and a free tag.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.phoenix.api.ServerSession;

public abstract class ServerAction<R extends ServerResponse> {
    private R response;
    private Throwable exception;
    private long requestStartTime;
    private Object tag;

    public final R getResponse() {
        return response;
    }

    public final void setResponse(R response) {
        this.response = response;
    }

    public abstract String getUrl();

    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
    }

    public void onResponseReceived(ServerResponse.Status status) {
    }

    public RequestType getType() {
        return RequestType.POST;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    /**
     * Returns false both when no response is stored and when the stored response has any status
     * other than SUCCESS, for example an action that holds only an exception.
     */
    public boolean isSuccess() {
        return response != null && response.getStatus() == ServerResponse.Status.SUCCESS;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isUrlWithDomain() {
        return false;
    }

    public enum RequestType {
        GET,
        POST
    }
}
