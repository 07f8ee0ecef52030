/*
 * Asks the server to fetch photos from a list of URLs. The URLs are sent together as one
 * multi-value urls parameter, and the caller's origin label is sent as via.
 */
package tn.phoenix.api.actions;

import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.MultipleParamsValue;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UploadPhotosByUrlsAction extends ServerAction<ServerResponse> {

    private String requestOrigin;
    private List<String> photoUrls;

    public UploadPhotosByUrlsAction(List<String> photoUrls, String requestOrigin) {
        this.requestOrigin = requestOrigin;
        this.photoUrls = photoUrls;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The list itself is handed over, so how each URL is encoded and what an empty list yields
        // is left to MultipleParamsValue.
        params.put("urls", new MultipleParamsValue<>(photoUrls));
        params.put("via", new SingleParamValue<String>(requestOrigin));
    }

    @Override
    public String getUrl() {
        return "/photo/uploadByUrls";
    }
}
