/*
 * Private chat view variant that adds a single combined media upload menu.
 */
package com.apps.sdk.mvp.communications.view;

public interface IPrivateChatFragmentBDU extends IPrivateChatFragment {
    void showUploadMediaMenu();
}
