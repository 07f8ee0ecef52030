/*
 * Private chat screen that adds a media sender section, a video container and an empty-chat view
 * that adapts to the keyboard. The presenter is built from the profile in the arguments. A global
 * layout listener on the activity root estimates the keyboard height on each layout pass and
 * resizes the empty view or hides its photo. The listener is removed in onDestroyView. Video
 * playback reveals the container through the onVideoPlayStarted callback.
 */
package com.apps.sdk.ui.communications;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.apps.sdk.mvp.communications.view.IPrivateChatFragmentBDU;
import com.apps.sdk.ui.widget.MediaSenderSection;
import com.apps.sdk.ui.widget.communication.PrivateChatEmptyViewBDU;

import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragmentBDU extends ActivePrivateChatFragment implements IPrivateChatFragmentBDU
		, VideoView.CallbackStartPlayVideo {

	private MediaSenderSection mediaSenderSection;
	private FrameLayout videoViewContainer;
	private View layoutContentView;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	protected final float KEYBOARD_HEIGHT_RATIO = 0.15f;

	/**
	 * The profile is stored under "key_profile", which initPresenter reads back.
	 */
	public static ActivePrivateChatFragmentBDU newInstance(Profile chatMate) {
		ActivePrivateChatFragmentBDU fragment = new ActivePrivateChatFragmentBDU();
		Bundle args = new Bundle();
		args.putParcelable("key_profile", chatMate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPresenter();
	}

	@Override
	protected void initPresenter() {
		privateChatPresenter = getApplication().getPresenterInjector().createPrivateChatPresenterBDU(this
				, (Profile) getArguments().getParcelable("key_profile"));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoViewContainer = (FrameLayout) getActivity().findViewById(R.id.video_view_container);

		// Measures the activity root so that the window's visible frame reflects the soft
		// keyboard.
		final View contentView = getActivity().findViewById(R.id.activity_main_root);
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				int toolbarHeight = toolbar != null ? toolbar.getHeight() : 0;
				contentView.getWindowVisibleDisplayFrame(r);
				boolean uploadMediaMenuVisible = mediaSenderSection.isUploadMediaMenuVisible();
				int screenHeight = contentView.getRootView().getHeight();
				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;
				int contentHeight = screenHeight - mediaSenderSection.getHeight() - toolbarHeight - keypadHeight;
				boolean keyboardVisible = keypadHeight > screenHeight * KEYBOARD_HEIGHT_RATIO;

				if (emptyChatListStub instanceof PrivateChatEmptyViewBDU) {
					changePhotoVisibility(keyboardVisible, contentHeight);
				}

				// Small when exactly one of keyboard or upload menu is showing, normal when
				// neither is, and unchanged when both are.
				if (keyboardVisible && !uploadMediaMenuVisible
						|| uploadMediaMenuVisible && !keyboardVisible) {
					emptyChatListStub.emptyChatListResizeToSmall();
				} else if (!uploadMediaMenuVisible) {
					emptyChatListStub.emptyChatListResizeToNormal();
				}
			}
		};
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		layoutContentView = contentView;
	}

	@Override
	public void onDestroyView() {
		// Unregisters the listener so that it stops running against the activity root once this
		// view is gone.
		if (layoutContentView != null && layoutListener != null) {
			layoutContentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		layoutContentView = null;
		layoutListener = null;
		super.onDestroyView();
	}

	private void changePhotoVisibility(boolean keyboardVisible, int contentHeight) {
		int smallSizePrivateChatEmptyView = (int) getApplication().getResources().getDimension(R.dimen.Communication_Chat_Empty_View_Small_Size);
		// The photo is hidden only when the keyboard is down and the remaining content height is
		// below the small-size dimension.
		if (!keyboardVisible && contentHeight < smallSizePrivateChatEmptyView) {
			((PrivateChatEmptyViewBDU)emptyChatListStub).setPhotoHide(true);
		} else {
			((PrivateChatEmptyViewBDU)emptyChatListStub).setPhotoHide(false);
		}
	}

	@Override
	protected void initListView() {
		super.initListView();
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard; returning false lets the list still
				// scroll.
				getApplication().getFragmentMediator().hideKeyboard();
				return false;
			}
		});
	}

	@Override
	protected void initUI() {
		super.initUI();
		// The sender section must be a MediaSenderSection; the layout listener, back handling and
		// bindUser depend on this field.
		mediaSenderSection = (MediaSenderSection) editTextSender;
	}

	@Override
	public void showUploadMediaMenu() {
		mediaSenderSection.showUploadMediaMenu();
	}

	@Override
	public boolean onBackPressed() {
		// The view is always deselected, but the back press is consumed only when the upload menu
		// was showing.
		mediaSenderSection.deselectView();
		if (mediaSenderSection.getUploadMediaMenu().isShown()) {
			mediaSenderSection.getUploadMediaMenu().hide();
			return true;
		}
		return false;
	}

	@Override
	public void playVideoSlideShow(MailMessage message) {
		if (videoPreview != null) {
			// Registers this fragment so that onVideoPlayStarted can reveal the video container.
			videoPreview.setCallbackStartPlayVideo(this);
		}
		super.playVideoSlideShow(message);
	}

	@Override
	public void onVideoPlayStarted() {
		videoViewContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindToolbar(Profile profile) {
		super.bindToolbar(profile);
		toolbar.setNavigationIcon(R.drawable.ic_button_back_profile_bdu);
	}

	@Override
	public void bindUser(Profile profile) {
		super.bindUser(profile);
		mediaSenderSection.getUploadMediaMenu().bindUser(profile);
	}

	@Override
	protected int getContentMarginTop() {
		return 0;
	}

	@Override
	public boolean hasCustomToolbar() {
		return true;
	}

	@Override
	protected boolean needShowShadow() {
		return true;
	}
}
