package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that asks whether the user likes the app.
 */
public class LikeOrNotLikeAppBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        // The card carries no other state; this constant is all that sets it apart.
        return LikeOrNotViewType.LIKE_APP_CARD;
    }

    /**
     * CREATOR uses this too, since the parcel holds nothing to read back.
     */
    public LikeOrNotLikeAppBanner() {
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

    public static final Creator<LikeOrNotLikeAppBanner> CREATOR = new Creator<LikeOrNotLikeAppBanner>() {
        @Override
        public LikeOrNotLikeAppBanner createFromParcel(Parcel source) {
            // Nothing was written, so a fresh instance is an exact copy of the saved card.
            return new LikeOrNotLikeAppBanner();
        }

        @Override
        public LikeOrNotLikeAppBanner[] newArray(int size) {
            return new LikeOrNotLikeAppBanner[size];
        }
    };
}
