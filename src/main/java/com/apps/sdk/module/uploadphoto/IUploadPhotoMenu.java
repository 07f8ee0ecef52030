/*
 * A contract for a photo menu that can be shown through a fragment manager, optionally with an
 * anchor view, checked for visibility and hidden.
 */
package com.apps.sdk.module.uploadphoto;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

public interface IUploadPhotoMenu {
	void show(FragmentManager fragmentManager, @Nullable View actionView);

	void show(FragmentManager fragmentManager);

	boolean isShown();

	void hide();
}
