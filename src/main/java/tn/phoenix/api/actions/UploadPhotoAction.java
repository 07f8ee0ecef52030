/*
 * Uploads one photo by POST to the upload path. The stream is sent as the PhotoUploadForm file
 * field, with the given name and an image/jpg type.
 */
package tn.phoenix.api.actions;

import java.io.InputStream;
import java.util.Map;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.FileParamValue;
import tn.network.core.okhttp.ParamValue;
import tn.phoenix.api.ServerSession;

public class UploadPhotoAction extends ServerAction<ServerResponse<Photo>> {

    private InputStream inputStream;
    private String fileName;

    public UploadPhotoAction(InputStream inputStream, String fileName) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // A null stream sends the request with no file field. The stream is handed over as it is,
        // and this class never reads or closes it.
        if (inputStream != null) {
            params.put("PhotoUploadForm[file]", new FileParamValue(fileName, inputStream, "image/jpg"
            ));
        }
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public String getUrl() {
        return "/photo/upload";
    }
}
