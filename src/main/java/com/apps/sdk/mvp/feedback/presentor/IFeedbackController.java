/*
 * Feedback presenter contract: hooks for fragment start and stop, sending a message, and the
 * initially selected category.
 */
package com.apps.sdk.mvp.feedback.presentor;

public interface IFeedbackController {
    void onFragmentStart();

    void onFragmentStop();

    void sendFeedBack(String categoryTitle, String themeTitle, String message);

    int getInitialCategoryIndex();
}
