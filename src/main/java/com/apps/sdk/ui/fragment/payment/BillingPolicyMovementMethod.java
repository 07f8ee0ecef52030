/*
 * A link movement method that ignores where a tapped link points and instead opens the billing
 * policy page for a fixed action through the fragment mediator.
 */
package com.apps.sdk.ui.fragment.payment;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.linkMovementMethods.DatingLinkMovementMethod;

public class BillingPolicyMovementMethod extends DatingLinkMovementMethod {

    private String billingAction;
    private DatingApplication application;

    public BillingPolicyMovementMethod(Context context, String action) {
        super();
        billingAction = action;
        // Only the application context is kept, cast to DatingApplication for server settings and
        // navigation.
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    protected void processClickedLink(String link) {
        // Every clicked link opens the same URL: the server's billing policy template formatted
        // with the action, for example "result".
        String url = String.format(application.getServerSettings().serverBillingPolicy, billingAction);
        application.getFragmentMediator().showBillingPolicy(url);
    }
}
