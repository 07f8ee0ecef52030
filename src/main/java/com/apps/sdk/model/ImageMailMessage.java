/*
 * Extends a mail message with an attached image and parcels the image after the parent's fields.
 * The image always takes three slots, so the reader consumes the same count every time. The parcel
 * constructor keeps the rebuilt image only when it comes back initialized.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import tn.network.core.models.data.ImbImage;
import tn.network.core.models.data.chatrooms.MailType;

public class ImageMailMessage extends MailMessage {

    private ImbImage imbImage;

    public ImageMailMessage() {
    }

    public ImageMailMessage(MailFolder mailFolder) {
        super(mailFolder);
        setType(MailType.IMB_IMAGE);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A missing image still writes null, null and 0, so the reading constructor finds the same
        // number of fields either way.
        if (imbImage == null) {
            dest.writeString(null);
            dest.writeString(null);
            dest.writeInt(0);
        } else {
            dest.writeString(imbImage.getSmallSize());
            dest.writeString(imbImage.getFullSize());
            dest.writeInt(imbImage.getPhotoApproveStatus());
        }

    }

    public ImbImage getImbImage() {
        return imbImage;
    }

    public void setImbImage(ImbImage imbImage) {
        this.imbImage = imbImage;
    }

    protected ImageMailMessage(Parcel parcel) {
        super(parcel);
        ImbImage image = new ImbImage();
        image.setSmallSize(parcel.readString());
        image.setFullSize(parcel.readString());
        image.setPhotoApproveStatus(parcel.readInt());
        // If the rebuilt image is not initialized, imbImage stays null, so an image that was
        // absent when written is absent after reading.
        if (image.isInitialized()) {
            setImbImage(image);
        }
    }

    public static final Parcelable.Creator<ImageMailMessage> CREATOR = new Parcelable.Creator<ImageMailMessage>() {

        @Override
        public ImageMailMessage[] newArray(int size) {
            return new ImageMailMessage[size];
        }

        @Override
        public ImageMailMessage createFromParcel(Parcel in) {
            return new ImageMailMessage(in);
        }
    };
}
