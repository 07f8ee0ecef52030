/*
 * Sends the funnel form data, when given, and reads the reply as FunnelData. On success it fills
 * the titles of the default search properties from the label arrays in the reply, matching each
 * property's numeric id to an array index. The screen-name-change and default-search-params flags
 * are set and read back by callers, and isRedirectToStart checks the meta of the received
 * response.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.DefaultSearchParams;
import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.funnel.FunnelLabels;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.serializers.GenderToIndexSerializer;

public class FunnelAction extends ServerAction<ServerResponse<FunnelData>> {

	private FunnelData funnelData;
	private boolean isForDefaultSearchParams;
	private boolean isScreenNameChange;


	public FunnelAction() {
		super();
	}

	public FunnelAction(FunnelData data) {
		super();
		funnelData = data;
	}

	/**
	 * Creates one shared Gson from GsonConfig on first call and returns it afterwards.
	 * onRequestCreate does not use it and builds its own Gson instead.
	 */
	public static Gson getGson() {
		if (gson == null) {
			gson = GsonConfig.createGson();
		}
		return gson;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
                                ServerSession session) {
		// Without funnel data no parameter is added, as happens with the no-argument constructor.
		// The Gson built here writes each Gender as an index through GenderToIndexSerializer.
		if (funnelData != null) {
			final GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(Gender.class, new GenderToIndexSerializer());
			Gson gson = builder.create();
			params.put("data", new SingleParamValue<>(gson.toJson(funnelData)));
		}
	}

	public FunnelData getFunnelData() {
		return funnelData;
	}

	@Override
	public void onResponseReceived(ServerResponse.Status status) {
		if (status == ServerResponse.Status.SUCCESS) {
			DefaultSearchParams defaultSearchParams =  getResponse().getData().getDefaultSearchParams();
			FunnelLabels labels = getResponse().getData().getLabels();
			fillPropertyTitles(defaultSearchParams.getNaughtyMode(), labels.getNaughtyMode());
			fillPropertyTitles(defaultSearchParams.getReligion(), labels.getReligion());
			if(defaultSearchParams.getRace()!=null) {
				fillPropertyTitles(new Property[]{defaultSearchParams.getRace()}, labels.getRace());
			}
			if(defaultSearchParams.getPhotoLevel()!=null){
				fillPropertyTitles(new Property[]{defaultSearchParams.getPhotoLevel()}, labels.getPhotoLevel());
			}

		}
	}

	/**
	 * Example: a property with id "2" and titles {"a","b","c"} gets the title "c", while an id of
	 * 3 or more leaves the title unchanged. A non-numeric id throws NumberFormatException.
	 */
	private static void fillPropertyTitles(Property[] properties, String[] titles) {
		if (properties != null && titles != null) {
			for (Property p : properties) {
				int index = Integer.valueOf(p.getId());
				if (titles.length > index) {
					p.setTitle(titles[index]);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		return "/funnel";
	}

	public boolean isScreenNameChange() {
		return isScreenNameChange;
	}

	public void setScreenNameChange(boolean isScreenNameChange) {
		this.isScreenNameChange = isScreenNameChange;
	}

	public boolean isForDefaultSearchParams() {
		return isForDefaultSearchParams;
	}

	public void setForDefaultSearchParams(boolean isForDefaultSearchParams) {
		this.isForDefaultSearchParams = isForDefaultSearchParams;
	}

	/**
	 * True only when the meta redirect is exactly "start"; this needs a response to have been
	 * received.
	 */
	public boolean isRedirectToStart() {
		String redirect = getResponse().getMeta().getRedirect();
		return !TextUtils.isEmpty(redirect) && redirect.equals("start");
	}

	private static Gson gson;
}
