/*
 * Posts a chat activity for one user with no body parameters. The id sits in the URL path, so 42
 * gives /user/trackActivity/userId/42/activityType/chat.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;

public class TrackChatActivity extends ServerAction<ServerResponse> {

    private String userId;

    public TrackChatActivity(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return "/user/trackActivity/userId/" + userId + "/activityType/chat";
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }
}
