package com.apps.sdk.ui.widget.logininput;

import com.apps.sdk.model.RegistrationData;

/**
 * Interface that is used for classes that may be binded with RegistrationData model
 */
public interface RegistrationDataBindable {
    /**
     * General which binds properties of RegistrationData model to a view
     *
     * @param data data source
     */
    void bindData(RegistrationData data);

    /**
     * Validates view data
     *
     * @return true if data is valid, otherwise - false
     */
    boolean validateData();

    /**
     * Collects data from views and fills register data
     *
     * @param data that will contain data
     */
    void collectData(RegistrationData data);
}
