/*
 * Posts the edited profile to the update path as flat form fields. Each text attribute is added
 * only when it is non-empty. The profession is sent as a property id when one is set and as plain
 * text otherwise, so unset values are left out rather than sent blank.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UpdateProfileAction extends ServerAction<ServerResponse> {

    /**
     * Shared by all instances. With the pattern yyyy-MM-dd, a birthday of 5 March 1990 is written
     * as 1990-03-05.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private final Profile profile;

    public UpdateProfileAction(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // Like the other fields, a null birthday is skipped.
        if (profile.getBirthday() != null) {
            fillParam(params, "birthday", DATE_FORMAT.format(profile.getBirthday()));
        }
        fillParam(params, "description", profile.getDescription());
        fillParam(params,"sexual_orientation", profile.getSexualOrientation());
        fillParam(params,"marital_status", profile.getMaritalStatus());
        fillParam(params,"children", profile.getChildren());
        fillParam(params,"living", profile.getLiving());
        fillParam(params,"race", profile.getRace());
        fillParam(params,"religion", profile.getReligion());
        fillParam(params,"height", profile.getHeight());
        fillParam(params,"weight", profile.getWeight());
        fillParam(params,"build", profile.getBuild());
        fillParam(params,"hair_color", profile.getHairColor());
        fillParam(params,"eye_color", profile.getEyeColor());
        fillParam(params,"tattoo", profile.getTattoo());
        fillParam(params,"pierced", profile.getPierced());
        fillParam(params,"smoke", profile.getSmoke());
        fillParam(params,"drink", profile.getDrink());
        fillParam(params,"education", profile.getEducation());
        fillParam(params,"income", profile.getIncome());

        // When both forms exist, the property wins. Its id, not its text, is then sent under the
        // same profession key.
        if (profile.getProfessionProperty() != null) {
            fillParam(params, "profession", profile.getProfessionProperty());
        } else {
            fillParam(params, "profession", profile.getProfession());
        }
        // Runs after every field is put. The base version has an empty body, so it neither adds
        // nor overwrites keys.
        super.onRequestCreate(params, session);
    }

    /**
     * Both null and empty strings skip the key entirely.
     */
    private static void fillParam(Map<String, ParamValue<?>> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, new SingleParamValue<String>(value));
        }
    }
    /**
     * Overload for Property values. A non-null property sends only its id, and a null property
     * sends nothing.
     */
    private static void fillParam(Map<String, ParamValue<?>> params, String key, Property property) {
        if (property != null) {
            params.put(key, new SingleParamValue<>(property.getId()));
        }
    }

    @Override
    public String getUrl() {
        return "/profile/update";
    }
}
