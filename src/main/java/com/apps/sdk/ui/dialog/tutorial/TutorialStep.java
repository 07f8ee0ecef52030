/*
 * Value holder for one tutorial page: resource ids for its background color, icon, title and
 * description, set once in the constructor and read by the pager adapter to fill that page.
 */
package com.apps.sdk.ui.dialog.tutorial;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class TutorialStep {
    @ColorRes
    private int bgColorResource;
    @DrawableRes
    private int iconResource;
    @StringRes
    private int titleResource;
    @StringRes
    private int descriptionResource;

    /**
     * Ids are stored as given without checks; a wrong id only fails later, when the adapter
     * resolves it.
     */
    public TutorialStep(@ColorRes int bgColorResource, @DrawableRes int iconResource, @StringRes int
            titleResource, @StringRes int descriptionResource) {
        this.bgColorResource = bgColorResource;
        this.iconResource = iconResource;
        this.titleResource = titleResource;
        this.descriptionResource = descriptionResource;
    }

    @ColorRes
    public int getBgColorResource() {
        return bgColorResource;
    }

    @DrawableRes
    public int getIconResource() {
        return iconResource;
    }

    @StringRes
    public int getTitleResource() {
        return titleResource;
    }

    @StringRes
    public int getDescriptionResource() {
        return descriptionResource;
    }
}
