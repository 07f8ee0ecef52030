package com.apps.sdk.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.DialogHelper;

/**
 * Base of the app's activities: sets the layout the subclass names, keeps the application at hand,
 * makes itself the fragment mediator's and the dialog helper's activity (on creation and on every resume, so the mediator
 * works on the activity in front), knows whether it may change its fragments now, and while
 * resumed subscribes to the server actions (its onServerAction methods).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected DatingApplication application;

    private boolean activityResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which restores fragments, so the application is ready for
        // them.
        application = (DatingApplication) getApplication();
        super.onCreate(savedInstanceState);
        // A new activity may show its first fragments while it is being created.
        activityResumed = true;
        // The mediator and dialog helper get the activity after its content is set, so its
        // containers exist.
        setContentView(getLayoutId());
        application.getFragmentMediator().init(this);
        getDialogHelper().setActivity(this);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        application.getFragmentMediator().init(this);
        getDialogHelper().setActivity(this);
        registerEventBusOnResume();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so anything asking during the pause sees the activity as
        // not resumed.
        activityResumed = false;
        unregisterEventBusOnPause();
        super.onPause();
    }

    /**
     * Subscribes this activity to the server actions; subclasses may subscribe elsewhere instead.
     */
    protected void registerEventBusOnResume() {
        application.getNetworkManager().registerServerActions(this);
    }

    /**
     * Must undo registerEventBusOnResume. A subclass that subscribes elsewhere overrides both.
     */
    protected void unregisterEventBusOnPause() {
        application.getNetworkManager().unregisterServerActions(this);
    }

    /**
     * True from creation until the activity is paused, and again once it is resumed.
     */
    public boolean isActivityResumed() {
        return activityResumed;
    }

    public DialogHelper getDialogHelper() {
        return application.getDialogHelper();
    }
}
