/*
 * This bottom-sheet dialog base lets the user pick a photo from the camera, the gallery or a strip
 * of recent photos. The strip appears once storage read permission is held. Subclasses supply a
 * PhotoActionClickListener through getPhotoActionClickListener, fetched at the end of
 * onCreateView. Each button or recent-photo tap forwards to that listener and then dismisses the
 * sheet. Between onStart and onStop the fragment is on the application event bus, so a granted
 * storage permission result can reveal the strip. A sheet restored from saved state closes itself
 * instead of showing again.
 */
package com.apps.sdk.module.uploadphoto;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.ui.widget.communication.BaseRecentMediaList;
import com.apps.sdk.ui.widget.communication.RecentPhotosList;
import com.apps.sdk.util.PermissionsHelper;

public abstract class BaseBottomSheetUploadPhotoMenu extends BottomSheetDialogFragment implements IUploadPhotoMenu {

	private View photoActionCam;
	private View photoActionGallery;
	private View photoActionFb;
	private View photoActionClose;
	private RecentPhotosList recentPhotosList;
	private PhotoActionClickListener photoActionClickListener;
	/**
	 * Set in onActivityCreated, which comes before onStart, where the event bus is first used;
	 * subclass listeners also rely on it.
	 */
	protected DatingApplication application;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// After recreation, for example on rotation, the sheet dismisses rather than
			// reappearing.
			dismiss();
		}
		application = (DatingApplication) getContext().getApplicationContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent and returned as the dialog's content.
		View root = View.inflate(getContext(), R.layout.section_send_photo_menu, null);

		FrameLayout recentPhotosContainer = (FrameLayout) root.findViewById(R.id.recent_media_list_container);
		recentPhotosList = new RecentPhotosList(getContext());
		// Hidden until storage permission is confirmed, either just below or later in onEvent.
		recentPhotosList.setVisibility(View.GONE);
		recentPhotosContainer.addView(recentPhotosList);

		photoActionCam = root.findViewById(R.id.send_from_camera_btn);
		photoActionCam.setOnClickListener(actionCLickedListener);

		photoActionGallery = root.findViewById(R.id.send_from_gallery_btn);
		photoActionGallery.setOnClickListener(actionCLickedListener);

		photoActionClose = root.findViewById(R.id.send_photo_menu_close_btn);
		photoActionClose.setOnClickListener(actionCLickedListener);

		recentPhotosList.setRecentPhotoClickListener(recentPhotoClickListener);
		// Without permission a request is made and the strip stays hidden; the answer comes back
		// through the event bus to onEvent.
		if (!PermissionsHelper.checkReadExternalStoragePermission(getActivity())) {
			PermissionsHelper.askPermissionToShowRecentPhotos(getActivity());
		} else {
			recentPhotosList.show();
		}

		// Fetched last; a click arriving while this is still null is ignored by the check in
		// actionCLickedListener.
		photoActionClickListener = getPhotoActionClickListener();
		return root;
	}

	@Override
	public void show(FragmentManager manager, @Nullable View view) {
		// The anchor view is ignored; both overloads end in show(manager, getTag()).
		show(manager);
	}

	@Override
	public void show(FragmentManager manager) {
		show(manager, getTag());
	}

	@Override
	public boolean isShown() {
		// False both before the dialog exists and after it has been closed.
		return getDialog() != null && getDialog().isShowing();
	}

	@Override
	public void hide() {
		dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts only while started, so results posted while stopped do not reach
		// onEvent.
		application.getEventBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		application.getEventBus().unregister(this);
	}

	public void onEvent(BusEventRequestPermissionsResult requestPermissionsResult) {
		boolean isPhotoPermissionRequest = requestPermissionsResult.getRequestCode() == PermissionsHelper.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE;
		// Only the first grant result is checked; an empty array, as from a cancelled request,
		// counts as denied.
		boolean isPermissionGranted = requestPermissionsResult.getGrantResults().length > 0
				&& requestPermissionsResult.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED;
		if (isPhotoPermissionRequest && isPermissionGranted) {
			recentPhotosList.show();
		}
	}

	protected abstract PhotoActionClickListener getPhotoActionClickListener();

	private View.OnClickListener actionCLickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (photoActionClickListener == null) {
				return;
			}
			// The close button matches neither id, so it only reaches hide().
			if (v.getId() == R.id.send_from_camera_btn) {
				photoActionClickListener.onActionClick(PhotoUploadAction.CAMERA);
			} else if (v.getId() == R.id.send_from_gallery_btn) {
				photoActionClickListener.onActionClick(PhotoUploadAction.GALLERY);
			}
			hide();
		}
	};

	private BaseRecentMediaList.RecentMediaClickListener recentPhotoClickListener = new BaseRecentMediaList.RecentMediaClickListener() {
		@Override
		public void onMediaClicked(Uri uri) {
			// The picked photo is passed on as its URI string, then the sheet closes.
			photoActionClickListener.onRecentPhotoClick(uri.toString());
			hide();
		}
	};
}
