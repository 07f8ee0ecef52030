package com.apps.sdk.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;

/**
 * Dialog for Instagram auhtorization. Displays webview with Instagtam auth page
 */
public class InstagramAuthorizationDialog extends DialogFragment {

    /**
     * Tag that pairs the show and hide progress events posted by this dialog.
     */
    private static final String TAG = InstagramAuthorizationDialog.class.getName();

    private WebView webView;

    private String url;
    private String redirectUrl;
    private OAuthDialogListener listener;

    private DatingApplication application;

    /**
     * Set auth page url to be loaded
     * @param url {@link String} representation of url
     */
    public void setAuthUrl(String url) {
        this.url = url;
    }

    /**
     * Set redirect url to be able to intercept successfull auth and catch received auth token in url
     * @param redirectUrl {@link String} representation of url
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar;
    }

    public void setListener(OAuthDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_instagram_auth, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (DatingApplication) getContext().getApplicationContext();
        if (listener == null) {
            dismiss();
            return;
        }
        setupWebView();

    }

    /**
     * Needs url, redirectUrl and listener set before the dialog is shown; url is loaded here and
     * the other two are read in the client callbacks.
     */
    private void setupWebView() {
        webView = (WebView) getView().findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new OAuthWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // Existing web cookies are cleared when the dialog opens.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Listener for dialog result processing
     */
    public interface OAuthDialogListener {
        /**
         * Called when auth succeeeded
         * @param authCode {@link String} authorization code to be exchanged for an access token
         */
        void onAuthComplete(String authCode);

        /**
         * Called when auth failed
         * @param error {@link String} error description
         */
        void onError(String error);
    }

    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any navigation whose address starts with redirectUrl ends the login and is not loaded.
            if (url.startsWith(redirectUrl)) {
                // The token is the text after the first '='; a further '=' would cut it short. An
                // address with an error parameter or no '=' is reported through onError.
                String[] urls = url.split("=");
                 // The listener is set before authorization starts; a recreated dialog without
                 // one is dismissed at once.
                 if (urls.length < 2 || url.contains("error=")) {
                     listener.onError(url);
                 } else {
                     listener.onAuthComplete(urls[1]);
                 }
                InstagramAuthorizationDialog.this.dismiss();
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Only an error for the main page ends the flow: onError is reported and the dialog is
            // closed.
            if (request.isForMainFrame()) {
                listener.onError(error.getDescription().toString());
                InstagramAuthorizationDialog.this.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress with the UI disabled; onPageFinished hides it
            // again.
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }
}
