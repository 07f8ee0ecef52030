/*
 * Shows one legal or policy page in a WebView. onActivityCreated runs four steps in order: the
 * argument keys pick a Section, the headers are built, the section is mapped to a title and URL,
 * and the UI loads that URL and sets up the close button, toolbar and margins. The WebViewClient
 * turns mailto links into a send intent and posts show and hide progress events on the event bus
 * while pages load. The host can call onBackPressed to step back through WebView history before
 * leaving the screen.
 */
package com.apps.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventAuthScreenChanged;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.util.Debug;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TermsAndPolicyFragment extends BaseFragment {

    /**
     * Serves both as the log tag and as the owner tag on progress events, so the show and hide
     * events posted here carry the same tag.
     */
    public static final String TAG_FOR_FRAGMENT = "TermsAndPolicyFragment";

    /**
     * For privacy, terms and safe dating only the key's presence matters; the billing key's value
     * is the page URL.
     */
    public static final String KEY_PRIVACY_SECTION = "key_privacy_section";
    public static final String KEY_TERMS_SECTION = "key_terms_section";
    public static final String KEY_BILLING_POLICY_URL = "key_billing_policy_url";
    public static final String KEY_SAFE_DATING = "key_safe_dating";

    /**
     * Read as a boolean; when the key is absent the toolbar stays hidden.
     */
    public static final String KEY_SHOW_TOOLBAR = "key_show_toolbar";

    private enum Section {
        TERMS,
        PRIVACY,
        BILLING,
        SAFE_DATING
    }

    private static final String MAILTO_PREFIX = "mailto:";

    /**
     * When true, the toolbar becomes the support action bar and the close button is hidden.
     */
    private boolean needToShowCustomToolbar;
    /**
     * Sent with the loadUrl call in initUI.
     */
    private Map<String, String> additionalHeaders = new HashMap<>();
    /**
     * Stays null unless one of the four section keys is present in the arguments.
     */
    private Section currentSection;
    /**
     * Set only for TERMS and PRIVACY; it is used only as the custom toolbar's title.
     */
    private String sectionTitle;
    private String sectionUrl;

    protected WebView webView;

    private Toolbar toolbar;

    /**
     * The close button and the page's own window close both leave through the activity's back
     * handling.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    public TermsAndPolicyFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Enables the options menu so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);

        // The order matters: init reads currentSection set here, and initUI loads sectionUrl with
        // the headers built just before it. initUI needs getView(), so this runs after
        // onCreateView.
        processExtras();
        initHeaders();
        init();
        initUI();
    }

    /**
     * Keys are checked in the order privacy, terms, billing, safe dating, so if several are
     * present the first one found wins.
     */
    private void processExtras() {
        final Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_PRIVACY_SECTION)) {
                currentSection = Section.PRIVACY;
            } else if (args.containsKey(KEY_TERMS_SECTION)) {
                currentSection = Section.TERMS;
            } else if (args.containsKey(KEY_BILLING_POLICY_URL)) {
                currentSection = Section.BILLING;
            } else if (args.containsKey(KEY_SAFE_DATING)) {
                currentSection = Section.SAFE_DATING;
            }

            if (args.containsKey(KEY_SHOW_TOOLBAR)) {
                needToShowCustomToolbar = args.getBoolean(KEY_SHOW_TOOLBAR);
            }
        }
    }

    private void init() {

        // Maps the section to its title and URL; the URL comes from server settings, except for
        // billing where it comes from the arguments.
        switch (currentSection) {
            case TERMS:
                sectionTitle = getString(R.string.settings_terms_and_conditions);
                sectionUrl = getApplication().getServerSettings().serverRegisterTerms;
                break;
            case PRIVACY:
                sectionTitle = getString(R.string.registration_terms_privacy_policy);
                sectionUrl = getApplication().getServerSettings().getServerPrivacyPolicy();
                break;
            case SAFE_DATING:
                sectionUrl = getApplication().getServerSettings().serverSafeDating;
                break;
            case BILLING:
                sectionUrl = getArguments().getString(KEY_BILLING_POLICY_URL);
                // switch the billing policy url to the mobile subdomain
                sectionUrl = sectionUrl.replace("https://www.", "https://m.");
                break;
            default:
        }

        // A null or empty URL stops setup with IllegalArgumentException before any view is
        // touched. This includes a server setting that is left empty.
        if (TextUtils.isEmpty(sectionUrl)) {
            throw new IllegalArgumentException("Need to place appropriate section to arguments and set correct urls at settings");
        }
    }

    private void initHeaders() {
        // Clearing first keeps the map to exactly these two entries each time setup runs again.
        additionalHeaders.clear();
        // Locale.toString is used, so a default locale of en_US gives the value "en_US;q=1".
        additionalHeaders.put("Accept-Language", Locale.getDefault() + ";q=1");
        additionalHeaders.put("App-Marker", "YOUR_APP_MARKER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
    }

    protected void initUI() {
        final Button button = (Button) getView().findViewById(R.id.close_btn);
        button.setOnClickListener(closeClickListener);

        webView = (WebView) getView().findViewById(R.id.web_view);
        webView.setWebViewClient(webViewClient);
        // When page script closes the window, the screen is left through the activity's back
        // handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                getActivity().onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(sectionUrl, additionalHeaders);

        final View statusBarDummyView = getView().findViewById(R.id.status_bar_dummy_view);
        // Fullscreen layout applies only when the activity window has FLAG_TRANSLUCENT_STATUS and
        // the section is not billing. In that case the WebView gets margins and the close button
        // stays visible; otherwise the close button and the status bar spacer are hidden.
        final boolean isActivityInFullscreenMode = !currentSection.equals(Section.BILLING) && isTranslucentStatusBar();

        if (isActivityInFullscreenMode) {
            initWebViewMargin();
        } else {
            button.setVisibility(View.GONE);
            statusBarDummyView.setVisibility(View.GONE);
        }

        toolbar = (Toolbar) getView().findViewById(R.id.terms_toolbar);
        // With a custom toolbar the close button is hidden whatever the fullscreen check decided.
        // Without one, the toolbar and the status bar spacer are hidden.
        if (needToShowCustomToolbar) {
            toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
            toolbar.setTitle(sectionTitle);
            button.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
            statusBarDummyView.setVisibility(View.GONE);
        }
    }

    private boolean isTranslucentStatusBar() {
        // Bitmask test: true only when the translucent status bit is set in the window's current
        // flags.
        return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) ==
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    private void initWebViewMargin() {
        final ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) webView.getLayoutParams());
        // The same dimension is applied to all four sides; the existing layout params object is
        // changed in place.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.Settings_Padding);
        layoutParams.setMargins(padding, padding, padding, padding);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the progress indicator on pause, so an indicator shown by onPageStarted does not
        // stay up while the page is out of view.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG_FOR_FRAGMENT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow goes back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the WebView consumed the press by going back one page; false lets the host
     * handle it.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    //==========================================================================================
    // WebViewClient
    //==========================================================================================

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Everything after "mailto:" becomes the recipient, so "mailto:name@host" gives
            // EXTRA_EMAIL {"name@host"}. Returning true stops the WebView from loading the link;
            // any other URL returns false and loads normally.
            if (url.startsWith(MAILTO_PREFIX)) {

                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("application/octet-stream");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replace(MAILTO_PREFIX, "")});

                startActivity(emailIntent);

                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG_FOR_FRAGMENT));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Debug.logD(TAG_FOR_FRAGMENT, "Start page " + url);

            // The show-progress event keeps the UI enabled and is matched by the hide event in
            // onPageFinished.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG_FOR_FRAGMENT));
        }
    };

    //==========================================================================================
    // Events Management
    //==========================================================================================

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onEvent is delivered only while the
        // fragment is started.
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    /**
     * A change of auth screen re-registers this fragment on the bus and hides the keyboard.
     */
    public void onEvent(BusEventAuthScreenChanged event) {
        getEventBus().unregister(this);
        getEventBus().register(this);
        getFragmentMediator().hideKeyboard();
    }
}
