package tn.network.core.rpc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tn.network.core.models.data.payment.BehaviourBannerData;

/**
 * The result of a socket call: its status, its data (read by RPCResultDeserializer into the
 * requested type), the ids the server did not find, and the payment banner or safe-mode flag
 * that explain a refusal.
 */
public class RPCResult<T> {

    @Expose
    private Status status;

    private T data;

    @Expose
    private List<String> notFound;

    @Expose
    private BehaviourBannerData behaviourBanner;

    @Expose
    private boolean disabledBySafeMode;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<String> getNotFound() {
        return notFound;
    }

    public BehaviourBannerData getBehaviourBanner() {
        return behaviourBanner;
    }

    public boolean isDisabledBySafeMode() {
        return disabledBySafeMode;
    }

    public enum Status {
        @SerializedName("success")
        SUCCESS,
        @SerializedName("error")
        ERROR
    }
}
