/*
 * Collects sign-up data and turns it into the form parameters of a secure register request.
 * Constructor values can be changed through setters, and the tester flag and orientation are set
 * separately, all before onRequestCreate runs. Session data adds app, bundle and device
 * identifiers; user data goes under UserForm[...] keys, and most optional values are left out when
 * null or empty.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class RegistrationAction extends AuthAction {

	private String login;

	private String password;

	private Date birthDay;

	private Gender gender;

	private String location;

	private String screenName;

	/**
	 * Sent as UserForm[msisdn], while the msisdn field below goes to UserForm[msisdnOnRegister].
	 */
	private String optionalField;

	private String msisdn;

	private boolean isTester;

	private String orientation;

	public RegistrationAction(String login, String password, String optionalField, Date birthDay,
	                          Gender gender, String location, String screenName, String msisdn) {
		this.login = login;
		this.password = password;
		this.birthDay = birthDay;
		this.gender = gender;
		this.location = location;
		this.screenName = screenName;
		this.optionalField = optionalField;
		this.msisdn = msisdn;
	}

	public void setIsTester(boolean isTester) {
		this.isTester = isTester;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
	                            ServerSession session) {
		// App version and bundle id are sent only when non-empty.
		if (!TextUtils.isEmpty(session.getAppVersion()))
			params.put("appVersion", new SingleParamValue<>(session.getAppVersion()));
		if (!TextUtils.isEmpty(session.getBundleId()))
			params.put("bundleId", new SingleParamValue<>(session.getBundleId()));

		// These puts make sure the udid and migratedDeviceId keys exist even when the session
		// values are empty or null.
		params.put("os", new SingleParamValue<>("android"));
		params.put("udid", new SingleParamValue<>(session.getDeviceId()));
		params.put("migratedDeviceId", new SingleParamValue<>(session.getDeviceIDMultisite()));

		// Re-puts the same session value when non-empty, overwriting the entry added above.
		final String deviceId = session.getDeviceId();
		if (!TextUtils.isEmpty(deviceId)) {
			params.put("udid", new SingleParamValue<>(deviceId));
		}

		final String deviceIdMultisite = session.getDeviceIDMultisite();
		if (!TextUtils.isEmpty(deviceIdMultisite)) {
			params.put("migratedDeviceId", new SingleParamValue<>(deviceIdMultisite));
		}

		params.put("deviceIdHex", new SingleParamValue<>(session.getDeviceIDHex()));

		// The screen name is sent as the form login, while the login field is sent as the email.
		if (!TextUtils.isEmpty(screenName)) {
			params.put("UserForm[login]", new SingleParamValue<>(screenName));
		}

		params.put("UserForm[scenario]", new SingleParamValue<>("register"));
		params.put("UserForm[email]", new SingleParamValue<>(login));
		params.put("UserForm[password]", new SingleParamValue<>(password));

		// Calendar months start at 0, so one is added: a March birthday gives MONTH 2 and is sent
		// as 3. Year, month and day follow the device's default time zone.
		if (birthDay != null) {
			final Calendar birthDayCal = Calendar.getInstance();
			birthDayCal.setTime(birthDay);

			params.put("UserForm[year]",
					new SingleParamValue<>(String.valueOf(birthDayCal.get(Calendar.YEAR))));
			params.put("UserForm[month]", new SingleParamValue<>(String.valueOf(
					birthDayCal.get(Calendar.MONTH) + 1)));
			params.put("UserForm[day]",
					new SingleParamValue<>(String.valueOf(birthDayCal.get(Calendar.DATE))));
		}

		if (!TextUtils.isEmpty(optionalField)) {
			params.put("UserForm[msisdn]", new SingleParamValue<>(optionalField));
		}

		if (!TextUtils.isEmpty(msisdn)) {
			params.put("UserForm[msisdnOnRegister]", new SingleParamValue<>(msisdn));
		}

		if (gender != null) {
			params.put("UserForm[gender]", new SingleParamValue<>(gender.getName()));
		}

		// Only null is skipped here, so an empty orientation is still sent.
		if (orientation != null) {
			params.put("UserForm[sexual_orientation]", new SingleParamValue<>(orientation));
		}

		if (!TextUtils.isEmpty(location)) {
			params.put("UserForm[location]", new SingleParamValue<>(location));
		}

		// The tester flag is sent as 1 when set and left out otherwise.
		if (isTester) {
			params.put("UserForm[isTester]", new SingleParamValue<>("1"));
		}
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(Date birthday) {
		this.birthDay = birthday;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getLocation() {
		return location;
	}


	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getOptionalField() {
		return optionalField;
	}

	public void setOptionalField(String optionalField) {
		this.optionalField = optionalField;
	}

	@Override
	public String getUrl() {
		return "/user/register";
	}

	@Override
	public boolean isSecure() {
		return true;
	}
}
