package tn.network.core.models.data;

import android.os.Parcelable;

/**
 * A card of the like-or-not gallery: a user or one of the banners placed between users. Cards
 * are kept in saved state, so they are Parcelable.
 */
public interface ILikeOrNotObject extends Parcelable {

    /**
     * Each card class returns one fixed constant, so this alone tells the cards apart.
     */
    LikeOrNotViewType getViewType();

    /**
     * Kinds of cards.
     */
    enum LikeOrNotViewType {
        /**
         * Only USER carries data; every banner kind writes nothing to a parcel.
         */
        USER,
        PAYMENT_CARD,
        REMARKETING,
        RATE_APP_CARD,
        FEEDBACK_CARD,
        LIKE_APP_CARD,
        THANKS_CARD
    }
}
