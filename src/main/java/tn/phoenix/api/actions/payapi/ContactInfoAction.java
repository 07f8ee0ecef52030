/*
 * Issues a GET with no parameters of its own to the payapi contact-info path; the reply parses
 * into ContactInfoData inside the generic ServerResponse.
 */
package tn.phoenix.api.actions.payapi;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.payapi.ContactInfoData;
import tn.phoenix.api.actions.ServerAction;

/**
 * Loads the billing support contacts of the current user.
 */
public class ContactInfoAction extends ServerAction<ServerResponse<ContactInfoData>> {

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/payapi/contactInfo";
    }
}
