/*
 * Issues a GET with no parameters of its own to the payapi stocks path; the reply parses into
 * GWStocksData inside the generic ServerResponse.
 */
package tn.phoenix.api.actions.payapi;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.payment.GWStocksData;
import tn.phoenix.api.actions.ServerAction;

/**
 * Loads the Google Play packages the server sells.
 */
public class GWStocksAction extends ServerAction<ServerResponse<GWStocksData>> {

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/payapi/gwStocks";
    }
}
