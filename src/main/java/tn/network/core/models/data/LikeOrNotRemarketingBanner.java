/*
 * A gallery card whose only content is its REMARKETING view type; the banner it stands for is not
 * held here, and its parcel form is empty.
 */
package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that shows a remarketing banner.
 */
public class LikeOrNotRemarketingBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        return LikeOrNotViewType.REMARKETING;
    }

    public LikeOrNotRemarketingBanner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A banner card has no state to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LikeOrNotRemarketingBanner> CREATOR = new Creator<LikeOrNotRemarketingBanner>() {
        @Override
        public LikeOrNotRemarketingBanner createFromParcel(Parcel source) {
            // Consumes no bytes, in step with the empty writeToParcel, so the next object in the
            // parcel still starts at the right place.
            return new LikeOrNotRemarketingBanner();
        }

        @Override
        public LikeOrNotRemarketingBanner[] newArray(int size) {
            return new LikeOrNotRemarketingBanner[size];
        }
    };
}
