/*
 * Asks the gallery endpoint for the photos of several users in one request and expects a map of
 * string keys to photo lists.
 */
package tn.phoenix.api.actions;

import java.util.List;
import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserPhoto;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UsersGalleryAction extends ServerAction<ServerResponse<Map<String, List<UserPhoto>>>> {
    private List<String> usersIds;

    public UsersGalleryAction(List<String> usersIds) {
        this.usersIds = usersIds;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // Each id gets its own indexed key, so ids "a" and "b" become userIds[0]=a and
        // userIds[1]=b; an empty list adds no parameters.
        for (int position = 0; position < usersIds.size(); position++) {
            params.put(String.format("userIds[%s]", String.valueOf(position)), new SingleParamValue<>(usersIds.get(position)));
        }
    }

    @Override
    public String getUrl() {
        return "/photo/usersGallery";
    }
}
