/*
 * Reports a Throwable by POST to the error handler path. The message and full stack trace go in
 * "error", the class name in "type", and, when the failing action is given, that action's path
 * goes in "requestUri".
 */
package tn.phoenix.api.actions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class TrackErrorAction extends ServerAction<ServerResponse> {
    private final Throwable throwable;

    /**
     * Stays null with the one-argument constructor, and requestUri is then left out.
     */
    private ServerAction serverAction;

    public TrackErrorAction(Throwable throwable) {
        this.throwable = throwable;
    }

    public TrackErrorAction(Throwable throwable, ServerAction serverAction) {
        this(throwable);
        this.serverAction = serverAction;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("error", new SingleParamValue<String>(throwableToString(throwable)));
        if (serverAction != null) {
            params.put("requestUri", new SingleParamValue<String>(serverAction.getUrl()));
        }
        params.put("type", new SingleParamValue<String>(throwable.getClass().getName()));
    }

    private static String throwableToString(Throwable t) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // The trace is written into the StringWriter and wrapped in CDATA after an error= prefix.
        // A message "boom" yields text starting error=boom<![CDATA[, and a null message yields
        // error=null.
        t.printStackTrace(pw);
        return "error=" + t.getMessage() + "<![CDATA[" + sw.toString() + "]]>";
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public String getUrl() {
        return "/site/errorHandler";
    }
}
