/*
 * Shows a tutorial dialog at most once per tutorial type, and only while tutorials are enabled in
 * preferences. Before showing, needToShowTutorial checks the preference switch and a shown-flag
 * keyed by the enum name. After showing, showTutorialView sets that flag, so later calls skip it.
 * getInstance lazily keeps one shared instance.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.dialog.tutorial.TutorialDialog;
import com.apps.sdk.util.Debug;

public class TutorialManager {

    private enum TutorialType {
        /**
         * The constructor argument becomes the dialog tag, while name() is the preference key.
         */
        SEARCH_START("search_start");

        public String tutorialDialogTag;

        TutorialType(String dialogTag) {
            this.tutorialDialogTag = dialogTag;
        }
    }

    private static TutorialManager instance;
    protected DatingApplication application;


    public static TutorialManager getInstance(Context appContext) {
        // The context passed on the first call is the one kept. Later contexts are ignored.
        if (instance == null) {
            instance = new TutorialManager(appContext);
        }

        return instance;
    }


    public TutorialManager(Context appContext) {

        application = (DatingApplication) appContext.getApplicationContext();
    }


    public void showSearchTutorial() {
        if (needToShowTutorial(TutorialType.SEARCH_START)) {
            showTutorialView(TutorialType.SEARCH_START);
        }
    }


    // MARK: Tutorial views
    // -----------------------------------------------------------------

    protected void showTutorialView(TutorialType tutorialType) {
        TutorialDialog dialog = null;

        switch (tutorialType) {

            case SEARCH_START:
                dialog = new TutorialDialog();
                break;

            // This branch is not reached by the single enum constant. Had it run, it would throw
            // only when Debug is enabled and otherwise show nothing.
            default:
                if (Debug.isEnabled()) {
                    throw new IllegalArgumentException("Unhandled tutorial type");
                }
                break;
        }

        if (dialog != null) {
            application.getDialogHelper().showDialog(dialog, tutorialType.tutorialDialogTag);

            // The tutorial is marked as shown as soon as the dialog is handed to the helper. It
            // will not appear again even if the user closes it immediately.
            application.getPreferenceManager().setTutorialShown(tutorialType.name());
        }
    }


    // MARK: - utils

    private boolean needToShowTutorial(TutorialType tutorialType) {
        PreferenceManager preferenceManager = application.getPreferenceManager();
        return preferenceManager.isTutorialEnabled() && !preferenceManager.isTutorialShown(tutorialType.name());
    }

    public boolean needToShowSearchTutorial() {
        return needToShowTutorial(TutorialType.SEARCH_START);
    }
}
