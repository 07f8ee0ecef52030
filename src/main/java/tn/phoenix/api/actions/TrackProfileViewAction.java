/*
 * Posts a profile view with no body parameters. The viewed user's id sits in the path, so 7 gives
 * /user/trackActivity/userId/7/activityType/profile.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;

public class TrackProfileViewAction extends ServerAction<ServerResponse> {

    private String targetUserId;

    public TrackProfileViewAction(String target) {
        this.targetUserId = target;
    }

    public String getUrl() {
        return "/user/trackActivity/userId/" + targetUserId + "/activityType/profile";
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }
}
