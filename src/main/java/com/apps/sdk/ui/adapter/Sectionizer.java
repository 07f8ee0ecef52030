/*
 * Maps an item to the title of the section it is listed under.
 */
package com.apps.sdk.ui.adapter;

public interface Sectionizer<T>
{
  String getSectionTitleForItem(T searchEntity);
}
