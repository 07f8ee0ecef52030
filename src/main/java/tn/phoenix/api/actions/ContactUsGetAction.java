package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.ContactUsData;

/**
 * Loads the categories and subjects of the contact-us form.
 */
public class ContactUsGetAction extends ServerAction<ServerResponse<ContactUsData>> {

    /**
     * No parameters are added, so a plain GET fetches the whole form data.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/site/contactUs";
    }
}
