/*
 * Likes one user by sending that user's id as "toUserId" to a fixed endpoint, and reads the reply
 * as UserLikedData.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserLikedData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class AddUserLikeAction extends ServerAction<ServerResponse<UserLikedData>> {

    private LikeOrNotUser likedUser;

    public AddUserLikeAction(LikeOrNotUser likedUser) {
        this.likedUser = likedUser;
    }

    /**
     * Returns the user given to the constructor, so code handling the reply can tell which user
     * was liked.
     */
    public LikeOrNotUser getLikedUser() {
        return likedUser;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // likedUser must be non-null here, since its id is read when the request is built.
        params.put("toUserId", new SingleParamValue<Object>(likedUser.getId()));
    }

    @Override
    public String getUrl() {
        return URL;
    }

    private static final String URL = "/userLikes/addUserLike";
}
