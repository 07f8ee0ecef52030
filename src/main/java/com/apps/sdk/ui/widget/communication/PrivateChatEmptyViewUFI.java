/*
 * Empty-chat placeholder that differs from the base only by inflating the UFI layout, with a
 * single constructor that takes a Context.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;

public class PrivateChatEmptyViewUFI extends PrivateChatEmptyView{

    protected TextView description;
    protected LinearLayout rootView;

    public PrivateChatEmptyViewUFI(Context context) {
        super(context);
    }

    protected int getLayoutId(){
        return R.layout.communication_empty_chat_list_stub_ufi;
    }
}
