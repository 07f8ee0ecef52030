/*
 * A gallery card with no state of its own, told apart from other cards only by its FEEDBACK_CARD
 * view type; its parcel form is empty.
 */
package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that asks the user for feedback.
 */
public class LikeOrNotFeedbackBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        return LikeOrNotViewType.FEEDBACK_CARD;
    }

    public LikeOrNotFeedbackBanner() {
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

    public static final Creator<LikeOrNotFeedbackBanner> CREATOR = new Creator<LikeOrNotFeedbackBanner>() {
        @Override
        public LikeOrNotFeedbackBanner createFromParcel(Parcel source) {
            // Reads no bytes, matching the empty writeToParcel; reading anything here would shift
            // every value that follows in the parcel.
            return new LikeOrNotFeedbackBanner();
        }

        @Override
        public LikeOrNotFeedbackBanner[] newArray(int size) {
            return new LikeOrNotFeedbackBanner[size];
        }
    };
}
