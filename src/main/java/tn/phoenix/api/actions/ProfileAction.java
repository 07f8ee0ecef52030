/*
 * Builds the field-selection graph for a profile request and, after a successful response,
 * resolves the profile's dictionary-backed properties into ids and titles. createGraphObject
 * serializes an empty Profile with the shared Gson, then adds, removes or replaces keys based on
 * the user id and the afterLogin, requestBehaviourBanner, requestAwards and photoSize settings, so
 * those setters must run before the graph is created. onResponseReceived hands the response data
 * to fillProfileData, which matches each property against the dictionary list of the same kind. A
 * null user id marks a request for the caller's own profile.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.GsonConfig;

public class ProfileAction extends GraphAction<ServerResponse<Profile>> {

	/**
	 * Created once on the first getGson() call and then shared by every instance of this class.
	 */
	private static Gson gson;

	private String requestOrigin;
	private boolean requestBehaviourBanner;
	private boolean requestAwards;
	private boolean afterLogin;
	private PhotoSize photoSize;

	public ProfileAction() {
	}

	public ProfileAction(String id, String requestOrigin) {
		super(id);
		this.requestOrigin = requestOrigin;
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = GsonConfig.createGson();
		}
		return gson;
	}

	@Override
	protected JsonElement createGraphObject() {
		// An empty Profile is serialized so the graph lists the field names the model produces;
		// the steps below then adjust which fields the server is asked for.
		Profile profile = new Profile();
		JsonElement jsonTree = getGson().toJsonTree(profile);
		jsonTree.getAsJsonObject().remove("messages");
		// These keys are set to empty strings so each appears in the graph; photos is replaced
		// again further down.
		jsonTree.getAsJsonObject().addProperty("photos", "");
		jsonTree.getAsJsonObject().addProperty("videos", "");
		jsonTree.getAsJsonObject().addProperty("gender", "");
		jsonTree.getAsJsonObject().addProperty("gender_key", "");
		jsonTree.getAsJsonObject().addProperty("user_status", "");
		jsonTree.getAsJsonObject().addProperty("statuses", "");
		jsonTree.getAsJsonObject().addProperty("primary", "");
		jsonTree.getAsJsonObject().addProperty("isIncomingDisabled", "");
		jsonTree.getAsJsonObject().addProperty("profession", "");

		// Requires the serialized tree to hold a looking object; for another user's profile its
		// gender key is dropped.
		if (!TextUtils.isEmpty(getUserId())) {
			jsonTree.getAsJsonObject().get("looking")
					.getAsJsonObject()
					.remove("gender");
		}

		// Dictionaries are only requested right after login, and fillProfileData skips all title
		// resolution when they are absent from the response.
		if (!afterLogin) {
			jsonTree.getAsJsonObject().remove("user_attributes_dictionaries");
		}

		if (!requestBehaviourBanner) {
			jsonTree.getAsJsonObject().remove("behaviour_banner");
		}

		if (!requestAwards) {
			jsonTree.getAsJsonObject().remove("awards");
		}

		// Another user's profile: splits, analytics and adult content are not requested
		if (!TextUtils.isEmpty(getUserId())) {
			jsonTree.getAsJsonObject().remove("splits");
			jsonTree.getAsJsonObject().remove("analyticsData");
			jsonTree.getAsJsonObject().remove("adultContent");
		}

		// The photos key is replaced by a serialized Photo carrying the chosen resize type, which
		// is null if setPhotoSize was never called.
		Photo photo = new Photo();
		photo.setResizeType(photoSize);

		// Reads the static field directly; it is already set because getGson() ran at the start of
		// this method.
		JsonElement photosSizes = gson.toJsonTree(photo);
		jsonTree.getAsJsonObject().add("photos", photosSizes);

		return jsonTree;
	}

	@Override
	public void onResponseReceived(ServerResponse.Status status) {
		// Only a successful response is post-processed, and fillProfileData changes the returned
		// profile in place.
		if (status == ServerResponse.Status.SUCCESS) {
			Profile profile = getResponse().getData();
			fillProfileData(profile);
		}
	}

	/**
	 * Needs both the dictionaries and their fields, otherwise the profile stays as received; the
	 * looking-for religion and race reuse the same lists as the profile's own values.
	 */
	public void fillProfileData(Profile profile) {
		if (profile.getDictionaries() != null && profile.getDictionaries()
				.getFields() != null) {
			ProfilePropertyDictionaries.Fields fields = profile.getDictionaries()
					.getFields();
			fillPropertyTitle(profile.getBuild(), fields.getBuild());
			fillPropertyTitle(profile.getChildren(), fields.getChildren());
			fillPropertyTitle(profile.getDrink(), fields.getDrink());
			fillPropertyTitle(profile.getEducation(), fields.getEducation());
			fillPropertyTitle(profile.getEyeColor(), fields.getEyeColor());
			fillPropertyTitle(profile.getHairColor(), fields.getHairColor());
			fillPropertyTitle(profile.getHeight(), fields.getHeight());
			fillPropertyTitle(profile.getIncome(), fields.getIncome());
			fillPropertyTitle(profile.getLiving(), fields.getLiving());
			fillPropertyTitle(profile.getMaritalStatus(), fields.getMaritalStatus());
			fillPropertyTitle(profile.getPierced(), fields.getPierced());
			fillPropertyTitle(profile.getRace(), fields.getRace());
			fillPropertyTitle(profile.getReligion(), fields.getReligion());
			fillPropertyTitle(profile.getSexualOrientation(), fields.getSexualOrientation());
			fillPropertyTitle(profile.getSmoke(), fields.getSmoke());
			fillPropertyTitle(profile.getTattoo(), fields.getTattoo());
			fillPropertyTitle(profile.getWeight(), fields.getWeight());

			if (profile.getLookingFor() != null) {
				fillPropertyTitle(profile.getLookingFor()
						.getReligion(), fields.getReligion());
				fillPropertyTitle(profile.getLookingFor()
						.getRace(), fields.getRace());
				fillPropertyTitle(profile.getLookingFor()
						.getNaughtyMode(), fields.getNaughtyMode());
			}
		}
	}

	/**
	 * Every call in this class goes through this overload, so matching is always done by
	 * fillPropertyId.
	 */
	private static void fillPropertyTitle(Property fieldProperty, List<Property> properties) {
		fillPropertyTitle(fieldProperty, properties, true);
	}

	private static void fillPropertyTitle(Property fieldProperty, List<Property> properties,
	                                      boolean fillByIdEnabled) {
		// A missing profile value or dictionary list leaves the property untouched.
		if (fieldProperty == null || properties == null) {
			return;
		}
		if (fillByIdEnabled) {
			fillPropertyId(fieldProperty, properties);
		} else {
			// This branch matches by id and copies only the title.
			for (Property property : properties) {
				if (property.getId()
						.equals(fieldProperty.getId())) {
					fieldProperty.setTitle(property.getTitle());
					return;
				}
			}
		}
	}

	/**
	 * The profile value's id is compared with each entry's title and the first match supplies both
	 * title and id: a value with id "Slim" and an entry with id "2" and title "Slim" ends with id
	 * "2", title "Slim". With no match the value is unchanged.
	 */
	private static void fillPropertyId(Property fieldProperty, List<Property> properties) {
		for (Property property : properties) {
			if (property.getTitle()
					.equals(fieldProperty.getId())) {
				fieldProperty.setTitle(property.getTitle());
				fieldProperty.setId(property.getId());
				return;
			}
		}
	}

	/**
	 * True only when the user id is null.
	 */
	public boolean isOwnProfileRequest() {
		return getUserId() == null;
	}

	public void setRequestBehaviourBanner(boolean isBehaviourBannerRequest) {
		this.requestBehaviourBanner = isBehaviourBannerRequest;
	}

	public boolean isBehaviorBannerRequested() {
		return requestBehaviourBanner;
	}

	public void setRequestAwards(boolean isAwardsRequested) {
		this.requestAwards = isAwardsRequested;
	}

	/**
	 * True only when the response meta carries the redirect value funnel; a missing response or
	 * meta gives false.
	 */
	public boolean isRedirectFunnel() {
		if (getResponse() == null || getResponse().getMeta() == null) {
			return false;
		}
		String redirect = getResponse().getMeta()
				.getRedirect();
		return !TextUtils.isEmpty(redirect) && redirect.equals("funnel");
	}

	public String getRequestOrigin() {
		return requestOrigin;
	}

	public boolean isAfterLogin() {
		return afterLogin;
	}

	public void setAfterLogin(boolean afterLogin) {
		this.afterLogin = afterLogin;
	}

	public void setPhotoSize(PhotoSize photoSize) {
		this.photoSize = photoSize;
	}
}
