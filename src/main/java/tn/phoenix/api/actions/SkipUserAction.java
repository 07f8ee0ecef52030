/*
 * Posts that one user is skipped, sending that user's id as toUserId to the skip path. The
 * response is typed to carry LikeOrNotGalleryData.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.LikeOrNotGalleryData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class SkipUserAction extends ServerAction<ServerResponse<LikeOrNotGalleryData>> {

    private String skippedUserId;

    public SkipUserAction(String skippedUserId) {
        this.skippedUserId = skippedUserId;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // There is no check on the id, so a null is wrapped and put like any other value.
        params.put("toUserId", new SingleParamValue<>(skippedUserId));
    }

    @Override
    public String getUrl() {
        return "/userLikes/skipUserLike";
    }
}
