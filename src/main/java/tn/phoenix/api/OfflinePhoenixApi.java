/*
 * Serves some server actions from bundled JSON assets instead of the network. Login, profile,
 * auto-login, and track-install or version-check each map to a fixed mock file, and any other
 * action falls through to PhoenixAPI. A mocked body is parsed by the action's own
 * ServerResponseHandler and stored on the action, and then the action is posted to the
 * server-actions bus. The Callback passed in must be a ServerResponseHandler.
 */
package tn.phoenix.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Callback;

import tn.network.core.models.data.ServerResponse;
import tn.phoenix.api.actions.AutoLoginAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.TrackInstallAction;
import tn.phoenix.api.actions.VersionCheckAction;

public class OfflinePhoenixApi extends PhoenixAPI {

    private final String PROFILE_DATA = "mock_data/mock_profile.json";
    private final String AUTO_LOGIN_DATA = "mock_data/mock_auto_login.json";
    private final String AUTH_DATA = "mock_data/mock_auth.json";
    private final String SUCCESS_DATA = "mock_data/mock_success.json";

    private OfflinePhoenixApi(Builder builder) {
        super(builder);
    }

    @Override
    protected void executeAction(final ServerAction<? extends ServerResponse> serverAction, Callback handler) {
        ServerResponse parsedResponse;
        // The cast runs before any branch, so a Callback of another type throws ClassCastException
        // even for actions that would go to super.
        ServerResponseHandler serverResponseHandler = (ServerResponseHandler) handler;
        if (serverAction instanceof LoginAction) {
            parsedResponse = serverResponseHandler.parseResponse(readJSONFromAsset(AUTH_DATA));
        } else if (serverAction instanceof ProfileAction) {
            parsedResponse = serverResponseHandler.parseResponse(readJSONFromAsset(PROFILE_DATA));
        } else if (serverAction instanceof TrackInstallAction || serverAction instanceof VersionCheckAction) {
            parsedResponse = serverResponseHandler.parseResponse(readJSONFromAsset(SUCCESS_DATA));
        } else if (serverAction instanceof AutoLoginAction) {
            parsedResponse = serverResponseHandler.parseResponse(readJSONFromAsset(AUTO_LOGIN_DATA));
        } else {
            // Returning here keeps this method from setting a response or posting to the bus for
            // actions it does not mock.
            super.executeAction(serverAction, handler);
            return;
        }
        // The response is stored on the action before the post, so bus subscribers can read it
        // from the action.
        processParsedResponse(parsedResponse, serverAction);
        getServerActionsBus().post(serverAction);
    }

    private void processParsedResponse(ServerResponse parsedResponse, ServerAction serverAction) {
        serverAction.setResponse(parsedResponse);
        // parseResponse returns an empty ServerResponse instead of null, so there is always an
        // object to call getStatus on.
        serverAction.onResponseReceived(parsedResponse.getStatus());
    }

    public String readJSONFromAsset(String fileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A null body reaches parseResponse, where Gson returns null for it, so the action
            // gets an empty ServerResponse.
            return null;
        }
        return json;
    }

    public static final class Builder extends PhoenixAPI.Builder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * Creates an instance of the {@link PhoenixAPI}
         *
         * @return The created {@link PhoenixAPI}.
         */
        @Override
        public PhoenixAPI create() {
            // Builds the offline variant from the settings collected by the shared PhoenixAPI
            // builder.
            return new OfflinePhoenixApi(this);
        }
    }
}
