/*
 * Hosts a web payment page in a WebView and closes the screen when the page flow signals its end.
 * onCreate picks and normalises the start URL and builds two header maps, onActivityCreated sets
 * up the WebView and loads it, and the WebViewClient checks each navigation for fragment markers,
 * a success path, order ids and leaving the pay path. Exits from the page flow, back presses and
 * the no-app dialog all end in tryFinish. It pops the host activity only while resumed and
 * otherwise defers through isNeedToFinish, which is saved across recreation and replayed in
 * onActivityCreated or onResume. The flags paymentSuccesed and isOrderIdReceived, set during
 * navigation, decide the rate-dialog preference and stop back navigation inside the page.
 */
package com.apps.sdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.DialogHelper;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.Crashlytics;

import java.net.URI;
import java.util.HashMap;

import tn.network.core.models.data.payment.PaymentWay;

public class PaymentFragmentWeb extends BaseFragment {

    public static final String KEY_START_URL = "start_url";

    private static final String PAYMENT_HOST_KEY = "payment_host_extra";

    private static final String NEED_TO_FINISH_KEY = "need_to_finish_extra";

    protected static final String TAG = "PaymentFragment";

    private static final String TEL_PREFIX = "tel:";

    private static final String SUCCESS = "/success";

    private static final String PHOENIX_ORDER_ID = "orderId";

    protected static final String ORDER_ID = "order_id";

    protected static final String DONE = "#done";

    private final String USER_AGENT = "tn_android_app";

    protected final String PROCESSING = "#processing";

    private final String ERROR_AND_DECLINE = "#error";

    private final String URL_PAYMENT_PART = "/pay/";

    protected ProgressBar progressBar;

    protected WebView webView;

    protected String startUrl;

    /**
     * Set once any overridden URL contains an order id key; from then on a back press no longer
     * steps back in page history.
     */
    protected boolean isOrderIdReceived;

    private boolean isNeedToFinish;

    private boolean paymentSuccesed;

    /**
     * Host of the start URL, taken in loadUrl before the user id is appended; it is saved and
     * restored with the instance state.
     */
    private String paymentPageHost;

    /**
     * Plain headers used for billing policy pages; the authorised map below adds a bearer token
     * and is used for the start URL.
     */
    private HashMap<String, String> headersMap;

    private HashMap<String, String> headersMapWithAuthorization;

    private ProgressDialog processingDialog;

    /**
     * Tracks only the latest finished page: true when it ended with the error fragment, so a back
     * press then finishes directly instead of going back.
     */
    private boolean afterError;

    private String userId;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Debug.logD(TAG, "onConsoleMessage: " + consoleMessage.message() + " at line "
                    + consoleMessage.lineNumber() + " sourceId=" + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            Debug.logD(TAG, "onCreateWindow: " + isDialog + " " + resultMsg);
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Debug.logD(TAG, "onPageStarted: " + url);
            super.onPageStarted(webView, url, bitmap);

            // The processing fragment shows the blocking dialog; onPageFinished hides it again.
            if (url.endsWith(PROCESSING)) {
                showProcessingDialog();
            }

            // Leaving the payment pages on the payment host (or an unknown host) ends the flow
            String hostFromUrl = Uri.parse(url).getHost();
            // Example: with paymentPageHost set from the start URL, a page at path /pay/123 on
            // that host keeps the flow open, while /profile on the same host finishes it; pages on
            // other hosts are left alone.
            if (hostFromUrl == null
                    || (hostFromUrl.equals(paymentPageHost) && !url.contains(URL_PAYMENT_PART))) {
                tryFinish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Debug.logD(TAG, "shouldOverrideUrlLoading: " + url);

            // These app payment schemes are handed to an external app, and returning true keeps
            // the WebView from loading them; with no app to handle them, the dialog's positive
            // button ends the flow.
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    DialogHelper.getInstance(getContext()).showDefaultDialog("NO_APP_FOR_PAYMENT",
                            new DefaultDialog.SimpleDialogContract() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    super.onPositiveButtonClicked();
                                    tryFinish();
                                }
                            }, "No application for current payment method");
                }
                return true;
            }

            // A plain substring test, so either key anywhere in the URL, path or query, counts as
            // an order id.
            if ((url.contains(ORDER_ID) || url.contains(PHOENIX_ORDER_ID))) {
                isOrderIdReceived = true;
            }

            // Success only sets the flag and logs analytics; the checks below still run, so a
            // success URL that also ends with the done fragment finishes in the same call.
            if (url.contains(SUCCESS)) {
                paymentSuccesed = true;
                Debug.logD(TAG, "Payment SUCCESS");
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETSTATUS_PAY_OK);
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_WEB_VERSION_OS_API);
            }

            // The done fragment ends the flow, and returning true cancels the navigation.
            if (url.endsWith(DONE)) {
                Debug.logD(TAG, "Overriding DONE!");
                tryFinish();
                return true;
            }
            // Phone links open the dialer instead of loading in the page.
            if (url.startsWith(TEL_PREFIX)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Billing policy pages are loaded by hand with the plain headers, so no bearer token
            // is sent to them.
            if (url.contains("billingpolicy")) {
                webView.loadUrl(url, headersMap);
                return true;
            }

            // A navigation to the start URL issues a load that carries the authorised headers,
            // since a plain navigation would send none.
            if (url.equals(startUrl)) {
                webView.loadUrl(url, headersMapWithAuthorization);
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Debug.logD(TAG, "onPageFinished: " + url);

            if (url.endsWith(ERROR_AND_DECLINE)) {
                afterError = true;
            } else {
                afterError = false;
            }

            // The bar is made visible only in init, so after the first finished page it stays
            // hidden for later loads.
            progressBar.setVisibility(View.GONE);
            hideProcessingDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Debug.logD(TAG, "onReceivedError " + error.getErrorCode() + " failingUrl " + request.getUrl()
                    + " description " + error.getDescription());

            // Only a load error for the main page ends the payment flow.
            if (request.isForMainFrame()) {
                tryFinish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a StartPaymentInfo under its canonical class name.
        StartPaymentInfo data = (StartPaymentInfo) getArguments()
                .getParcelable(StartPaymentInfo.class.getCanonicalName());
        String url;
        // Google payments use the variant URL; other ways use the first action. An empty URL is
        // reported to Crashlytics, and the flow is closed without loading.
        if (data.getPaymentVariant().getPaymentWay() == PaymentWay.GOOGLE) {
            url = data.getPaymentVariant().getUrl();
        } else {
            url = data.getPaymentVariant().getFirstAction();
        }
        if (TextUtils.isEmpty(url)) {
            if (getApplication().getResources().getBoolean(R.bool.fabric_enabled)) {
                Exception ex = new Exception(data.toString());
                Crashlytics.getInstance().core.logException(ex);
            }
            // headersMap, startUrl and userId stay null here, so onActivityCreated loads nothing
            // and onResume finishes the screen.
            isNeedToFinish = true;
            return;
        }
        headersMap = createHeadersMap();
        headersMapWithAuthorization = createHeaderMapWithAuthorization();
        startUrl = getCorrectedStartUrl(url);
        userId = data.getUserId();
    }

    private String getCorrectedStartUrl(String url) {
        String temp = url.replace("http:", "https:");
        String correctedUrl = (temp.contains("http")
                ? "" : getApplication().getNetworkManager().getSocketServerUrl()) + temp;

        if (!(correctedUrl.contains("-rel-stage.")
                || correctedUrl.contains("-rel-stage-work.")
                || correctedUrl.contains("-rel-work."))) {
            return correctedUrl.replace("http://www.", "https://m.").replace("https://www.", "https://m.");
        } else {
            return correctedUrl.replace("http://", "https://m-").replace("https://", "https://m-");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            // WebView history is saved into the same bundle as the host and the pending-finish
            // flag.
            webView.saveState(outState);
        }
        outState.putString(PAYMENT_HOST_KEY, paymentPageHost);
        outState.putBoolean(NEED_TO_FINISH_KEY, isNeedToFinish);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the restore, since restoreState needs webView.
        init();
        if (savedInstanceState != null) {
            paymentPageHost = savedInstanceState.getString(PAYMENT_HOST_KEY);
            isNeedToFinish = savedInstanceState.getBoolean(NEED_TO_FINISH_KEY);
            webView.restoreState(savedInstanceState);
            // A finish deferred before recreation is retried; if the fragment is still not
            // resumed, tryFinish sets the flag again and onResume replays it.
            if (isNeedToFinish) {
                tryFinish();
            }
        }

        // startUrl is null when onCreate found no URL.
        if (startUrl != null) {
            loadUrl();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, since the fragment manager is still moving fragments to resumed here.
        if (isNeedToFinish) {
            isNeedToFinish = false;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    tryFinish();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view asks the network manager to request payment zones again.
        getApplication().getNetworkManager().requestPaymentZones();
    }

    // UI
    public void init() {
        // Needs the inflated view, so this only works after onCreateView.
        progressBar = (ProgressBar) getView().findViewById(R.id.payment_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) getView().findViewById(R.id.payment_web_view);
        webView.getSettings().setUserAgentString(USER_AGENT);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        processingDialog = new ProgressDialog(getActivity());
        processingDialog.setTitle(R.string.dialog_please_wait_title);
        processingDialog.setMessage(getString(R.string.dialog_please_wait));
        processingDialog.setCancelable(false);
        webView.requestFocus();

        // The listener consumes every key event. A back key release after an error page finishes
        // at once, and any other back release goes through processBackPress.
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (afterError) {
                            tryFinish();
                            return true;
                        }
                        processBackPress();
                    }
                }

                return true;
            }
        });
    }

    /**
     * Reads the host before the user id is appended, then appends the user id unless it already
     * appears anywhere in the URL. Example: a start URL ending in /pay/ with user id 42 loads a
     * URL ending in /pay/42.
     */
    protected void loadUrl() {
        URI projectURI = URI.create(startUrl);
        paymentPageHost = projectURI.getHost();
        if (!(TextUtils.isEmpty(userId)) && !(startUrl.contains(userId))) {
            startUrl = startUrl + userId;
        }

        webView.loadUrl(startUrl, headersMapWithAuthorization);
    }

    // header
    private HashMap<String, String> createHeadersMap() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("App-Marker", "YOUR_APP_MARKER");
        return headers;
    }

    /**
     * Copies the plain headers and adds a bearer token read from the current session at the time
     * onCreate runs.
     */
    private HashMap<String, String> createHeaderMapWithAuthorization() {
        HashMap<String, String> headers = createHeadersMap();
        headers.put("Authorization", "Bearer "
                + getApplication().getNetworkManager().getPhoenixSession().getAccessToken());
        return headers;
    }

    protected void hideProcessingDialog() {
        Debug.logD(TAG, "hide dialog!");
        if (processingDialog.isShowing()) {
            try {
                // A failing dismiss is logged and not thrown, so tryFinish and onPageFinished
                // continue.
                processingDialog.dismiss();
            } catch (Exception e) {
                Debug.logException(e);
            }

        }
    }

    protected void showProcessingDialog() {
        Debug.logD(TAG, "show dialog!");
        if (!processingDialog.isShowing()) {
            processingDialog.show();
        }
    }

    /**
     * Always reports the back press as handled, so the caller takes no action of its own.
     */
    public boolean onBackPressed() {
        processBackPress();
        return true;
    }

    private void processBackPress() {
        // Page history is used only until an order id appears; after that every back press
        // finishes the flow.
        if (webView.canGoBack() && !isOrderIdReceived) {
            Debug.logD(TAG, "we can go back!");
            webView.goBack();
            return;
        }

        Debug.logD(TAG, "we CAN'T go back!");
        tryFinish();
    }

    /**
     * Finishing needs a resumed fragment. Otherwise the request is kept in isNeedToFinish and
     * replayed on resume. The rate-dialog flag is set only after a success or an order
     * id.
     */
    protected void tryFinish() {
        hideProcessingDialog();
        if (isResumed()) {
            // The screen is closed through the activity's own back handling, and the rate-dialog
            // preference is set only after that call.
            getActivity().onBackPressed();
            if (paymentSuccesed || isOrderIdReceived) {
                getApplication().getPreferenceManager().setRateDialogAfterPaymentPending(true);
            }
        } else {
            isNeedToFinish = true;
        }
    }
}
