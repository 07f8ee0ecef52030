/*
 * Extends MailMessage with an ImbVideo and marks new folder-bound messages with type IMB_VIDEO.
 * writeToParcel writes the parent fields first, then four strings and an int for the video. The
 * Parcel constructor reads the parent fields through super(in), then the same five values in the
 * same order, which keeps writing and reading in step.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.chatrooms.MailType;

public class VideoMailMessage extends MailMessage {

    private ImbVideo imbVideo;

    /**
     * Leaves the type and the video unset.
     */
    public VideoMailMessage() {
    }

    /**
     * The type is set after super(mailFolder), so the message is marked IMB_VIDEO whatever folder
     * it belongs to.
     */
    public VideoMailMessage(MailMessage.MailFolder mailFolder) {
        super(mailFolder);
        setType(MailType.IMB_VIDEO);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // With no video, placeholders are still written so the reader finds five values. Reading
        // them back gives a non-null ImbVideo with null strings and approved false, not null.
        if (imbVideo == null) {
            dest.writeString(null);
            dest.writeString(null);
            dest.writeString(null);
            dest.writeString(null);
            dest.writeInt(0);
        } else {
            dest.writeString(imbVideo.getVideoId());
            dest.writeString(imbVideo.getVideoPreviewUrl());
            dest.writeString(imbVideo.getSlideshowUrl());
            dest.writeString(imbVideo.getVideoUrl());
            dest.writeInt(imbVideo.getIsApproved() ? 1 : 0);
        }
    }

    public ImbVideo getImbVideo() {
        return imbVideo;
    }

    public void setImbVideo(ImbVideo imbVideo) {
        this.imbVideo = imbVideo;
    }

    protected VideoMailMessage(Parcel in) {
        super(in);
        ImbVideo tmpImbVideo = new ImbVideo();
        tmpImbVideo.setVideoId(in.readString());
        tmpImbVideo.setPreviewUrl(in.readString());
        tmpImbVideo.setSlideshowUrl(in.readString());
        tmpImbVideo.setUrl(in.readString());
        tmpImbVideo.setApproved(in.readInt() == 1);
        setImbVideo(tmpImbVideo);
    }

    public static final Parcelable.Creator<VideoMailMessage> CREATOR = new Parcelable.Creator<VideoMailMessage>() {
        @Override
        public VideoMailMessage[] newArray(int size) {
            return new VideoMailMessage[size];
        }

        @Override
        public VideoMailMessage createFromParcel(Parcel in) {
            return new VideoMailMessage(in);
        }
    };

}
