/*
 * Photo grid tab for the profile pager; it only supplies its own layout.
 */
package com.apps.sdk.module.profile.fd.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.SquareUserPhotoGridFragment;

public class UserPhotosGridFragmentFD extends SquareUserPhotoGridFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photos_grid_fd;
    }

}
