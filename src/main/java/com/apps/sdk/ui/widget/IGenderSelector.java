package com.apps.sdk.ui.widget;

import android.support.annotation.Nullable;

import tn.network.core.models.data.profile.Gender;

/**
 * Describes default widget to select user's gender
 */
public interface IGenderSelector {

    /**
     * Gets selected gender
     */
    @Nullable Gender getGender();

    /**
     * Sets gender by this selector
     */
    void setGender(@Nullable Gender gender);

    /**
     * Gender selector listener
     */
    interface GenderSelectorListener{
        /**
         * Receives null if the selector allows clearing the gender, matching the nullable getter.
         */
        void onGenderSelected(Gender gender);
    }

}
