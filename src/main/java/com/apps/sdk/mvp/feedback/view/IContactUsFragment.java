/*
 * Contact-us view contract: it receives category and theme titles, builds its UI, and clears the
 * form.
 */
package com.apps.sdk.mvp.feedback.view;

import java.util.List;

public interface IContactUsFragment {
    void initUI();

    void initStringResources(List<String> sections, List<List<String>> themes);

    void clear();
}
