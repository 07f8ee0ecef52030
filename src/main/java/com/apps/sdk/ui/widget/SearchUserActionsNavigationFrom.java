package com.apps.sdk.ui.widget;

/**
 * Screen a {@link SearchUserActionsSection} is shown on, for tracking its clicks.
 */
public enum SearchUserActionsNavigationFrom {
    /**
     * One value per screen the actions section is shown on.
     */
    SearchList,
    Profile
}
