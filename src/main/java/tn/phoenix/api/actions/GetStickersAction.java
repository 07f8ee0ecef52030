package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;

/**
 * Loads the stickers the user can send: sticker code to image URL.
 */
public class GetStickersAction extends ServerAction<ServerResponse<Map<String, String>>> {

    /**
     * A parameterless GET, and the answer maps sticker code to image URL.
     */
    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return "/sticker/list";
    }
}
