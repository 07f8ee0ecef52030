/*
 * An OkHttp callback that turns the reply for one ServerAction into a ServerResponse and reports
 * the outcome on an Android Handler's thread. The body is read on the callback thread and parsed
 * on the given executor. The results are then posted to the handler, where subclasses get
 * checkResponse, onSuccess and onFailure. The target type comes from the action's generic
 * superclass; if normal parsing throws, FailedResponseParseProcessor makes one more attempt. A 204
 * reply skips parsing.
 */
package tn.phoenix.api;

import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.util.Debug;
import tn.phoenix.api.actions.GraphAction;
import tn.phoenix.api.actions.ServerAction;

abstract class ServerResponseHandler implements Callback {
    private final ExecutorService executor;
    private final Handler handler;
    private ServerAction serverAction;
    private Debug debug;
    /**
     * Static, so one Gson built with the GsonConfig settings is shared by every handler once it
     * has been created.
     */
    private static Gson gson;

    /**
     * Runs on the handler thread with the parsed response and the cleaned body, before onSuccess,
     * and also for status codes of 400 and above.
     */
    public abstract void checkResponse(ServerAction serverAction, ServerResponse response, String content);

    public ServerResponseHandler(ServerAction serverAction, Debug debug, ExecutorService executor, Handler handler) {
        this.serverAction = serverAction;
        this.debug = debug;
        this.executor = executor;
        this.handler = handler;
    }

    private Gson getGson() {

        if (gson == null) {
            gson = GsonConfig.createGson();
        }
        return gson;

    }

    /**
     * Walks up from the action's class to the first class whose direct superclass is ServerAction
     * or GraphAction, and takes that class's first type argument. For X extends ServerAction<R>,
     * responseType is R. A null result becomes an empty ServerResponse, flagged parseFailed only
     * if an exception was thrown.
     */
    protected ServerResponse parseResponse(String responseBody) {
        ServerResponse parsedResponse = null;
        Type responseType = null;
        Class aClass = serverAction.getClass();
        while (!Object.class.equals(aClass) && aClass != null) {
            if (aClass.getSuperclass().equals(ServerAction.class) || aClass.getSuperclass().equals(GraphAction.class)) {
                // The matching subclass must declare its type argument; a raw superclass is a
                // plain Class, not a ParameterizedType, and this cast would throw.
                ParameterizedType classType = (ParameterizedType) aClass.getGenericSuperclass();
                if (classType.getActualTypeArguments().length > 0) {
                    responseType = classType.getActualTypeArguments()[0];
                    break;
                }
            }
            aClass = aClass.getSuperclass();
        }
        boolean parseFailed = false;
        try {
            parsedResponse = getGson().fromJson(responseBody, responseType);
        } catch (Exception e) {
            parseFailed = true;
            e.printStackTrace();
        }
        if (parsedResponse == null) {
            parsedResponse = new ServerResponse<>();
            parsedResponse.setParseFailed(parseFailed);
        }
        return parsedResponse;
    }

    private String getRequestProcessingTime(ServerAction serverAction) {
        // Elapsed time runs from the action's recorded start to now. For example, a start of 1000
        // and a current time of 1250 give "[ url ] : 250ms".
        return "[ " + serverAction.getUrl() + " ] : " + String.valueOf(System.currentTimeMillis() - serverAction.getRequestStartTime()) + "ms";
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // OkHttp calls this off the main thread; posting moves failure reporting onto the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(exception);
            }
        });
    }

    private void onFailure(Exception e) {
        debug.logD("ServerTime", getRequestProcessingTime(serverAction) + " [FAILED]\n");
        // Some exceptions carry no message, so toString is logged instead to keep the exception
        // type.
        if (e.getMessage() != null) {
            debug.logD("Response exception", e.getMessage());
        } else {
            debug.logD("Response exception", e.toString());
        }
        onFailure(e, serverAction);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int statusCode = response.code();
        // The body is read here on the callback thread, since OkHttp lets a response body be
        // consumed only once.
        final String responseBody = response.body().string();
        debug.logD("response for " + serverAction.getUrl() + ": " + responseBody + "\n" + "statusCode: " + statusCode);
        debug.logD("ServerTime", getRequestProcessingTime(serverAction) + " [SUCCESS]\n");
        // A 204 response has no body to parse, so it is reported as a success without parsing.
        if (statusCode != HttpURLConnection.HTTP_NO_CONTENT) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Exception responseProcessException = null;
                    ServerResponse serverResponse;
                    // Each ":[]" becomes ":null", so an empty array value is parsed as null; for
                    // example, {"items":[]} becomes {"items":null}.
                    String cleanedBody = responseBody.replaceAll(":\\[\\]", ":null");
                    try {
                        serverResponse = parseResponse(cleanedBody);
                        // Running this inside the try means an exception from the action's own
                        // onResponseReceived also sends the body to the fallback parser.
                        processParsedResponse(serverResponse);
                    } catch (Exception e) {
                        responseProcessException = e;
                        // The fallback returns null for actions other than search, or when it
                        // fails too; that leads to onFailure with the first exception.
                        serverResponse = new FailedResponseParseProcessor().processResponse(serverAction, cleanedBody);
                    }
                    if (serverResponse == null) {
                        final Exception finalResponseProcessException = responseProcessException;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailure(finalResponseProcessException);
                            }
                        });
                    } else {
                        // This covers the fallback path, whose response is not yet on the action;
                        // on the normal path, the action receives the same response a second time.
                        processParsedResponse(serverResponse);
                        final ServerResponse finalServerResponse = serverResponse;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkResponse(serverAction, finalServerResponse, cleanedBody);
                                // Codes below 400, including 3xx, count as success; for 4xx and
                                // 5xx only checkResponse runs.
                                if (isSuccess(statusCode)) {
                                    onSuccess(serverAction);
                                }
                            }
                        });
                    }
                }

                private void processParsedResponse(ServerResponse serverResponse) {
                    serverAction.setResponse(serverResponse);
                    serverAction.onResponseReceived(serverResponse.getStatus());
                }
            });
        } else {
            debug.logD("Not a no_content status code.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A 204 reply calls onSuccess without checkResponse and without setting any
                    // response on the action.
                    onSuccess(serverAction);
                }
            });
        }
    }

    private boolean isSuccess(int statusCode) {
        // For example, 399 gives true and 400 gives false.
        return statusCode < 400;
    }

    /**
     * Empty by default; subclasses override it, and it is always invoked on the handler thread.
     */
    public void onSuccess(ServerAction serverAction) {
    }

    /**
     * Empty by default; it receives either the network IOException or the exception thrown during
     * parsing, on the handler thread.
     */
    public void onFailure(Throwable error, ServerAction serverAction) {

    }
}
