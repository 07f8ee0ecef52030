/*
 * A stateless gallery card that carries only its THANKS_CARD view type; it writes nothing to a
 * parcel and rebuilds from nothing.
 */
package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that thanks the user.
 */
public class LikeOrNotThanksBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        return LikeOrNotViewType.THANKS_CARD;
    }

    public LikeOrNotThanksBanner() {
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

    public static final Creator<LikeOrNotThanksBanner> CREATOR = new Creator<LikeOrNotThanksBanner>() {
        @Override
        public LikeOrNotThanksBanner createFromParcel(Parcel source) {
            // Reads nothing, just as writeToParcel writes nothing; adding state to this card would
            // need both sides changed together.
            return new LikeOrNotThanksBanner();
        }

        @Override
        public LikeOrNotThanksBanner[] newArray(int size) {
            return new LikeOrNotThanksBanner[size];
        }
    };
}
