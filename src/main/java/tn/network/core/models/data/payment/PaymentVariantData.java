/*
 * Carries one payment variant, made of a list of action strings, a via tag, a PaymentWay and a
 * URL, and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in the same order, actions, via, paymentWay ordinal, url, or each
 * read picks up the wrong value.
 */
package tn.network.core.models.data.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class PaymentVariantData implements Parcelable {

    private List<String> actions;
    private String via;
    private PaymentWay paymentWay;
    private String url;

    public PaymentVariantData(String actions, PaymentWay paymentWay) {
        // Wraps the single action in an immutable one-element list, so adding to the list returned
        // by getActions throws UnsupportedOperationException.
        this.actions = Collections.singletonList(actions);
        this.paymentWay = paymentWay;
    }

    public PaymentVariantData() {
        // Starts with an empty immutable list so hasActions is false and getFirstAction returns
        // null without a null check.
        actions = Collections.emptyList();
    }

    public void setPaymentWay(PaymentWay paymentWay) {
        this.paymentWay = paymentWay;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public PaymentWay getPaymentWay() {
        return paymentWay;
    }

    public boolean hasActions() {
        return actions != null && !actions.isEmpty();
    }

    public String getFirstAction() {
        // Unlike hasActions, this reads actions without a null check, so after setActions(null) it
        // throws NullPointerException.
        return actions.isEmpty() ? null : actions.get(0);
    }

    public List<String> getActions() {
        return actions;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getVia() {
        return via;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PaymentVariantData{" +
                "actions=" + actions +
                ", via='" + via + '\'' +
                ", paymentWay=" + paymentWay +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.actions);
        dest.writeString(this.via);
        // PaymentWay is stored by ordinal with -1 for null, so the reader's enum order must match
        // the writer's for the ordinal to pick the same constant.
        dest.writeInt(this.paymentWay == null ? -1 : this.paymentWay.ordinal());
        dest.writeString(this.url);
    }

    protected PaymentVariantData(Parcel in) {
        this.actions = in.createStringArrayList();
        this.via = in.readString();
        int tmpPaymentWay = in.readInt();
        // An ordinal of -1 restores null; any other value indexes PaymentWay.values(), for example
        // 0 gives the first declared constant.
        this.paymentWay = tmpPaymentWay == -1 ? null : PaymentWay.values()[tmpPaymentWay];
        this.url = in.readString();
    }

    public static final Parcelable.Creator<PaymentVariantData> CREATOR = new Parcelable.Creator<PaymentVariantData>() {
        @Override
        public PaymentVariantData createFromParcel(Parcel source) {
            return new PaymentVariantData(source);
        }

        @Override
        public PaymentVariantData[] newArray(int size) {
            return new PaymentVariantData[size];
        }
    };
}
