/*
 * Makes one photo the primary photo by sending a JSON object as the single "data" parameter. The
 * object always holds the photo id under "file", and it adds face coordinates under "coords" only
 * when setFaceCoords was given a non-null, non-empty value before the request is built.
 */
package tn.phoenix.api.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;

public class ChangePrimaryPhotoAction extends ServerAction<ServerResponse> {

    private final String photoId;
    private Photo.FaceCoordinates faceCoords;

    public ChangePrimaryPhotoAction(String photoId) {
        this.photoId = photoId;
    }

    public void setFaceCoords(Photo.FaceCoordinates faceCoords) {
        this.faceCoords = faceCoords;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params,
                                ServerSession session) {
        // Example: photo id "p1" with no coordinates gives data {"file":"p1"}.
        JsonObject data = new JsonObject();
        data.addProperty("file", photoId);
        if (faceCoords != null && !faceCoords.isEmpty()) {
            JsonElement coords = GsonConfig.getDefault().toJsonTree(faceCoords);
            data.add("coords", coords);
        }
        params.put("data", new SingleParamValue<Object>(data.toString()));
    }


    @Override
    public String getUrl() {
        return "/photo/changeprimary";
    }

}
