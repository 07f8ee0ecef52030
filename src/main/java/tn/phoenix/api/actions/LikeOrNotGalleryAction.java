/*
 * Loads the gallery of users to like or skip, asking for avatars of a given size. The split flag,
 * set before the URL is read, switches the request to a separate users endpoint.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.LikeOrNotGalleryData;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class LikeOrNotGalleryAction extends ServerAction<ServerResponse<LikeOrNotGalleryData>> {
    private PhotoSize avatarPhotoSize;
    private boolean isSplit;

    public LikeOrNotGalleryAction(PhotoSize avatarPhotoSize) {
        this.avatarPhotoSize = avatarPhotoSize;
    }

    @Override
    public String getUrl() {
        if (isSplit) {
            return SPLIT_URL;
        } else {
            return URL;
        }
    }

    /**
     * The avatar size code is put before the base class adds its parameters, so a base parameter
     * with the same key would replace it.
     */
    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("avatarSize", new SingleParamValue<Object>(avatarPhotoSize.getCode()));
        super.onRequestCreate(params, session);
    }

    private static final String URL = "/userLikes/getUserLikeGallery";
    private static final String SPLIT_URL = "/userLikes/getUsers";

    public void setSplit(boolean split) {
        isSplit = split;
    }
}
