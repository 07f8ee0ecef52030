/*
 * Posts a store purchase to the payment endpoint. The purchase data and its signature from the
 * constructor are sent unchanged, with the type fixed to "google".
 */
package tn.phoenix.api.actions.inappbilling;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ServerAction;

public class SendPurchaseOrderAction extends ServerAction<ServerResponse> {
    private String purchaseData;
    private String signatureData;

    public SendPurchaseOrderAction(String purchaseData, String signatureData) {
        this.purchaseData = purchaseData;
        this.signatureData = signatureData;
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // The base hook runs first, so the three puts after it replace any keys with the same
        // names that it added.
        super.onRequestCreate(params, serverSession);
        params.put("type", new SingleParamValue<>("google"));
        params.put("data", new SingleParamValue<>(purchaseData));
        params.put("signature", new SingleParamValue<>(signatureData));
    }

    /**
     * These getters return the constructor values, so code holding the action can read exactly
     * what was sent.
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignatureData() {
        return signatureData;
    }

    @Override
    public String getUrl() {
        return "/pay/mobile";
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}
