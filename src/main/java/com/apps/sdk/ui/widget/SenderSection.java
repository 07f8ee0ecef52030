/*
 * A chat input bar that hands typed text, photo requests and sticker clicks to a
 * SenderClickListener and toggles an emoji/sticker panel. With a hardware keyboard the panel is a
 * view added to a holder in the activity. Otherwise it is a PopupWindow sized to the measured
 * soft-keyboard height, and a global layout listener on the activity's drawer root rebuilds it
 * when that height changes. Drafts are saved per chat identifier through ChatManager when view
 * state is saved, and restored when a listener is set. Attaching to the window registers with the
 * event bus and adds the layout listener; detaching removes both.
 */
package com.apps.sdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventStickerClicked;
import com.apps.sdk.listener.SenderClickListener;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.activity.BaseActivity;
import com.apps.sdk.ui.widget.emojismile.EmojiEditText;
import com.apps.sdk.ui.widget.sticker.SmilesStickersPager;
import com.apps.sdk.util.WidgetUtil;

/**
 * Subclasses can change the inflated layout through getLayoutId and the panel content through
 * createPopupView.
 */
public class SenderSection extends RelativeLayout {
	/**
	 * Grid size passed to each SmilesStickersPager built in createPopupView.
	 */
	public static final int SMILE_ROWS = 6;
	public static final int SMILE_COLUMNS = 7;
	
	protected DatingApplication application;
	protected BaseActivity activity;

	private DrawerLayout rootLayout;
	
	protected EmojiEditText inputTextField;
	protected View sendMessageBtn;
	protected View sendPhotoMessageBtn;
	protected AppCompatImageView smilesBtn;
	
	protected SmilesStickersPager emojiView;
	private LinearLayout smilePagerHolder;

	private InputMethodManager inputMethodManager;
	private int defaultSmilesWindowHeight;
	private CharSequence textHint;
	private int navigationBarHeight;
	/**
	 * Stays -1 until first measured; getKeyboardHeight never returns below 0, and
	 * performSmilesClick treats any value of 0 or less as the soft keyboard being closed.
	 */
	protected int currentKeyboardHeight = -1;
	/**
	 * Height the current popup was built for; the layout listener rebuilds the popup only when a
	 * new measurement differs from it.
	 */
	private int prevKeyboardHeight = -1;
	
	private PopupWindow emotionsPopup;
	protected boolean isSmilesVisible;
	/**
	 * Set when the panel is requested while the soft keyboard is closed; the layout listener shows
	 * the panel and clears the flag once the keyboard height changes.
	 */
	private boolean pendingShowSmiles;
	/**
	 * Set in initSmiles from the configuration and decides between the embedded-view path and the
	 * popup path everywhere below.
	 */
	private boolean isHardwareKeyboard;

	protected SenderClickListener senderClickListener;

	private ChatManager chatManager;
	
	public SenderSection(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// init must run first because initUI reads textHint and isSmileAvailable reads
		// application.
		init(context);
		initLayout(context);
	}

	public SenderSection(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
		initLayout(context);
	}

	public SenderSection(Context context) {
		this(context, null, 0);
	}

	private void init(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		chatManager = application.getChatManager();

		textHint = application.getResources().getString(R.string.sender_text_hint);
	}
	
	private void initLayout(Context context) {
		View.inflate(context, getLayoutId(), this);

		initUI();
	}
	
	protected int getLayoutId() {
		return R.layout.section_sender_simple;
	}
	
	protected void initUI() {
		activity = (BaseActivity) getContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		// Real screen height minus usable height gives the navigation bar, e.g. 1920 - 1794 = 126
		// px; getKeyboardHeight subtracts it.
		navigationBarHeight = displayMetrics.heightPixels - dm.heightPixels;

		inputTextField = (EmojiEditText) findViewById(R.id.sender_edit_text);
		sendMessageBtn = findViewById(R.id.sender_send_message_button);
		sendPhotoMessageBtn = findViewById(R.id.sender_photos_button);

		inputTextField.setHint(textHint);

		// In the layout editor the input manager and listeners are not set up.
		if (!this.isInEditMode()) {

			//initKeyboard
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			sendMessageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button path trims the emoji text and checks for a missing listener
                    // before sending.
                    String text = inputTextField.getEmojiText().trim();
                    if (senderClickListener != null) {
                        senderClickListener.onSendClick(text);
                    }
                }
            });

			inputTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (EditorInfo.IME_ACTION_SEND == actionId) {
                        // The IME send action passes the plain field text as is, without trimming.
                        String text = inputTextField.getText().toString();

                        senderClickListener.onSendClick(text);
                        return true;
                    }
                    return false;
                }
            });

			inputTextField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every edit forwards its offsets to the listener.
					senderClickListener.onEditText(start, before, count);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		}

		if (isSmileAvailable()) {
			initSmiles();
		} else {
			hideSmileButton();
		}

		// The activity must hold a DrawerLayout with this id; it anchors the popup and is measured
		// for keyboard height.
		rootLayout = (DrawerLayout) activity.findViewById(R.id.activity_main_root);

		initSendPhoto();
	}

	private void hideSmileButton() {
		//smile BTN
		smilesBtn = (AppCompatImageView) findViewById(R.id.sender_smiles_button);
		if (smilesBtn != null) {
			smilesBtn.setVisibility(GONE);
		}
	}

	protected void initSendPhoto() {
		sendPhotoMessageBtn = findViewById(R.id.sender_photos_button);
		sendPhotoMessageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performSendPhotoClick();
			}
		});
	}

	public boolean isSmileAvailable() {
		return application.getUiConstructor().isSmileAvailableAtPrivateChat();
	}

    protected void onSendPhotoClick() {
		if (senderClickListener != null) {
            senderClickListener.onSendPhotoClick();
        }
    }

	/**
	 * The analytics event is tracked before the listener is told.
	 */
	protected void performSendPhotoClick() {
		application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.PRIVATECHAT_CLICK_PHOTOSEND_OK);

		onSendPhotoClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		WidgetUtil.setViewGroupEnabled(this, enabled);
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the bar also closes the soft keyboard so it is not left open with no visible
		// input.
		if (visibility != VISIBLE) {
			inputMethodManager.hideSoftInputFromWindow(inputTextField.getWindowToken(), 0);
		}
		super.setVisibility(visibility);
	}	
	
	public void clear() { inputTextField.setText(null); }

	public void appendText(String text) { inputTextField.append(text); }

	public void setSenderClickListener(SenderClickListener listener) {
		senderClickListener = listener;
		// Setting a listener loads the draft stored for that listener's chat identifier.
		restoreText();
	}

	private void restoreText() {
		if (null == senderClickListener) return;

		String identifier = senderClickListener.getIdentifier();

		CharSequence draftMessage = chatManager.getDraftMessageForChat(identifier);	

		if (inputTextField != null) {			
			// A null or empty draft leaves the field untouched; otherwise the cursor is moved to
			// the end of the restored text.
			if (!TextUtils.isEmpty(draftMessage)) {
				inputTextField.setText(draftMessage);
				inputTextField.setSelection(inputTextField.getText().length());
			}
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
	  Parcelable superState = super.onSaveInstanceState();
	  SavedState state = new SavedState(superState);
	  // Only panel visibility travels in the saved state; the typed text is kept as a draft in
	  // ChatManager instead.
	  state.smilesVisible = isSmilesVisible;
	  return state;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		BaseSavedState savedState = (BaseSavedState)state;
		// Only a SavedState carries the flag; for any other state isSmilesVisible keeps its
		// current value.
		if (state instanceof SavedState) {
			isSmilesVisible = ((SavedState)state).smilesVisible;
		}
		
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
	  super.dispatchSaveInstanceState(container);
	  
	  Editable text = null;	  
	  String identifier = null;
	  
	  if (inputTextField != null) {
		  text = inputTextField.getText();
	  }

	  if (senderClickListener != null) {
          identifier = senderClickListener.getIdentifier();
      }
	  
	  // The identifier is null when no listener is set, and the text is null when the field is
	  // missing.
	  chatManager.saveDraftMessageForChat(identifier, text);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		super.dispatchRestoreInstanceState(container);
	}


	/**
	 * Dropping the popup makes the next createSmiles build a fresh one.
	 */
	public void onPause() {
		if (emotionsPopup != null) {
			emotionsPopup.dismiss();
			emotionsPopup = null;
		}
	}
	
	protected void setSmileImageResource() {
		if (smilesBtn != null) {
			smilesBtn.setImageResource(R.drawable.button_chatroom_smile);
		}
	}
	
    public int getStatusBarHeight() { 
        int result = 0;
        // Looks up the platform dimension; the result stays 0 when the resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } 
        return result;
    }
    
	protected void initSmiles() {
		smilesBtn = (AppCompatImageView) findViewById(R.id.sender_smiles_button);
		
		defaultSmilesWindowHeight = activity.getResources().getDimensionPixelSize(R.dimen.Sender_Section_SmileWindow_Height);

		// KEYBOARD_QWERTY in the configuration is taken to mean a hardware keyboard is present.
		isHardwareKeyboard = activity.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
		if (!isHardwareKeyboard) {
			// On the soft-keyboard path the field takes focus, and tapping it closes the panel so
			// the keyboard takes over.
			inputTextField.requestFocus();
			inputTextField.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSmiles();
				}
			});
			
			setSmileImageResource();
		}
		
		// The back key inside the field closes the panel in either mode.
		inputTextField.setOnKeyBackPressedListener(new EmojiEditText.OnKeyBackPressedListener() {			
			@Override
			public void pressed() {
				hideSmiles();
			}
		});
		
		smilesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performSmilesClick();
            }
        });
	}

	protected void performSmilesClick() {

		// Builds the panel lazily for whichever mode is active, since onPause may have discarded
		// the popup.
		if (isHardwareKeyboard && emojiView == null ||
				!isHardwareKeyboard && emotionsPopup == null) {
			createSmiles();
		}

		if (isHardwareKeyboard) {
			// The panel counts as open only when it is VISIBLE and has a positive height;
			// otherwise it is opened.
			if (emojiView.getVisibility() == VISIBLE && emojiView.getHeight() > 0) {
				hideSmiles();
			} else {
				showSmiles(true);
			}
		} else {
			if (emotionsPopup.getContentView().getVisibility() == VISIBLE && emotionsPopup.getHeight() > 0) {
				hideSmiles();
			} else {
				inputTextField.requestFocus();
				// The popup covers the keyboard area, so it needs a known height. If the keyboard
				// is closed, the keyboard is opened first and the layout listener shows the panel
				// once a height is measured.
				if (currentKeyboardHeight > 0) {
					showSmiles(true);
				} else {
					pendingShowSmiles = true;
					showKeyboard();
				}
			}
		}
	}

	protected void createSmiles() {
		if (isHardwareKeyboard) {
			smilePagerHolder = (LinearLayout)activity.findViewById(R.id.smile_pager_holder);

			if (emojiView == null) {
				emojiView = createPopupView();
				smilePagerHolder.addView(emojiView);
			}

			// Uses a fixed height from resources and stays hidden until showSmiles.
			emojiView.getLayoutParams().height = defaultSmilesWindowHeight;
			emojiView.setVisibility(GONE);
		} else {
			// The popup is sized to the current keyboard height; when that is 0 the popup is built
			// but not shown.
			currentKeyboardHeight = getKeyboardHeight();
			if (emotionsPopup == null) {
				emotionsPopup = new PopupWindow(rootLayout, LayoutParams.MATCH_PARENT, currentKeyboardHeight, false);
				emojiView = createPopupView();
				emotionsPopup.setContentView(emojiView);
				emotionsPopup.getContentView().setVisibility(GONE);

				if (currentKeyboardHeight != 0) {
					emotionsPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
				}
			}
			// Recording the height keeps the layout listener from rebuilding a popup that already
			// matches.
			prevKeyboardHeight = currentKeyboardHeight;

			emojiView.setBackgroundColor(getContext().getResources().getColor(R.color.Communication_Smiles_BG));
		}
	}

	protected SmilesStickersPager createPopupView() {
		return new SmilesStickersPager(activity, inputTextField, SMILE_ROWS, SMILE_COLUMNS);
	}

	/**
	 * Event bus callback for sticker clicks; the sticker code goes straight to the listener.
	 */
	@SuppressWarnings("unused")
	public void onEvent(BusEventStickerClicked event) {
		senderClickListener.onSendStickerClick(event.getStickerCode());
	}

	public void setStickersAvailable(boolean available) {
		emojiView.setStickersAvailable(available);
	}

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			currentKeyboardHeight = getKeyboardHeight();

			// A zero height on the soft path means the keyboard closed, so the panel closes with
			// it.
			if (currentKeyboardHeight == 0 && !isHardwareKeyboard) {
				hideSmiles();
			}

			// Example: the keyboard opens after a click, so the height goes from 0 to 731. The old
			// popup is dismissed, a new 731 px popup holds the same emojiView, and because
			// pendingShowSmiles is set the panel is shown and the flag cleared.
			if (prevKeyboardHeight != currentKeyboardHeight) {
				prevKeyboardHeight = currentKeyboardHeight;

				if(emotionsPopup == null) return;
				if(isSmilesVisible)
					smilesBtn.setImageResource(R.drawable.button_chatroom_keyboard);
				emotionsPopup.setHeight(currentKeyboardHeight);
				emotionsPopup.dismiss();
				emotionsPopup = new PopupWindow(rootLayout, LayoutParams.MATCH_PARENT, currentKeyboardHeight, false);
				emotionsPopup.setContentView(emojiView);

				if(pendingShowSmiles || isSmilesVisible) {
					showSmiles(true);
					pendingShowSmiles = false;
				}
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		application.getStickersManager().onCommunicationsOpened();

		application.getEventBus().register(this);

		// Building the panel on attach lets a restored isSmilesVisible reopen it right away.
		createSmiles();
		if(isSmilesVisible)
			showSmiles(true);

		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		application.getEventBus().unregister(SenderSection.this);

		WidgetUtil.removeGlobalLayoutListener(rootLayout, globalLayoutListener);
	}

	/**
	 * Keyboard height is the root height minus the visible frame, status bar and navigation bar,
	 * clamped at 0. Example: 1920 - (1000 - 0) - 63 - 126 = 731.
	 */
	private int getKeyboardHeight() {
		Rect r = new Rect();
		rootLayout.getWindowVisibleDisplayFrame(r);
		return Math.max(0, rootLayout.getRootView().getHeight() - (r.bottom - r.top) - getStatusBarHeight() - navigationBarHeight);
	}

	protected void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputTextField, 0);
	}

	/**
	 * Even when no panel exists yet, the button icon and visibility flag are still reset.
	 */
	public void hideSmiles() {
		if (isHardwareKeyboard) {
			if (emojiView != null) {
				emojiView.setVisibility(GONE);
			}
		} else {
			if (emotionsPopup != null) {
				emotionsPopup.getContentView().setVisibility(GONE);
				emotionsPopup.dismiss();
			}
		}

		setSmileImageResource();

		isSmilesVisible = false;
	}

	/**
	 * On the soft path with no popup, only the icon and flag change.
	 */
	protected void showSmiles(boolean showKeyboardImage) {
		if (isHardwareKeyboard) {
			emojiView.setVisibility(VISIBLE);
		} else {
			if (emotionsPopup != null) {
				emotionsPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
				emotionsPopup.getContentView().setVisibility(VISIBLE);
			}
		}
		if (showKeyboardImage) {
			smilesBtn.setImageResource(R.drawable.button_chatroom_keyboard);
		}

		isSmilesVisible = true;
	}

	public void setSendPhotoButtonVisible (boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		sendPhotoMessageBtn.setVisibility(visibility);
	}

	public void setText(String text) {
		inputTextField.setText(text);
	}

	private class SavedState extends BaseSavedState {
		boolean smilesVisible;

		public SavedState(Parcelable superState) {
			super(superState);
		}
	}

	/**
	 * Fades the bar out while sliding it down by its own height; ending with setVisibility(GONE)
	 * also closes the soft keyboard through the override above.
	 */
	public void hideAnimated()
	{
		float currentY = 0f;

		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(SenderSection.this, "alpha", 0);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(SenderSection.this, "translationY", currentY + getHeight());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimator, translationAnimator);
		animatorSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
			}
		});
		animatorSet.start();
	}

	/**
	 * Undoes the translation and alpha from hideAnimated but leaves visibility unchanged, so
	 * callers must also make the bar visible again.
	 */
	public void resetAnimation() {
		setTranslationY(0f);
		setAlpha(1f);
	}
}
