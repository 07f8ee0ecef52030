/*
 * Posts one video file to the upload endpoint as a single multipart part. A path and a captured
 * flag are also kept on the action, but neither is sent with the request. The stream from the
 * constructor is handed to the parameter as is, and no copy is made here.
 */
package tn.phoenix.api.actions;

import java.io.InputStream;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.VideoUploadData;
import tn.network.core.okhttp.FileParamValue;
import tn.network.core.okhttp.ParamValue;
import tn.phoenix.api.ServerSession;

public class UploadVideoAction extends ServerAction<ServerResponse<VideoUploadData>> {
    private String fileName;
    private InputStream inputStream;
    private String videoPath;
    private boolean isCaptured;

    public UploadVideoAction(InputStream inputStream, String fileName) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // The part name "video-blob" and the "video/mp4" type are fixed, whatever extension the
        // file name has.
        params.put("video-blob", new FileParamValue(fileName, inputStream, "video/mp4"));
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public String getUrl() {
        return "/video/upload";
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath(){
        return videoPath;
    }

    public void setCaptured(boolean captured) {
        isCaptured = captured;
    }

    public boolean isCaptured() {
        return isCaptured;
    }
}
