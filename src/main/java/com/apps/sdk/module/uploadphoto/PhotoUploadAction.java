/*
 * These are the photo sources a menu choice can report to its listener.
 */
package com.apps.sdk.module.uploadphoto;

public enum PhotoUploadAction {
	CAMERA,
	GALLERY,
	INSTAGRAM
}
