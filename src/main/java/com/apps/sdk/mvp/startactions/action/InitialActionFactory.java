/*
 * Turns a configured action name into a start action. The name is first mapped to an InitialAction
 * constant, then the switch builds the matching action bound to the given application. Matching is
 * exact and case-sensitive. Any name outside the listed values, including null, ends as
 * UNKNOWN_ACTION and yields null, which callers must skip.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.startactions.presentor.IStartAction;

public class InitialActionFactory {

    public static IStartAction createInitialAction(DatingApplication application, String actionName) {
        IStartAction result;
        InitialAction initialAction = InitialAction.getAction(actionName);
        switch (initialAction) {
            case INIT_ACTION:
                result = new InitAction(application);
                break;
            case SHOW_FIRST_SCREEN_ACTION:
                result = new ShowFirstScreenAction(application);
                break;
            case SHOW_FUNNEL_DIALOG_ACTION:
                result = new ShowFunnelDialogAction(application);
                break;
            case SHOW_TUTORIAL_ACTION:
                result = new ShowTutorialAction(application);
                break;
            case SHOW_DEACTIVATE_ACCOUNT_DIALOG_ACTION:
                result = new ShowDeactivateAccountDialogAction(application);
                break;
            case SHOW_START_QUIZ_ACTION:
                result = new ShowStartQuizAction(application);
                break;
            case SHOW_REVIEW_DIALOG_ACTION:
                result = new ShowReviewDialogAction(application);
                break;
            // UNKNOWN_ACTION lands here, so a name like "showTutorialAction" (lowercase s) or the
            // literal "Unknown" returns null rather than an action.
            default:
                result = null;
        }
        return result;
    }

    public enum InitialAction {
        /**
         * Each constant's string is the exact name expected in the configured list, e.g.
         * "ShowTutorialAction" maps to SHOW_TUTORIAL_ACTION.
         */
        INIT_ACTION("InitAction"),
        SHOW_FIRST_SCREEN_ACTION("ShowFirstScreenAction"),
        SHOW_FUNNEL_DIALOG_ACTION("ShowFunnelDialogAction"),
        SHOW_TUTORIAL_ACTION("ShowTutorialAction"),
        SHOW_DEACTIVATE_ACCOUNT_DIALOG_ACTION("ShowDeactivateAccountDialogAction"),
        SHOW_REVIEW_DIALOG_ACTION("ShowReviewDialogAction"),
        SHOW_START_QUIZ_ACTION("ShowStartQuizAction"),
        UNKNOWN_ACTION("Unknown");

        private String value;

        /**
         * Scans every constant and keeps the match; a null argument never equals a stored value,
         * so it falls through to UNKNOWN_ACTION instead of throwing.
         */
        public static InitialAction getAction(String value) {
            InitialAction action = null;
            for (InitialAction currentAction : InitialAction.values()) {
                if (currentAction.getValue().equals(value)) {
                    action = currentAction;
                }
            }
            return action != null ? action : InitialAction.UNKNOWN_ACTION;
        }

        public String getValue() {
            return value;
        }

        InitialAction(String value) {
            this.value = value;
        }
    }

}
