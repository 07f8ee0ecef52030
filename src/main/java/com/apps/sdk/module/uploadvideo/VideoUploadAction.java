/*
 * Video sources offered by the upload menus: camera recording or gallery choice.
 */
package com.apps.sdk.module.uploadvideo;

public enum VideoUploadAction {
    CAMERA,
    GALLERY
}
