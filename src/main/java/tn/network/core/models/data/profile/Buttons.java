/*
 * Holds the on/off state of three profile actions: wink, favorite and message. Each is a nested
 * Button holding one boolean. Gson fills the fields marked @Expose, and the object moves between
 * Android components as a Parcelable. Buttons writes its three children in a fixed order (wink,
 * favorite, message), and its Parcel constructor reads them back in that same order, so any change
 * to one side must be mirrored on the other.
 */
package tn.network.core.models.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Buttons implements Parcelable {

    @Expose
    private Button wink;
    @Expose
    private Button favorite;
    @Expose
    private Button message;

    public Button getWink() {
        return wink;
    }

    public void setWink(Button wink) {
        this.wink = wink;
    }

    public Button getFavorite() {
        return favorite;
    }

    public Button getMessage() {
        return message;
    }

    public static class Button implements Parcelable {

        @Expose
        private boolean activated;

        public boolean isActivated() {
            return activated;
        }

        public void setActivated(boolean activated) {
            this.activated = activated;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // True is written as byte 1 and false as byte 0. The reader below treats any nonzero
            // byte as true.
            dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        }

        public Button() {
        }

        protected Button(Parcel in) {
            this.activated = in.readByte() != 0;
        }

        /**
         * Android looks up this static CREATOR field to rebuild a Button from a Parcel. newArray
         * only allocates the array and leaves every slot null.
         */
        public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel source) {
                return new Button(source);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.wink, 0);
        dest.writeParcelable(this.favorite, 0);
        dest.writeParcelable(this.message, 0);
    }

    public Buttons() {
    }

    protected Buttons(Parcel in) {
        // Button's class loader is passed so the nested type's CREATOR can be found while
        // unparcelling.
        this.wink = in.readParcelable(Button.class.getClassLoader());
        this.favorite = in.readParcelable(Button.class.getClassLoader());
        this.message = in.readParcelable(Button.class.getClassLoader());
    }

    public static final Parcelable.Creator<Buttons> CREATOR = new Parcelable.Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel source) {
            return new Buttons(source);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };
}
