package com.apps.sdk.ui.widget.emojismile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.manager.ResourceManager;

/**
 * Edit field for emoji input that also reports the back key before the soft keyboard consumes it.
 */
public class EmojiEditText extends EditText {

    private ResourceManager resourceManager;
    private OnKeyBackPressedListener onKeyBackPressedListener;

    public EmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initialization method.
     *
     * @param context the view context; the application is taken from the view's own context.
     */
    private void init(Context context) {
        // Requires the application object to be a DatingApplication, or this cast throws during
        // construction.
        resourceManager = ((DatingApplication) getContext().getApplicationContext()).getResourceManager();
    }

    /**
     * Method which add emoji resource to edit text.
     *
     * @param emotion is emoji which must be added.
     */
    public void insertEmoji(Emotion emotion) {
        resourceManager.insertEmoji(emotion, this);
    }

    /**
     * Method which return text with emoji.
     * (smiles)
     *
     * @return the text with smiles text.
     */
    public String getEmojiText() {
        return getText().toString();
    }

    /**
     * Runs before the input method sees the key, so the listener still hears back while the
     * keyboard is open.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (onKeyBackPressedListener != null) {
                onKeyBackPressedListener.pressed();
            }
        }
        // The event is dispatched again as an ordinary key event and that result is returned.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returning true marks every menu action as handled, so cut, copy and paste do nothing.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // ignore all context menu actions (cut, copy, paste)
        return true;
    }

    public void setOnKeyBackPressedListener(OnKeyBackPressedListener listener) {
        onKeyBackPressedListener = listener;
    }

    public interface OnKeyBackPressedListener {
        void pressed();
    }
}
