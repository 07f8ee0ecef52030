/*
 * Runs a paged member search: a Builder collects offset, limit and optional filters, create()
 * wraps it in an action, and onRequestCreate turns each set filter into GET parameters for the
 * search endpoint. Filters left at null or zero add no parameter, while offset, limit and
 * withVideo are always sent. After the response arrives, profiles without a login are dropped from
 * the result. SearchNearbyAction reuses the same builder fields and request building.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tn.network.core.models.data.PhotoLevel;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.SearchData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class SearchAction extends ServerAction<ServerResponse<SearchData>> {

	protected final Builder builder;

	protected SearchAction(Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onResponseReceived(ServerResponse.Status status) {
		super.onResponseReceived(status);

		// Reads the data without checking status and replaces the user list with a new one holding
		// only profiles whose login is non-empty: three users, one with an empty login, leave two;
		// a null list becomes empty.
		SearchData searchData = getResponse().getData();
		List<Profile> profiles = searchData.getUsers();

		List<Profile> newProfiles = new ArrayList<>();

		if (profiles != null) {
			for (Profile profile : profiles) {
				if (!TextUtils.isEmpty(profile.getLogin())) {
					newProfiles.add(profile);
				}
			}
		}
		searchData.setUsers(newProfiles);
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		params.put("offset", new SingleParamValue<>(String.valueOf(builder.offset)));
		params.put("limit", new SingleParamValue<>(String.valueOf(builder.limit)));

		if (builder.gender != null) {
			params.put("gender",
					new SingleParamValue<>(String.valueOf(builder.gender.getIndex())));
		}

		// Age bounds of zero or less count as unset.
		if (builder.ageFrom > 0) {
			params.put("ageFrom", new SingleParamValue<>(String.valueOf(builder.ageFrom)));
		}

		if (builder.ageTo > 0) {
			params.put("ageTo", new SingleParamValue<>(String.valueOf(builder.ageTo)));
		}

		if (builder.sortType != null) {
			// Uses the lowercased constant name, not its SerializedName: IOS_GEO is sent as
			// ios_geo, ALL_MEMBERS as all_members.
			params.put("tab", new SingleParamValue<>(builder.sortType.name().toLowerCase(Locale.ROOT)));
		}

		// Always sent, as the integer 1 or 0.
		params.put("withVideo", new SingleParamValue<>(builder.onlyWithVideo ? 1 : 0));

		if (builder.allowedPhotoLevels != null) {
			// Each allowed level becomes its own key with the value on.
			for (PhotoLevel photoLevel : builder.allowedPhotoLevels) {
				params.put(photoLevel.getLevelName(),
						new SingleParamValue<>("on"));
			}
		}

		if (builder.races != null) {
			for (Race race : builder.races) {
				// Key and value both come from the enum position, so ASIAN sends race[2]=2 and
				// reordering Race changes the request.
				final int i = race.ordinal();
				final String key = "race[" + i + "]";
				params.put(key,
						new SingleParamValue<>(String.valueOf(i)));
			}
		}

		// Nested maps are flattened into bracket keys: a height map holding from=150 sends
		// height[from]=150.
		if (builder.advancedParams != null && builder.advancedParams.size() > 0) {
			Set<Map.Entry<String, Map<String, String>>> entries = builder.advancedParams.entrySet();
			for (Map.Entry<String, Map<String, String>> eachEntry : entries) {
				String eachKey = eachEntry.getKey();
				Map<String, String> eachValue = eachEntry.getValue();
				final Set<Map.Entry<String, String>> entrySet = eachValue.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					params.put(eachKey + "[" + entry.getKey() + "]",
							new SingleParamValue<>(entry.getValue()));
				}
			}
		}

		if (builder.photoSize != null) {
			params.put("avatarSize", new SingleParamValue<>(builder.photoSize.getCode()));
		}

		// Distance is sent only when positive.
		if (builder.getDistance() > 0) {
			params.put("distance", new SingleParamValue<>(builder.getDistance()));
		}

		if (builder.countryCode != null) {
			params.put("country", new SingleParamValue<>(builder.countryCode));
		}

		if (builder.location != null) {
			params.put("location", new SingleParamValue<>(builder.location));
		}


	}

	@Override
	public RequestType getType() {
		return RequestType.GET;
	}

	@Override
	public String getUrl() {
		return "/search";
	}


	/**
	 * Offset and limit are fixed at construction; every other filter stays at null, zero or false
	 * until its setter is called.
	 */
	public static class Builder {
		private final int offset;
		private final int limit;
		private SortType sortType;
		private int distance;
		private Gender gender;
		private int ageFrom;
		private int ageTo;
		private boolean onlyWithVideo;
		private PhotoLevel[] allowedPhotoLevels;
		private Race[] races;
		private Map<String, Map<String, String>> advancedParams;
		private PhotoSize photoSize;
		private String location;
		private String countryCode;

		public Builder(int offset, int limit) {
			this.offset = offset;
			this.limit = limit;
		}

		public SearchAction create() {
			return new SearchAction(this);
		}

		public Builder setGender(Gender gender) {
			this.gender = gender;
			return this;
		}

		public Builder setLocation(String location) {
			this.location = location;
			return this;
		}

		public Builder setCountryCode(String countryCode) {
			this.countryCode = countryCode;
			return this;
		}

		public Builder setAgeFrom(int ageFrom) {
			this.ageFrom = ageFrom;
			return this;
		}

		public Builder setAgeTo(int ageTo) {
			this.ageTo = ageTo;
			return this;
		}

		public Builder setSortType(SortType sortType) {
			this.sortType = sortType;
			return this;
		}

		public Builder setOnlyWithVideo(boolean onlyWithVideo) {
			this.onlyWithVideo = onlyWithVideo;
			return this;
		}

		public Builder setPhotoLevel(PhotoLevel... photoLevel) {
			this.allowedPhotoLevels = photoLevel;
			return this;
		}

		public Builder setRaces(Race... races) {
			this.races = races;
			return this;
		}

		public Builder setAdvancedParams(Map<String, Map<String, String>> advancedParams) {
			this.advancedParams = advancedParams;
			return this;
		}

		public Builder setPhotoSize(PhotoSize photoSize) {
			this.photoSize = photoSize;
			return this;
		}

		/**
		 * Unlike the other setters this returns nothing, so it cannot be chained.
		 */
		public void setDistance(int distance) {
			this.distance = distance;
		}

		public int getDistance() {
			return distance;
		}
	}

	/**
	 * The SerializedName values apply to Gson serialization; onRequestCreate sends the lowercased
	 * constant name instead.
	 */
	public enum SortType {
		@SerializedName("all_members")
		ALL_MEMBERS,
		@SerializedName("online")
		ONLINE,
		@SerializedName("new_members")
		NEW_MEMBERS,
		@SerializedName("nearby")
		IOS_GEO,
	}

	public enum Race {
		NOT_GIVEN,
		WHITE_CAUCASIAN,
		ASIAN,
		BLACK_AFRICAN,
		INDIAN,
		LATINO_HISPANIC,
		MIDDLE_EASTERN,
		MIXED_OTHER,
		RATHER_NOT_SAY
	}
}
