package tn.network.core.models.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

/**
 * A photo sent in a private message: its two sizes, its moderation status and its level.
 */
public class ImbImage {

    /**
     * Values of photoApproveStatus. An absent field stays 0, which means approved.
     */
    public static final int STATUS_APPROVED = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DECLINED = 2;

    @Expose
    private String smallSize;

    @Expose
    private String fullSize;

    @Expose
    private int photoApproveStatus;

    /**
     * 0 is the plain level, as isPhotoLevelNormal tests.
     */
    @Expose
    private int level;

    public String getSmallSize() {
        return smallSize;
    }

    public void setSmallSize(String smallSize) {
        this.smallSize = smallSize;
    }

    public String getFullSize() {
        return fullSize;
    }

    public void setFullSize(String fullSize) {
        this.fullSize = fullSize;
    }

    public int getPhotoApproveStatus() {
        return photoApproveStatus;
    }

    public void setPhotoApproveStatus(int photoApproveStatus) {
        this.photoApproveStatus = photoApproveStatus;
    }

    /**
     * Only 1 counts as pending and only 2 as declined; any other value, 0 included, is neither.
     */
    public boolean isPhotoApprovePending() {
        return photoApproveStatus == STATUS_PENDING;
    }

    public boolean isPhotoApproveDeclined() {
        return photoApproveStatus == STATUS_DECLINED;
    }

    /**
     * True for a photo of the plain level (0).
     */
    public boolean isPhotoLevelNormal() {
        return level == 0;
    }

    /**
     * True when both sizes are known.
     */
    public boolean isInitialized() {
        // TextUtils.isEmpty treats null and "" alike, so either size missing means not
        // initialized.
        return !TextUtils.isEmpty(smallSize) && !TextUtils.isEmpty(fullSize);
    }
}
