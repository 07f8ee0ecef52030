/*
 * Mail message marked as a sticker. It adds no fields and relies on MailMessage for its state and
 * its parceling.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import tn.network.core.models.data.chatrooms.MailType;

public class StickerMailMessage extends MailMessage{

    /**
     * Leaves the message type unset, unlike the folder constructor.
     */
    public StickerMailMessage(){

    }

    public StickerMailMessage(MailFolder folder) {
        super(folder);
        setType(MailType.STICKER);
    }

    protected StickerMailMessage(Parcel in) {
        super(in);
    }

    /**
     * Lets Android rebuild the parcel as a StickerMailMessage rather than a plain MailMessage.
     */
    public static final Parcelable.Creator<StickerMailMessage> CREATOR = new Parcelable.Creator<StickerMailMessage>() {
        @Override
        public StickerMailMessage[] newArray(int size) {
            return new StickerMailMessage[size];
        }

        @Override
        public StickerMailMessage createFromParcel(Parcel in) {
            return new StickerMailMessage(in);
        }
    };
}
