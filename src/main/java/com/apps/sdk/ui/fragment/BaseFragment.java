/*
 * Base fragment that reaches DatingApplication through the host activity and exposes its dialog
 * helper, fragment mediator and event bus.
 */
package com.apps.sdk.ui.fragment;

import android.support.v4.app.Fragment;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.DialogHelper;
import com.apps.sdk.ui.FragmentMediator;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {
    private DatingApplication application;

    /**
     * Cached on first use. That first call must happen while attached, because getActivity() is
     * null otherwise.
     */
    public DatingApplication getApplication() {
        if (application == null) {
            application = (DatingApplication) getActivity().getApplication();
        }

        return application;
    }

    public DialogHelper getDialogHelper() {
        return getApplication().getDialogHelper();
    }

    public FragmentMediator getFragmentMediator() {
        return getApplication().getFragmentMediator();
    }

    public EventBus getEventBus() {
        return getApplication().getEventBus();
    }
}
