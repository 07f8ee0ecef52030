/*
 * Contract for a section that shows one data object passed to bindData.
 */
package com.apps.sdk.ui.widget;

public interface WidgetSectionBinder<T> {

    void bindData(T data);

}
