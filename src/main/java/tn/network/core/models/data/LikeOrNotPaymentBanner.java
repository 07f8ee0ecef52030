/*
 * A stateless gallery card that reports PAYMENT_CARD as its view type and carries nothing else, so
 * parceling it writes and reads no data.
 */
package tn.network.core.models.data;

import android.os.Parcel;

/**
 * The like-or-not card that asks the user to upgrade.
 */
public class LikeOrNotPaymentBanner implements ILikeOrNotObject {

    @Override
    public LikeOrNotViewType getViewType() {
        return LikeOrNotViewType.PAYMENT_CARD;
    }

    public LikeOrNotPaymentBanner() {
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

    public static final Creator<LikeOrNotPaymentBanner> CREATOR = new Creator<LikeOrNotPaymentBanner>() {
        @Override
        public LikeOrNotPaymentBanner createFromParcel(Parcel source) {
            // Takes nothing from the parcel because writeToParcel put nothing in; each restore
            // yields a new, equivalent card.
            return new LikeOrNotPaymentBanner();
        }

        @Override
        public LikeOrNotPaymentBanner[] newArray(int size) {
            return new LikeOrNotPaymentBanner[size];
        }
    };
}
