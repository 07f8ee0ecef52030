/*
 * Sends no parameters of its own to the deactivate path, with the inherited request type.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;

/**
 * Deactivates the current user's account.
 */
public class DeactivateAccount extends ServerAction<ServerResponse> {

    @Override
    public String getUrl() {
        return "/account/deactivate";
    }
}
