/*
 * EditText that reports keyboard events to an optional EditTextKeyboardListener: onHide when Back
 * closes the soft keyboard, and onDone when the Done editor action fires. The Context from the
 * constructor is kept so the input method service can be looked up on Back.
 */
package com.apps.sdk.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

public class EditTextWithKeyboardListener extends AppCompatEditText {
    private Context context;

    public EditTextWithKeyboardListener(final Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
}

    public EditTextWithKeyboardListener (final Context context){
        super(context);
        this.context = context;
    }

    private EditTextKeyboardListener listener;

    public void setListener(EditTextKeyboardListener listener){
       this.listener = listener;
    }

        /**
         * This runs before the input method receives the key, so Back is caught while the keyboard
         * is still showing.
         */
        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    InputMethodManager inputManager = (InputMethodManager)context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    if (listener != null){
                        listener.onHide();
                    }

                    // Returning false lets Back continue to its normal handling after the keyboard
                    // has been hidden.
                    return false;
                case KeyEvent.KEYCODE_MENU:
                    // The Menu key is consumed here and does nothing.
                    return true;
                default:
                    break;
            }

            return false;
        }

    @Override
    public void onEditorAction(int actionCode){
        // The listener's onDone runs before the default editor-action handling in super.
        if(actionCode == EditorInfo.IME_ACTION_DONE){
           if (listener != null){
                listener.onDone();
            }
        }
        super.onEditorAction(actionCode);
    }

    public interface EditTextKeyboardListener{
        void onHide();
        void onDone();
    }

}
