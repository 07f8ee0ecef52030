/*
 * Lets the user pick photos from their Instagram account and upload them to their profile.
 * requestUserPhotos chooses a starting point from the saved tokens. With no authorization code it
 * opens the OAuth dialog, and onAuthComplete stores the code it returns. A worker thread then
 * trades that code for an access token, fetches recent media, parses it with Gson and posts it as
 * BusEventInstagramPhotosDownloadFinished. Both tokens live in fields that are mirrored to
 * PreferenceManager and cleared on logout. uploadPhotos hands the chosen URLs to the network
 * manager, and the UploadPhotosByUrlsAction result comes back to onServerAction.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventInstagramPhotoUploaded;
import com.apps.sdk.events.BusEventInstagramPhotosDownloadFinished;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.model.instagram.InstagramMedia;
import com.apps.sdk.ui.dialog.InstagramAuthorizationDialog;
import com.apps.sdk.util.Debug;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.actions.UploadPhotosByUrlsAction;

public class InstagramManager implements InstagramAuthorizationDialog.OAuthDialogListener {

	/**
	 * Redirect URI sent in the authorize and token requests; it is also given to the dialog as its
	 * redirect URL.
	 */
	public static final String CALLBACK_URL = "instagram://connect";
	private static final String TAG = "InstagramManager";

	private static final int THREAD_POOL_SIZE = 1;
	private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
	private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
	private static final String API_URL = "https://api.instagram.com/v1";
    private static final String ACCESS_TOKEN_RESPONSE_KEY = "access_token";
    private static final String GET_PHOTOS_API_URL = "/users/self/media/recent/";
    private static final int REQUEST_TIMEOUT = 40;

	/**
	 * Lazily created singleton, shared by every caller of getInstance, that keeps the tokens and
	 * the dialog flag for as long as the process lives.
	 */
	private static InstagramManager instance;
	private String authToken;
	private String accessToken;
    private String clientId;
    private String clientSecret;
    private String authUrl;
    private String tokenUrl;
    private InstagramAuthorizationDialog dialog;
	private InstagramWorkerThread workerThread;
	private PreferenceManager preferenceManager;
	private DatingApplication application;
    /**
     * Set by the first failed call. From then on, failures end the request with an empty photo
     * list instead of opening a second dialog.
     */
    private boolean authorizationDisplayed;
    private final OkHttpClient okHttpClient;

	public static InstagramManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstagramManager(context);
		}
		return instance;
	}

	private InstagramManager (Context context) {
        // Registering for UploadPhotosByUrlsAction routes upload results to onServerAction, and
        // the event bus registration delivers BusEventLogout to onEvent.
        application = (DatingApplication) context.getApplicationContext();
        application.getNetworkManager().registerServerAction(this, UploadPhotosByUrlsAction.class);
        preferenceManager = application.getPreferenceManager();
        application.getEventBus().register(this);
		// Tokens are restored from preferences, so a returning user can skip the dialog or the
		// code exchange.
		authToken = preferenceManager.getInstagramAuthToken();
		accessToken = preferenceManager.getInstagramAccessToken();

        clientId = application.getString(R.string.instagramClientId);
        clientSecret = application.getString(R.string.instagramSecret);

        tokenUrl = TOKEN_URL + "?client_id=" + clientId + "&client_secret=" + clientSecret +
                "&redirect_uri=" + CALLBACK_URL + "&grant_type=authorization_code";
        authUrl = AUTH_URL + "?client_id=" + clientId + "&redirect_uri=" + CALLBACK_URL +
                "&response_type=code&display=touch&scope=likes+comments+relationships";

        // newBuilder copies the shared client's settings, then overrides them with a 40 * 1000L =
        // 40000 ms connect timeout, a one-thread dispatcher and no cookie storage.
        okHttpClient = application.getNetworkManager().getHttpClient().newBuilder()
                .connectTimeout(REQUEST_TIMEOUT * 1000L, TimeUnit.MILLISECONDS)
                .dispatcher(new Dispatcher(Executors.newFixedThreadPool(THREAD_POOL_SIZE)))
                .cookieJar(CookieJar.NO_COOKIES)
                .build();
	}

	/**
	 * Requests photos of an Instagram user.
	 */
	public void requestUserPhotos () {
		// onLoadPhotosFinished hides this progress indicator, which also disables the UI, when the
		// request ends.
		application.getEventBus().post(BusEventChangeProgressVisibility
                .getEventShowProgressDisabledUI(TAG));

		// With no code, the user must authorize first. A stored code without an access token needs
		// the exchange step. With both tokens, the photo request runs directly.
		if (TextUtils.isEmpty(authToken)) {
			showAuthDialog();
		} else if (TextUtils.isEmpty(accessToken)) {
			startGettingPhotosProcess(WorkerSteps.GET_WITH_AUTH_TOKEN);
		} else {
			startGettingPhotosProcess(WorkerSteps.GET_WITH_ACCESS_TOKEN);
		}
	}

    /**
     * Ends a photo request: hides the progress shown at its start and delivers the list, which is
     * empty after an error or a second failed authorization.
     */
    private void onLoadPhotosFinished(List<InstagramMedia> photos) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        application.getEventBus().post(new BusEventInstagramPhotosDownloadFinished(photos));
    }

    /**
     * Reached on any failed call. The first time, it clears both tokens so the dialog gets a fresh
     * code. After that it ends the request with an empty list, so a rejected account does not
     * cycle between dialog and server.
     */
    private void displayAuthorization() {
        if (!authorizationDisplayed) {
            authorizationDisplayed = true;
            resetTokens();
            showAuthDialog();
        } else {
            onLoadPhotosFinished(Collections.<InstagramMedia> emptyList());
        }
    }

    /**
     * A new dialog is built on each call, and its result comes back through onAuthComplete or
     * onError on this manager.
     */
    private void showAuthDialog() {
		dialog = new InstagramAuthorizationDialog();
        dialog.setAuthUrl(authUrl);
		dialog.setRedirectUrl(CALLBACK_URL);
        dialog.setListener(this);
		application.getDialogHelper().showDialog(dialog, null);
	}

	/**
	 * Each request gets a fresh thread because a Thread can be started only once, and the HTTP
	 * calls below block, so they must run off the calling thread.
	 */
	private void startGettingPhotosProcess(WorkerSteps step) {
		workerThread = new InstagramWorkerThread();
		workerThread.execute(step);
	}

	@Override
	public void onAuthComplete(String authCode) {
		// The code is saved before the exchange, so a later requestUserPhotos can resume at the
		// exchange step.
		setAuthToken(authCode);
		startGettingPhotosProcess(WorkerSteps.GET_WITH_AUTH_TOKEN);
	}

    /**
     * obtainAccessToken blocks until it finishes. If it fails, accessToken stays null and the
     * photo fetch is skipped.
     */
    private void requestPhotosWithAuthToken() {
        obtainAccessToken();
        requestPhotosWithAccessToken();
    }

    private void requestPhotosWithAccessToken() {
        if (!TextUtils.isEmpty(accessToken)) {
            obtainPhotosList();
        }
    }

	private void setAuthToken(String token) {
		authToken = token;
		preferenceManager.setInstagramAuthToken(token);
	}

	@Override
	public void onError(String error) {
		// An authorization failure ends the request with an empty list, which hides the progress
		// indicator and still notifies listeners.
		Debug.logE(TAG, error);
        application.getDialogHelper().showDefaultError("Can't authorize to instagram. Please try again later.");
		onLoadPhotosFinished(Collections.<InstagramMedia> emptyList());
	}

    /*
     * Obtains access token by authorization token
     */
	private void obtainAccessToken() {
        // Cleared first so a failed exchange cannot leave an old token for the photo request that
        // follows.
        accessToken = null;
        Map<String, ParamValue<?>> paramsToPost = new Hashtable<>();
        paramsToPost.put("client_id", new SingleParamValue<>(clientId));
        paramsToPost.put("client_secret", new SingleParamValue<>(clientSecret));
        paramsToPost.put("grant_type", new SingleParamValue<>("authorization_code"));
        paramsToPost.put("redirect_uri", new SingleParamValue<>(CALLBACK_URL));
        paramsToPost.put("code", new SingleParamValue<>(authToken));
        // Sent as a form POST because loginCall is true. An empty response means
        // executeCallToInstagram already failed and handled the error.
        String response = executeCallToInstagram(TOKEN_URL, paramsToPost, true);
        if (!TextUtils.isEmpty(response)) {
            try  {
                JSONObject json = new JSONObject(response);
                // A reply without access_token, such as an error object, wipes both tokens and
                // restarts authorization.
                if (json.has(ACCESS_TOKEN_RESPONSE_KEY)) {
                    setAccessToken(json.getString(ACCESS_TOKEN_RESPONSE_KEY));
                } else {
                    resetTokens();
                    displayAuthorization();
                }
            } catch (JSONException e) {
                Debug.logException(e);
                displayAuthorization();
            }
        }
	}

    /**
     * Nulls both tokens in memory and in preferences, so the next requestUserPhotos starts at the
     * dialog.
     */
    private void resetTokens() {
        setAccessToken(null);
        setAuthToken(null);
    }

	public void setAccessToken(String token) {
		accessToken = token;
		preferenceManager.setInstagramAccessToken(token);
	}

    /*
     * Gets list of an user's photo.
     */
	private void obtainPhotosList() {
        Map<String, ParamValue<?>> paramsToGet = new Hashtable<>();
        // The access token goes into the query string because loginCall is false below.
        paramsToGet.put(ACCESS_TOKEN_RESPONSE_KEY, new SingleParamValue<>(accessToken));
        String url = API_URL + GET_PHOTOS_API_URL;
        String listPhotos = executeCallToInstagram(url, paramsToGet, false);
        if (!TextUtils.isEmpty(listPhotos)) {
            try {
                JSONObject data = new JSONObject(listPhotos);
                // A reply with no code field, or with code 200, counts as success; any other code,
                // such as 400, goes through displayAuthorization.
                if (!data.has("code") || data.getInt("code") == 200) {
                    Type listType = new TypeToken<List<InstagramMedia>>() {}.getType();
                    // getJSONArray throws JSONException when data is missing, which lands in the
                    // catch and restarts authorization.
                    JSONArray array = data.getJSONArray("data");
                    List<InstagramMedia> photos = new ArrayList<>();
                    if (array != null) {
                        // Gson maps each array element to InstagramMedia; converting with toString
                        // bridges the org.json array to Gson.
                        photos.addAll((List<InstagramMedia>) new Gson().fromJson(array.toString(),
                                listType));
                    }
                    onLoadPhotosFinished(photos);
                } else {
                    displayAuthorization();
                }
            } catch (JSONException e) {
                Debug.logException(e);
                displayAuthorization();
            }
        }
	}

    /**
     * HTTPS call to Instagram. Used for getting list of photos and obtaining access token.
     * @param url The Instagram API url.
     * @param params Parametrs to put in the request.
     * @param loginCall Indicates whether the call is login to Instagram or not.
     * @return response from the server.
     */
    private String executeCallToInstagram(String url, Map<String, ParamValue<?>> params,
                                          boolean loginCall) {
        Request.Builder builder = new Request.Builder();
        // HttpUrl.parse returns null for a malformed URL; both callers pass fixed https constants.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (loginCall) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String,ParamValue<?>> pair : params.entrySet()){
                // Concatenating with "" turns the value into a string, so a null value becomes
                // "null" instead of throwing.
                bodyBuilder.add(pair.getKey(), "" + pair.getValue().get());
            }
            builder.post(bodyBuilder.build());
        } else {
            for (Map.Entry<String,ParamValue<?>> pair : params.entrySet()){
                httpBuilder.addQueryParameter(pair.getKey(), pair.getValue().get().toString());
            }
            builder.get();
        }
        builder.url(httpBuilder.build());

        String response = null;
        try {
            // execute() runs synchronously on the worker thread. Any failure, including network
            // errors and timeouts, is logged, calls displayAuthorization and leaves the result
            // null.
            Response resp = okHttpClient.newCall(builder.build()).execute();
            response = resp.body().string();
            // string() has already read the whole body; closing it releases the connection.
            resp.body().close();
        } catch (Exception e) {
            Debug.logException(e);
            displayAuthorization();
        }

        return response;
    }

	public void onEvent(BusEventLogout event) {
		resetTokens();
	}

    /**
     * Shows the blocking progress indicator, which onServerAction hides when the upload result
     * arrives.
     */
    public void uploadPhotos(List<InstagramMedia> photos) {
        application.getEventBus().post(BusEventChangeProgressVisibility
                .getEventShowProgressDisabledUI(TAG));
        List<String> urls = new ArrayList<>();
        for (InstagramMedia photo : photos) {
            urls.add(photo.getStandartPhotoUrl());
        }
        application.getNetworkManager().requestPhotoUploadByUrls(urls, "OwnProfile.Instagram");
    }

    public void onServerAction(UploadPhotosByUrlsAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        // Success is posted on the bus. Failure only shows a toast, so bus listeners hear nothing
        // in that case.
        if (action.isSuccess()) {
            application.getEventBus().post(new BusEventInstagramPhotoUploaded());
        } else {
            Toast.makeText(application, application.getString(R.string.self_profile_photo_upload_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

	private enum WorkerSteps {
		GET_WITH_AUTH_TOKEN, GET_WITH_ACCESS_TOKEN;
	}

	private class InstagramWorkerThread extends Thread {

        /**
         * Set by execute before start, so run always sees the requested step.
         */
        private WorkerSteps step;

		void execute(WorkerSteps step) {
			this.step = step;
			this.start();
		}

		@Override
		public void run() {
			// GET_WITH_ACCESS_TOKEN falls into the empty default, which has no effect.
			switch (step) {
			case GET_WITH_AUTH_TOKEN:
				requestPhotosWithAuthToken();
				break;
			case GET_WITH_ACCESS_TOKEN:
				requestPhotosWithAccessToken();
			default:
				break;
			}
		}
	}
}
