/*
 * Bundles the chosen payment variant with an optional user id so the pair can travel between
 * Android components as a Parcel; the variant can be swapped through its setter, while the user id
 * is set only by the constructors.
 */
package com.apps.sdk.model.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import tn.network.core.models.data.payment.PaymentVariantData;

public class StartPaymentInfo implements Parcelable {

    private PaymentVariantData paymentVariant;

    @Nullable
    private String userId;

    public StartPaymentInfo(PaymentVariantData paymentVariant, String userId) {
        this.userId = userId;
        this.paymentVariant = paymentVariant;
    }

    public PaymentVariantData getPaymentVariant() {
        return paymentVariant;
    }

    public String getUserId() {
        return userId;
    }

    public void setPaymentVariant(PaymentVariantData paymentVariant) {
        this.paymentVariant = paymentVariant;
    }

    @Override
    public String toString() {
        return "StartPaymentInfo{"
                + "paymentVariant=" + paymentVariant
                + ", userId='" + userId + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The variant is written first through its own Parcelable code and the string second; the
        // Parcel constructor below reads them back in the same order.
        dest.writeParcelable(this.paymentVariant, flags);
        dest.writeString(this.userId);
    }

    protected StartPaymentInfo(Parcel in) {
        // The class loader of PaymentVariantData is passed so the parcel can re-create that type
        // when it is read in another context.
        this.paymentVariant = in.readParcelable(PaymentVariantData.class.getClassLoader());
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<StartPaymentInfo> CREATOR = new Parcelable.Creator<StartPaymentInfo>() {
        @Override
        public StartPaymentInfo createFromParcel(Parcel source) {return new StartPaymentInfo(source);}

        @Override
        public StartPaymentInfo[] newArray(int size) {return new StartPaymentInfo[size];}
    };
}
