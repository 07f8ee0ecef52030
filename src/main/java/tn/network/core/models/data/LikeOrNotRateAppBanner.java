package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that asks the user to rate the app.
 */
public class LikeOrNotRateAppBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        // The card carries no other state; this constant is all that sets it apart.
        return LikeOrNotViewType.RATE_APP_CARD;
    }

    /**
     * CREATOR uses this too, since the parcel holds nothing to read back.
     */
    public LikeOrNotRateAppBanner() {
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

    public static final Creator<LikeOrNotRateAppBanner> CREATOR = new Creator<LikeOrNotRateAppBanner>() {
        @Override
        public LikeOrNotRateAppBanner createFromParcel(Parcel source) {
            // Nothing was written, so a fresh instance is an exact copy.
            return new LikeOrNotRateAppBanner();
        }

        @Override
        public LikeOrNotRateAppBanner[] newArray(int size) {
            return new LikeOrNotRateAppBanner[size];
        }
    };
}
