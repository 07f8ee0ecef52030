/*
 * Picasso Callback with empty success and error handlers, so subclasses override only one.
 */
package com.apps.sdk.listener;

import com.squareup.picasso.Callback;

public class PicassoCallback implements Callback {
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
