/*
 * BDU chat message that uses its own layouts for incoming and own messages. It turns off avatar
 * setup, time binding and basic-data filling by overriding them without calling super.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class PrivateChatMessageItemBDU extends PrivateChatMessageItem {

    public PrivateChatMessageItemBDU(Context context, boolean isSelfMessage) {
        super(context, isSelfMessage);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_message_bdu;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_message_self_bdu;
    }

    @Override
    protected void initAvatar() {
        //Nothing to do
    }

    /**
     * Since super is not called, the time is not bound and the read ticks from
     * PrivateChatMessageItem never appear.
     */
    @Override
    protected void bindTime(CommunicationsMessage message) {
        //Nothing to do
    }

    @Override
    protected void completeBasicData(CommunicationsMessage message) {
        //Nothing to do
    }
}
