package tn.phoenix.api.actions.payapi;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.payment.PaymentZoneData;
import tn.phoenix.api.actions.ServerAction;

/**
 * Loads the payment options of every payment zone (the behaviour banner).
 */
public class PaymentZoneAction extends ServerAction<ServerResponse<PaymentZoneData>> {

    /**
     * No parameters are added, so one GET returns the options of all zones together.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/payapi/paymentZones";
    }
}
