/*
 * Shows a full-screen, undimmed dialog of photo-upload buttons that fan out from the spot of an
 * outside view, then sends the chosen source out as an event. The caller passes the outside view
 * to show; onStart then copies its window position into the close button and the reveal background
 * and starts the animations. The shared start coordinates are set once in copyPhotoButtonPosition
 * and reused by both the opening fan and hide, which sends the buttons back to that spot. hide
 * plays the reverse animations and dismisses the dialog once the button animation time has passed.
 */
package com.apps.sdk.module.profile.bn;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoGallery;
import com.apps.sdk.events.actions.BusEventUploadPhotoInstagram;
import com.apps.sdk.module.uploadphoto.IUploadPhotoMenu;
import com.apps.sdk.util.WidgetUtil;

/**
 * The upload buttons are the children of the upload buttons root, and each click ends in hide,
 * whether a button or the backdrop was tapped.
 */
public class UploadPhotoMenuBN extends DialogFragment implements IUploadPhotoMenu {

	private int START_ANGLE = -270;
	private int END_ANGLE = -90;
	
	private int BUTTONS_ANIMATION_DURATION = 400;
	
	private float ALPHA_INVISIBLE = 1f;
	private float ALPHA_VISIBLE = 1f;
	
	private float SCALE_INVISIBLE = 0;
	private float SCALE_VISIBLE = 1;
	
	private int TRANSLATION_START_X = 0;
	private int TRANSLATION_START_Y = 0;
	
	private int ROTATION_VISIBLE = 0;
	private int ROTATION_INVISIBLE = 180;
	
	private int ROTATION_CLOSE_VISIBLE = 0;
	private int ROTATION_CLOSE_INVISIBLE = 45;
	
	/**
	 * Ratio of twice the longer screen side to the close button width. It is worked out again on
	 * each reveal animation, so the circle of the background covers the screen from its button
	 * size.
	 */
	private int SCALE_MAX;

	private ViewGroup uploadButtonsRoot;

	private ImageView closeMenuButton;
	private View revealBg;
	private DatingApplication application;
	private View uploadPhotoExternalView;
	
	@Override
	public void show(FragmentManager fragmentManager) {
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on the dialog is full screen, so window coordinates of the outside
			// view line up with the dialog and need no status bar offset.
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);		
		} else {
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);		
			
		}
		// Kept for the event bus and the status bar height, which are used long after onCreate.
		application = (DatingApplication) getContext().getApplicationContext();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.section_upload_photo_buttons_bn, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		// Runs after initUI because by now DialogFragment has already built the dialog through
		// onCreateDialog, so getDialog returns a window to restyle.
		initDialog();
	}
	
	private void initDialog() {
		final Dialog dialog = getDialog();
		// A transparent background and zero dim leave the screen behind visible, so the buttons
		// seem to grow out of the outside view.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().getAttributes().dimAmount = 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// After recreation the outside view reference is gone, as only show sets it, so a restored
		// menu is dismissed rather than shown without an anchor.
		if (savedInstanceState != null) {
			dismiss();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Without an outside view there is no start position, so the dialog opens with no
		// animation.
		if (uploadPhotoExternalView != null) {
			startAnimation();
		}
	}
	
	private void startAnimation() {
	
		// set initial position
		copyPhotoButtonPosition(uploadPhotoExternalView);
		// Must come after copyPhotoButtonPosition, since the fan-out angles are added to the start
		// coordinates it sets.
		showUploadPhotoButtons();
		
		// The outside view shrinks away while the close button takes its place.
		uploadPhotoExternalView.animate()
		.scaleX(SCALE_INVISIBLE)
		.scaleY(SCALE_INVISIBLE)
		.alpha(ALPHA_INVISIBLE)
		.start();
		
	}
	
	private void initUI(View root) {
		uploadButtonsRoot = (ViewGroup) root.findViewById(R.id.upload_buttons_root);
		root.setOnClickListener(addPhotoClickListener);
		revealBg = root.findViewById(R.id.dummy);
		closeMenuButton = (ImageView) root.findViewById(R.id.button_add_photo_close);
		closeMenuButton.setOnClickListener(addPhotoClickListener);
		// Runs before any position is copied, so the buttons start stacked at the current start
		// coordinates, which are still zero for a fresh instance.
		resetAddPhotoButtons();	
		initUploadButtonListeners();
	}
	
	public void show(FragmentManager manager, View uploadPhotoExternalView) {
		// The field is set after show. That is in time because show only commits a fragment
		// transaction, and onStart, which reads the field, runs later.
		show(manager, getTag());
		
		// save reference for animation external view
		this.uploadPhotoExternalView = uploadPhotoExternalView;
	}
	
	public boolean isShown() {
		return getDialog() != null && getDialog().isShowing();
	}
	
	
	private void copyPhotoButtonPosition(View uploadPhotoViewExternal) {
		int[] location = new int[2];
		uploadPhotoViewExternal.getLocationInWindow(location);
		TRANSLATION_START_X = location[0];
		TRANSLATION_START_Y = location[1];
		
		int yPosition = TRANSLATION_START_Y;
		// Below Lollipop the dialog is not full screen, so the close button's top margin is
		// lowered by the status bar height. The reveal background keeps the raw window Y.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			TRANSLATION_START_Y = location[1];
			yPosition -= WidgetUtil.getStatusBarHeight(application);
		}
		
		// place close photo menu button on same place
		FrameLayout.LayoutParams closeButtonParams = (FrameLayout.LayoutParams) closeMenuButton.getLayoutParams();
		closeButtonParams.leftMargin = TRANSLATION_START_X;
		closeButtonParams.topMargin = yPosition;
		closeButtonParams.width = uploadPhotoViewExternal.getWidth();
		closeButtonParams.height = uploadPhotoViewExternal.getHeight();
	
		// place reveal bg on same place
		FrameLayout.LayoutParams revealBgParams = (FrameLayout.LayoutParams) revealBg.getLayoutParams();
		revealBgParams.leftMargin = TRANSLATION_START_X;
		revealBgParams.topMargin = TRANSLATION_START_Y;
		revealBgParams.width = uploadPhotoViewExternal.getWidth();
		revealBgParams.height = uploadPhotoViewExternal.getHeight();
		
		// show reveal bg as we just change position of it
		showRevealEffectVisible(true);
	}
	
	@NonNull
	@Override
 	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), getTheme()){
		    @Override
		    public void onBackPressed() {
		        if (UploadPhotoMenuBN.this.isShown()) {
		        	// While the menu is showing, back plays the closing animation instead of
		        	// dismissing at once.
		        	UploadPhotoMenuBN.this.hide();
		        } else {
		            super.onBackPressed();
		        }
		    }
		};
		return dialog;
	}

	private void showRevealEffectVisible(boolean visible) {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// Integer math. On a 1080 by 1920 screen with a 144 px button: 2 * 1920 / 144 = 26, so the
		// background grows 26 times around its centre.
		SCALE_MAX = 2 * (screenWidth > screenHeight ? screenWidth : screenHeight) / closeMenuButton.getLayoutParams().width; 
		
		int from = visible ? 1 : SCALE_MAX;
		int to = visible ? SCALE_MAX : 1;
		
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(BUTTONS_ANIMATION_DURATION);
		// Fill after keeps the background at its last scale. Otherwise it would snap back to
		// button size when the animation ends.
		scaleAnimation.setFillAfter(true);
		revealBg.startAnimation(scaleAnimation);
	}

	private View.OnClickListener addPhotoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hide();
		}
	};
	
	private void initUploadButtonListeners() {
		int childs = uploadButtonsRoot.getChildCount();
		for(int i = 0; i < childs; i++) {
			uploadButtonsRoot.getChildAt(i).setOnClickListener(uploadButtonClickListener);
		}
	}
	
	private View.OnClickListener uploadButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Any other child id posts no event but still closes the menu.
			if (v.getId() == R.id.add_photo_camera) {
				application.getEventBus().post(new BusEventUploadPhotoCamera());
			} else if (v.getId() == R.id.add_photo_gallery) {
				application.getEventBus().post(new BusEventUploadPhotoGallery());
			} else if (v.getId() == R.id.add_photo_instagram) {
				application.getEventBus().post(new BusEventUploadPhotoInstagram());
			}
			hide();
		}
	};
	
	private void resetAddPhotoButtons() {
		// reset positions
		int childs = uploadButtonsRoot.getChildCount();
		for(int i = 0; i < childs; i++) {
			View button = uploadButtonsRoot.getChildAt(i);
			button.setAlpha(ALPHA_INVISIBLE);
			button.setRotation(ROTATION_INVISIBLE);
			button.setScaleX(SCALE_INVISIBLE);
			button.setScaleY(SCALE_INVISIBLE);
			button.setTranslationX(TRANSLATION_START_X);
			button.setTranslationY(TRANSLATION_START_Y);
		}
		closeMenuButton.setRotation(ROTATION_INVISIBLE);
		closeMenuButton.setAlpha(ALPHA_INVISIBLE);
	}
	
	private void showUploadPhotoButtons() {
		
		uploadButtonsRoot.setVisibility(View.VISIBLE);
		int radius = getResources().getDimensionPixelSize(R.dimen.BnProfile_UploadButtons_Radius);
		int children = uploadButtonsRoot.getChildCount();
		// Spreads the buttons evenly over 180 degrees and needs at least two children. With three:
		// 180 / 2 = 90, giving -270, -180 and -90 degrees.
		int stepAngle = Math.abs(START_ANGLE - END_ANGLE) / (children -1);
		for(int i = 0; i < children; i++) {
			View button = uploadButtonsRoot.getChildAt(i);
			double angle = Math.toRadians(START_ANGLE + stepAngle * i);
			
			// transfer polar coordinates to cartesian
			float x = (float) (Math.cos(angle) * radius);
			// Screen Y grows downward. With three buttons, -270 degrees gives (0, radius), below
			// the start. -180 gives (-radius, 0), to the left. -90 gives (0, -radius), above it.
			float y = (float) (Math.sin(angle) * radius);
			
			animateUploadPhotoButton(button, TRANSLATION_START_X + x, TRANSLATION_START_Y + y, ALPHA_VISIBLE, SCALE_VISIBLE, ROTATION_VISIBLE);
		}
		
		// show close button
		animateUploadPhotoButton(closeMenuButton, 0, 0, ALPHA_VISIBLE, SCALE_VISIBLE, ROTATION_CLOSE_VISIBLE);
	}
	
	@Override
	public void hide() {
		
		// move buttons to start position
		int childs = uploadButtonsRoot.getChildCount();
		for(int i = 0; i < childs; i++) {
			View button = uploadButtonsRoot.getChildAt(i);
			animateUploadPhotoButton(button, TRANSLATION_START_X, TRANSLATION_START_Y, ALPHA_INVISIBLE, SCALE_INVISIBLE, ROTATION_INVISIBLE);
		}
		// Waits the same 400 ms as the button animations, so the dialog is dismissed only after
		// the buttons have flown back.
		uploadButtonsRoot.postDelayed(runHideUploadButtonsRoot, BUTTONS_ANIMATION_DURATION);
		
		// hide reveal bg
		showRevealEffectVisible(false);
		
		// upload photo external view
		
		uploadPhotoExternalView.animate()
		.scaleX(SCALE_VISIBLE)
		.scaleY(SCALE_VISIBLE)
		.alpha(ALPHA_VISIBLE)
		.start();

		// close photo button
		animateUploadPhotoButton(closeMenuButton, 0, 0, ALPHA_INVISIBLE, SCALE_INVISIBLE, ROTATION_CLOSE_INVISIBLE);

	}
	
	private Runnable runHideUploadButtonsRoot = new Runnable() {
		
		@Override
		public void run() {
			// hide all container
			dismissAllowingStateLoss();
		}
	};

	private void animateUploadPhotoButton(View button, float x, float y, float alpha, float scale, int rotation) {
		button.animate()
			.alpha(alpha)
			.translationX(x)
			.translationY(y)
			.rotation(rotation)
			.scaleX(scale)
			.scaleY(scale)
			.setDuration(BUTTONS_ANIMATION_DURATION)
			.setInterpolator(new AnticipateOvershootInterpolator())
			.start();
	}
}
