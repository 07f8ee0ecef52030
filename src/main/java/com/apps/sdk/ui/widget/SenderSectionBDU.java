/*
 * Runs the chat sender bar with keyboard, video, gallery, photo and smiles buttons, built on the
 * media sender base, and switches between the text input and an upload media menu that it creates
 * in code. Each button click shows or hides the input container and the menu, passes the action to
 * senderClickListener, and marks the clicked button through setSelected, which clears the
 * highlight on every other button. The highlight is cleared again when the menu hides, when a
 * video or photo upload reports an activity result, or when a default dialog is dismissed. Event
 * bus handlers react to permission results and camera uploads. Server actions are registered only
 * while the view is attached.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventDefaultDialogDismissed;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.manager.PhotoUploadManager;
import com.apps.sdk.manager.VideoUploadManager;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.widget.communication.ChatBottomSheetUploadMediaMenu;
import com.apps.sdk.ui.widget.emojismile.EmojiEditText;
import com.apps.sdk.util.PermissionsHelper;

import tn.phoenix.api.actions.UnblockUserAction;

public class SenderSectionBDU extends MediaSenderSection {
    private DatingApplication application;
    private ChatBottomSheetUploadMediaMenu uploadMediaMenu;
    private View sendVideoBtn;
    private View galleryBtn;
    private View inputContainer;
    /**
     * The last view passed to setSelected; deselectView clears the highlight on this view only.
     */
    private View selectedView;
    /**
     * The ids that setSelected walks to clear or set the highlight; a button whose id is missing
     * here is never unhighlighted by setSelected.
     */
    private int[] viewsId = {R.id.sender_keyboard_button,
            R.id.sender_video_button,
            R.id.sender_gallery_button,
            R.id.sender_photos_button,
            R.id.sender_smiles_button};

    public SenderSectionBDU(Context context) {
        super(context);
    }

    public SenderSectionBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SenderSectionBDU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_sender_bdu;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // This runs after super.initUI(), and the cast throws ClassCastException if the activity's
        // application is not a DatingApplication.
        this.application = (DatingApplication) activity.getApplication();

        // The menu is built in code, starts GONE so the text input shows first, and is hosted in
        // the layout's media upload container.
        FrameLayout mediaUploadSection = (FrameLayout) findViewById(R.id.media_upload_section_container);
        uploadMediaMenu = new ChatBottomSheetUploadMediaMenu(getContext());
        uploadMediaMenu.setVisibility(View.GONE);
        mediaUploadSection.addView(uploadMediaMenu);

        inputContainer = findViewById(R.id.sender_input_container);

        // When the menu hides itself, bring the text input back and drop the highlight, so no
        // button stays marked for a closed menu.
        uploadMediaMenu.setListener(new ChatBottomSheetUploadMediaMenu.ChatBottomSheetUploadListener() {

            @Override
            public void onHide() {
                inputContainer.setVisibility(View.VISIBLE);
                deselectView();
            }
        });

        final View keyboardBtn = findViewById(R.id.sender_keyboard_button);
        keyboardBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadMediaMenu.hide();
                inputContainer.setVisibility(View.VISIBLE);
                // Focus the field and open the keyboard only when currentKeyboardHeight is zero or
                // negative; otherwise the keyboard is left as it is.
                if (currentKeyboardHeight <= 0) {
                    inputTextField.requestFocus();
                    showKeyboard();
                }
                if (isSmileAvailable() && isSmilesVisible) {
                    hideSmiles();
                }
                setSelected(v);
            }
        });

        // The back key in the field unhighlights the smiles and keyboard buttons directly, without
        // going through selectedView.
        inputTextField.setOnKeyBackPressedListener(new EmojiEditText.OnKeyBackPressedListener() {
            @Override
            public void pressed() {
                if (isSmileAvailable()) smilesBtn.setSelected(false);
                keyboardBtn.setSelected(false);
            }
        });

        sendVideoBtn = findViewById(R.id.sender_video_button);
        sendVideoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is forwarded first, then the button is marked, then any open menu is
                // closed.
                onSendVideoClick();
                setSelected(v);
                uploadMediaMenu.hide();
            }
        });

        galleryBtn = findViewById(R.id.sender_gallery_button);
        galleryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery path hides the text input; it reappears from the menu's onHide or
                // from another button that shows the container.
                inputContainer.setVisibility(View.GONE);
                onSendGalleryClick();
                setSelected(v);
            }
        });

        // The video button shows only when both the resource flag and the current user allow it;
        // this needs sendVideoBtn assigned above and a non-null current user.
        boolean isVideoEnabled = getContext().getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        setSendVideoButtonVisible(isVideoEnabled && application.getUserManager().getCurrentUser().isSendVideoAvailable());

        // The photo button sets no highlight here; the highlight comes later from the
        // BusEventUploadPhotoToSendCamera handler.
        sendPhotoMessageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadMediaMenu.hide();
                inputContainer.setVisibility(View.VISIBLE);
                performSendPhotoClick();
            }
        });
    }

    @Override
    protected void initSmiles() {
        super.initSmiles();
        // This replaces the listener set by super.initSmiles() with one that also closes the menu
        // and restores the input.
        smilesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadMediaMenu.hide();
                inputContainer.setVisibility(View.VISIBLE);
                performSmilesClick();
                setSelected(v);
            }
        });
    }

    private void onSendVideoClick() {
        if (senderClickListener != null) {
            senderClickListener.onSendVideoClick();
            // A fresh listener is installed on each click, so the video upload's activity result
            // clears whichever button is highlighted at that point.
            application.getVideoUploadManager().setListener(new VideoUploadManager.ActivityResultListener() {
                @Override
                public void onActivityResult() {
                    deselectView();
                }
            });
        }
    }

    @Override
    protected void onSendPhotoClick() {
        if (senderClickListener != null) {
            senderClickListener.onSendPhotoClick();
            // Same pattern as the video path: when the photo upload's activity result arrives, the
            // highlight is cleared.
            application.getPhotoUploadManager().setListener(new PhotoUploadManager.ActivityResultListener() {
                @Override
                public void onActivityResult() {
                    deselectView();
                }
            });
        }
    }

    @Override
    public boolean isUploadMediaMenuVisible() {
        return uploadMediaMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public ChatBottomSheetUploadMediaMenu getUploadMediaMenu() {
        return uploadMediaMenu;
    }

    private void onSendGalleryClick() {
        if (senderClickListener != null) {
            senderClickListener.onSendGalleryClick();
        }
    }

    @Override
    public void showUploadMediaMenu() {
        // Without read storage permission, the menu stays closed and a request is made; the result
        // comes back through onEvent(BusEventRequestPermissionsResult).
        BaseActivity activity = application.getFragmentMediator().getActivity();
        if (PermissionsHelper.checkReadExternalStoragePermission(activity)) {
            uploadMediaMenu.show();
            application.getFragmentMediator().hideKeyboard();
        } else {
            PermissionsHelper.askPermissionToShowRecentPhotos(activity);
        }
    }

    @Override
    protected void showSmiles(boolean scrollToEnd) {
        // scrollToEnd is ignored and false is always passed on.
        super.showSmiles(false);
    }

    public void setSendVideoButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        sendVideoBtn.setVisibility(visibility);
    }


    @Override
    protected void setSmileImageResource() {
        if (isSmileAvailable()) smilesBtn.setImageResource(R.drawable.button_privatechat_smile);
    }

    public void onEvent(BusEventRequestPermissionsResult event) {
        BaseActivity activity = application.getFragmentMediator().getActivity();
        // Permission is checked again, and the menu opens only when the first grant result is
        // PERMISSION_GRANTED; with an empty results array, the gallery is still marked but no menu
        // opens.
        if (PermissionsHelper.checkReadExternalStoragePermission(activity)) {
            if (event.getGrantResults().length > 0 && event.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                showUploadMediaMenu();
            }
            setSelected(galleryBtn);
        }
    }

    public void onEvent(BusEventUploadPhotoToSendCamera event) {
        setSelected(sendPhotoMessageBtn);
    }

    /**
     * Example: passing the video button marks only sender_video_button and unmarks the other four
     * ids. Ids that findViewById cannot find are skipped, and v must be non-null because its id is
     * read.
     */
    private void setSelected(View v) {
        selectedView = v;
        for (int id : viewsId) {
            View view = findViewById(id);
            if (view != null) {
                view.setSelected(v.getId() == id);
            }
        }
    }

    public void onEvent(BusEventDefaultDialogDismissed busEventDefaultDialogDismissed) {
        deselectView();
    }

    @Override
    public void deselectView() {
        if (selectedView != null) selectedView.setSelected(false);
    }

    /**
     * When a user is unblocked, focus goes back to the text field so typing can resume.
     */
    private void onServerAction(UnblockUserAction event) {
        inputTextField.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration here is paired with the unregistration in onDetachedFromWindow.
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }

    @Override
    protected void createSmiles() {
        super.createSmiles();
        // The tab layout can be hidden only after super.createSmiles() has built emojiView.
        emojiView.hideTabLayout();
    }
}
