/*
 * Uploads a photo to the same path as UploadPhotoAction, with a switch for keeping it on the
 * profile. When the switch is off, a via of message_upload is added. The attached Profile is only
 * stored and returned by getUser, and it plays no part in the request.
 */
package tn.phoenix.api.actions;

import java.io.InputStream;
import java.util.Map;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.FileParamValue;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UploadPhotoToSendAction extends ServerAction<ServerResponse<Photo>> {

    private InputStream inputStream;

    private String fileName;

    private Profile user;

    /**
     * Defaults to true. Unless setSaveToProfile(false) is called before the request is built, no
     * via is sent.
     */
    private boolean saveToProfile = true;

    public UploadPhotoToSendAction(InputStream inputStream, String fileName) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    public Profile getUser() {
        return user;
    }

    public void setUser(Profile user) {
        this.user = user;
    }

    public void setSaveToProfile(boolean saveToProfile){
        this.saveToProfile = saveToProfile;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // Same file field as in UploadPhotoAction. A null stream leaves the field out.
        if (inputStream != null) {
            params.put("PhotoUploadForm[file]", new FileParamValue(fileName, inputStream, "image/jpg"
            ));
        }

        if(!saveToProfile){
            params.put("via", new SingleParamValue<String>("message_upload"));
        }
    }

    public boolean isSaveToProfileAllowed(){
        return saveToProfile;
    }

    @Override
    public String getUrl() {
        return "/photo/upload";
    }
}
