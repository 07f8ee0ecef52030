/*
 * Uploads a video file to the same endpoint as the plain upload action and adds two constant form
 * fields, via=video_send and attachToUser=false. The path, the captured flag and the target
 * profile are kept on the action for code that handles it. None of them is part of the request.
 */
package tn.phoenix.api.actions;

import java.io.InputStream;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.VideoUploadData;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.FileParamValue;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UploadVideoToSendAction extends ServerAction<ServerResponse<VideoUploadData>> {
    private String fileName;
    private InputStream inputStream;
    private String videoPath;
    private boolean isCaptured;
    private Profile user;

    public UploadVideoToSendAction(InputStream inputStream, String fileName) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        params.put("video-blob", new FileParamValue(fileName, inputStream, "video/mp4"));
        // Both extra values are literals, so every request from this action sends the same via and
        // attachToUser; only the file part differs between requests.
        params.put("via", new SingleParamValue<>("video_send"));
        params.put("attachToUser", new SingleParamValue<>(false));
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

    public Profile getUser() {
        return user;
    }

    /**
     * Set apart from the constructor, so it stays null unless called; the request never reads it.
     */
    public void setUser(Profile user) {
        this.user = user;
    }
}
