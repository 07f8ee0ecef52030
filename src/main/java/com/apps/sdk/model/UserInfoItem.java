/*
 * Holds one row of user information: an optional drawable resource id, a description text, a value
 * text and a PropertyType, all set through a constructor and read through getters, with no
 * setters.
 */
package com.apps.sdk.model;

import android.support.annotation.DrawableRes;

public class UserInfoItem {

    @DrawableRes
    private int drawable;
    private String descriptionText;
    private String valueText;
    private PropertyType propertyType;

    /**
     * Delegates to the full constructor with a drawable of 0, so items built this way return 0
     * from getDrawable.
     */
    public UserInfoItem(String descriptionText, String valueText, PropertyType propertyType) {
        this(0, descriptionText, valueText, propertyType);
    }

    public UserInfoItem(@DrawableRes int drawable, String descriptionText, String valueText, PropertyType propertyType) {
        this.drawable = drawable;
        this.descriptionText = descriptionText;
        this.valueText = valueText;
        this.propertyType = propertyType;
    }

    @DrawableRes
    public int getDrawable() {
        return drawable;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getValueText() {
        return valueText;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }
    
}
