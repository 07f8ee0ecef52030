/*
 * Stores app-wide and per-user settings as key/value pairs through the inherited PreferenceHelper
 * calls storeValue, get*Value and removeValue, and hands out a single shared instance. Many keys
 * are prefixed with the current user id by getUserRelatedKey. setCurrentUserId should therefore be
 * called before per-user values are written or read; otherwise those values sit under whatever id
 * is stored at the time. Search and registration settings are spread over several keys and rebuilt
 * into SearchData or RegistrationData on read, with defaults taken from the application's
 * SearchManager and current user. Structured values are stored as JSON strings built with Gson,
 * and a one-time migration re-stores a fixed list of keys and then records a flag so it does not
 * run again.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.notification.NotificationSubscriptionsData;
import tn.network.core.models.data.payapi.ContactInfoData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.util.PreferenceHelper;
import tn.phoenix.api.GsonConfig;

public class PreferenceManager extends PreferenceHelper {

	/**
	 * Log tag; no method in this class uses it.
	 */
	private static final String TAG = "PreferenceManager";

	/**
	 * Key names for the stored values. Some are used as they are (app-wide) and others only after
	 * getUserRelatedKey adds the user id, so the same name can hold separate values for different
	 * users.
	 */
	private static final String ACCOUNT_DEACTIVATED = "account_deactivated";
	private static final String REQUEST_CONTACTS_FOR_DEACTIVATE_ACCOUNT = "request_contacts_for_deactivate_account";
	private static final String GET_REMOTE_CONFIG_TRACKED = "get_remote_config_tracked";
	private static final String RM_BANNERS_TOGGLE = "rm_banners_toggle";
	private static final String AD_ID = "ad_id";
	private static final String INSTALL_REFERRER = "install_referrer";
	private static final String FIRST_RUN = "first_run";
	private static final String LOGIN = "login";
	private static final String SCREENNAME = "screenname";
	private static final String NEED_TRACK_LOCATION = "need_track_location";
	private static final String CURRENT_USER_ID = "current_user_id";
	private static final String MAIL_SESSION_ID = "mail_session_id";
	private static final String INSTALL_TRACKED = "install_tracked";
	private static final String INSTALL_FIRST_OPEN = "install_first_open";
	private static final String SWIPE_PERFORMED = "swipe_performed";
	private static final String START_QUIZ_PERFORMED = "start_quiz_performed";
	private static final String TIME_LAUNCH_APP = "time_launch_app";

	/**
	 * For provide Google+ auth token
	 */
	private static final String GOOGLE_PLUS_AUTH_TOKEN = "google_plus_auth_token";

	private static final String INSTAGRAM_AUTH_TOKEN = "instagram_auth_token";
	private static final String INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";

	private static final String CONTACT_INFO = "contact_info";
	private static final String REG_SCREENNAME = "reg_screenname";
	private static final String REG_GENDER = "reg_gender";
	private static final String REG_TARGET_GENDER = "reg_target_gender";
	private static final String REG_PASSWORD = "reg_password";
	private static final String REG_EMAIL = "reg_email";
	private static final String REG_BIRTHDAY = "reg_birthday";
	private static final String REG_LOCATION = "reg_location";
	private static final String REG_OPTIONAL_FIELD = "reg_optional_field";
	private static final String REG_MSISDN = "reg_msisdn";
	private static final String IS_NEW_REGISTRATION = "is_new_registration";
	private static final String IS_NEW_ENCRYPT_STYLE_MIGRATED = "is_new_encryption_style_migrated";

	/**
	 * The stored key text differs from the constant's name; the stored key is what counts if
	 * existing data must still be found.
	 */
	private static final String SCREENNAME_AFTER_REQ_REQUIRED = "user_info_need_to_confirm";

	private static final String NOTIFICATION_SUBSCRIPTIONS_DATA = "notification_subscriptions_data";

	// search parameters
	private static final String SEARCH_GENDER = "search_gender";
	private static final String SEARCH_START_AGE = "search_start_age";
	private static final String SEARCH_END_AGE = "search_end_age";
	private static final String SEARCH_GENDER_NEARBY = "search_gender_nearby";
	private static final String SEARCH_START_AGE_NEARBY = "search_start_age_nearby";
	private static final String SEARCH_END_AGE_NEARBY = "search_end_age_nearby";
	private static final String SEARCH_ADVANCED = "search_advanced";
	private static final String SEARCH_ONLINE = "search_online";
	private static final String SEARCH_ONLY_NEW = "search_only_new";
	private static final String SEARCH_ALL = "search_all";
	private static final String SEARCH_DISTANCE = "search_distance";
	private static final String SEARCH_COUNTRY = "search_country";
	private static final String SEARCH_LOCATION = "search_location";
	private static final String SEARCH_WITH_VIDEO = "search_with_video";


	// registrations count
	private static final String REGISTRATIONS_COUNT = "registrations_count";
	private static final String LEFT_MENU_BANNER_SHOW_COUNTER = "left_menu_banner_show_counter";
	private static final String LAST_REGISTRATION_TIME = "last_registration_time";
	private static final String REGISTRATION_REMIND_INDEX_KEY = "registration_remind_index";
	private static final String LOGIN_REMIND_INDEX_KEY = "login_remind_index";
    private static final String LOGIN_INDEX = "login_index";
	private static final String RATE_APP_ACCEPTED = "rate_app_accepted";
	private static final String RATE_APP_AFTER_PAYMENT_ALREADY_SHOWN = "rate_app_after_payment_already_shown";
	private static final String SENT_TO_NOT_HOT_MESSAGES_COUNT = "sent_to_not_hot_messages_count";
	private static final String NEED_RATE_AFTER_PAYMENT = "need_rate_after_payment";
	private static final String TUTORIAL_ENABLED = "tutorial_enabled";
	//like or not
	private static final String LON_OFFSET = "lon_offset";
	private static final String LON_FIRST_PHOTO_TIMESTAMP = "lon_first_timestamp";
    //cross imb
	private static final String CROSS_IMB_APP_DOWNLOAD_ID = "cross_imb_app_download_id";
	private static final String CROSS_IMB_APP_INSTALL_REFERRER = "cross_imb_app_install_referrer";
	private static final String CROSS_IMB_APP_INSTALL_BUNDLE = "cross_imb_app_install_bundle";

	private static final String IN_APP_BILLING_ATTEMPT = "in_app_billing_attempt";
	private static final String IN_APP_BILLING_PURCHASE_DATA = "in_app_billing_purchase_data";
	private static final String IN_APP_BILLING_PURCHASE_SIGNATURE = "in_app_billing_purchase_signature";
	private static final String IN_APP_BILLING_STOCK_INFO_ATTEMPT_INDEX = "in_app_billing_stock_info_attempt_index";

	private static final String NUMBER_OF_CORES = "number_of_cores";
	/**
	 * Kept so the application context can be cast to DatingApplication when search defaults and
	 * the current user are needed.
	 */
	protected Context context;
    /**
     * Lazily created by getInstance and shared by every later caller.
     */
    private static PreferenceManager instance;
	private static final String LOGGED_IN_G_PLUS_ACCOUNT_EMAIL = "logged_in_g_plus_account_email";
	/**
	 * Prefix for per-permission flags; makePermissionStateKey appends the permission string
	 * without a user id, so the flags are shared across users.
	 */
	private static final String PERMISSION_STATE_KEY_PREFIX = "permission_state_";

	private static final String FLIRTBOMB_HINT_SHOWN = "flirtbomb_hint_shown";
	private static final String RATE_THE_APP_SHOWN = "rate_the_app_shown";

	protected PreferenceManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Creates the instance on first use only; the Context passed on the first call is the one
	 * kept, and contexts passed on later calls are ignored.
	 */
	public static PreferenceManager getInstance(Context context){
		if(instance==null){
			instance = new PreferenceManager(context);
		}
		return instance;
	}

	/**
	 * Read-modify-write: reads the current count (0 if never stored, per the getter), stores count
	 * + 1, then records the current time in milliseconds as the last registration time.
	 */
	public void incRegistrationsCount() {
		int count = getRegistrationsCount() + 1;
		storeValue(REGISTRATIONS_COUNT, count, false);

		// set last registration time
		storeValue(LAST_REGISTRATION_TIME, System.currentTimeMillis(), false);
	}

	public void resetRegistrationsCount() {
		storeValue(REGISTRATIONS_COUNT, 0, false);
	}

	public int getRegistrationsCount() {
		return getIntValue(REGISTRATIONS_COUNT, false);
	}

	// Last registration time
	public long getLastRegistrationTime() {
		return getLongValue(LAST_REGISTRATION_TIME, false);
	}

	// CURRENT USER RELATED METHODS

	protected String getUserRelatedKey(String key) {
		String currentUserId = getCurrentUserId();

		return currentUserId + key;
	}

	//----------------------- LoginData -----------------------//
	public LoginData getLoginData() {
		// Rebuilds LoginData from the two stored strings; the third constructor argument is always
		// null here.
		return new LoginData(getSavedScreenname(), getLogin(), null);
	}

	/**
	 * The login value is written under the screen-name key and the email-or-phone value under the
	 * LOGIN key. An empty login leaves the stored screen name unchanged, and a null email-or-phone
	 * leaves LOGIN unchanged, although an empty string is still written.
	 */
	public void setLoginData(LoginData loginData) {
        if (!TextUtils.isEmpty(loginData.getLogin())) {
            setScreenname(loginData.getLogin());
        }

		if (loginData.getEmailOrPhone() != null) {
			setLogin(loginData.getEmailOrPhone());
		}
	}
	//----------------------- LoginData -----------------------//

	//-------------------- Login and screenname ---------------------//
    public String getSavedScreenname() {
        return getStringValue(SCREENNAME, true);
    }

	public String getLogin() {
		return getStringValue(LOGIN, true);
	}

	public void setScreenname(String screenname) {
		storeValue(SCREENNAME, screenname, true);
	}

	public void setLogin(String login) {
		storeValue(LOGIN, login, true);
	}

	//-------------------- User id ---------------------//
	private String getCurrentUserId() {
		// App-wide key; every getUserRelatedKey call reads it, so changing it switches which
		// user's values are seen.
		return getStringValue(CURRENT_USER_ID, false);
	}

	public void setCurrentUserId(String userId) {
		storeValue(CURRENT_USER_ID, userId, false);
	}

	//-------------------- Registration time ---------------------//
	public long getRegistrationTime() {
		// Per-user key built from the literal "REG_TIME" rather than a named constant;
		// setRegistrationTime writes the same key with the current time in milliseconds.
		return getLongValue(getUserRelatedKey("REG_TIME"), false);
	}

	public void setRegistrationTime(){
		storeValue(getUserRelatedKey("REG_TIME"), System.currentTimeMillis(),false);
	}

	//------------- SearchData -------------//
    public void setSearchPreferences(SearchData searchData) {
        // A null argument is ignored. The gender must be non-null, because its index is read
        // without a check.
        if (searchData == null)
            return;

		storeValue(getUserRelatedKey(SEARCH_GENDER), searchData.getGender().getIndex(), false);
		storeValue(getUserRelatedKey(SEARCH_START_AGE), searchData.getStartAge(), false);
		storeValue(getUserRelatedKey(SEARCH_END_AGE), searchData.getEndAge(), false);
		storeValue(getUserRelatedKey(SEARCH_ONLINE), searchData.isOnline(), false);
		storeValue(getUserRelatedKey(SEARCH_ONLY_NEW), searchData.isOnlyNew(), false);
		storeValue(getUserRelatedKey(SEARCH_ALL), searchData.isSearchAll(), false);
		storeValue(getUserRelatedKey(SEARCH_WITH_VIDEO), searchData.isOnlyWithVideo(), false);

        // Wrapping the advanced params map gives JSON with a single "params" field; getSearchData
        // parses it back through the same wrapper class.
        AdvancedSearchWrapper wrapper = new AdvancedSearchWrapper(searchData.getAdvancedParams());
        storeValue(getUserRelatedKey(SEARCH_ADVANCED), GsonUtil.getGson().toJson(wrapper), false);

		storeValue(getUserRelatedKey(SEARCH_DISTANCE), searchData.getDistance(), false);
        storeValue(getUserRelatedKey(SEARCH_COUNTRY), searchData.getCountryCode(), false);
        storeValue(getUserRelatedKey(SEARCH_LOCATION), searchData.getLocation(), false);
	}

    /**
     * These removals use getUserRelatedKey, matching the per-user entries written by
     * setSearchPreferences. SEARCH_ONLY_NEW is not in this list.
     */
    public void clearSearchPreferences() {
        removeValue(getUserRelatedKey(SEARCH_GENDER));
        removeValue(getUserRelatedKey(SEARCH_START_AGE));
        removeValue(getUserRelatedKey(SEARCH_END_AGE));
        removeValue(getUserRelatedKey(SEARCH_ONLINE));
        removeValue(getUserRelatedKey(SEARCH_ALL));
        removeValue(getUserRelatedKey(SEARCH_WITH_VIDEO));
        removeValue(getUserRelatedKey(SEARCH_ADVANCED));
        removeValue(getUserRelatedKey(SEARCH_DISTANCE));
        removeValue(getUserRelatedKey(SEARCH_COUNTRY));
        removeValue(getUserRelatedKey(SEARCH_LOCATION));
    }

    /**
     * Reads the previously stored search settings before overwriting anything, because the later
     * checks compare against those old values. Gender, ages, flags and advanced params are always
     * replaced, while distance, country and location are only filled in when they were unset
     * before.
     */
    public void setSearchPreferencesAfterLogin(SearchData searchData) {
        if (searchData == null) {
            return;
        }

        SearchData previousSearchData = getSearchPreferences();

        storeValue(getUserRelatedKey(SEARCH_GENDER), searchData.getGender().getIndex(), false);
        storeValue(getUserRelatedKey(SEARCH_START_AGE), searchData.getStartAge(), false);
        storeValue(getUserRelatedKey(SEARCH_END_AGE), searchData.getEndAge(), false);
        storeValue(getUserRelatedKey(SEARCH_ONLINE), searchData.isOnline(), false);
        storeValue(getUserRelatedKey(SEARCH_ONLY_NEW), searchData.isOnlyNew(), false);
        storeValue(getUserRelatedKey(SEARCH_ALL), searchData.isSearchAll(), false);
        storeValue(getUserRelatedKey(SEARCH_WITH_VIDEO), searchData.isOnlyWithVideo(), false);

        AdvancedSearchWrapper wrapper = new AdvancedSearchWrapper(searchData.getAdvancedParams());
        storeValue(getUserRelatedKey(SEARCH_ADVANCED), GsonUtil.getGson().toJson(wrapper), false);

        // A stored distance of 0 counts as unset. For example, a previous 0 with a new 50 stores
        // 50, while a previous 25 keeps 25 and drops the new value.
        if(previousSearchData.getDistance() == 0) {
            storeValue(getUserRelatedKey(SEARCH_DISTANCE), searchData.getDistance(), false);
        }

        // The country is treated as unset when it is null or the four-character string "null"; any
        // other earlier value is kept.
        if(previousSearchData.getCountryCode() == null || previousSearchData.getCountryCode().equals("null")) {
            storeValue(getUserRelatedKey(SEARCH_COUNTRY), searchData.getCountryCode(), false);
        }

        if(previousSearchData.getLocation() == null || previousSearchData.getLocation().equals("null")) {
            storeValue(getUserRelatedKey(SEARCH_LOCATION), searchData.getLocation(), false);
        }
    }

	/**
	 * Gender and ages go to separate nearby keys, but distance is written to the same
	 * SEARCH_DISTANCE key used by regular search. Saving nearby settings therefore also changes
	 * the regular search distance, and the reverse holds too.
	 */
	public void setSearchNearbyPreferences(SearchData searchData) {
		if(searchData == null){
			return;
		}

		storeValue(getUserRelatedKey(SEARCH_GENDER_NEARBY), searchData.getGender().getIndex(), false);
		storeValue(getUserRelatedKey(SEARCH_START_AGE_NEARBY), searchData.getStartAge(), false);
		storeValue(getUserRelatedKey(SEARCH_END_AGE_NEARBY), searchData.getEndAge(), false);
        storeValue(getUserRelatedKey(SEARCH_DISTANCE), searchData.getDistance(), false);
	}

    public void setSwipePerformed(){
        storeValue(SWIPE_PERFORMED, true,false);
    }

    public boolean isSwipePerformed(){
        return getBooleanValue(SWIPE_PERFORMED, false, false);
    }

	public SearchData getSearchPreferences() {
		// Casts the application context to DatingApplication to fetch the current user, which
		// getSearchGender uses as a fallback.
		return getSearchData(((DatingApplication) context.getApplicationContext()).getUserManager().getCurrentUser());
	}

	public SearchData getSearchNearbyPreferences() {
		return getSearchNearbyData(((DatingApplication) context.getApplicationContext()).getUserManager().
				getCurrentUser());
	}

	/**
	 * A stored age of 0 (never saved) is replaced by the SearchManager range bounds. For example,
	 * start age 0 becomes getMinAgeInRange(), while a stored 30 stays 30. The result is always
	 * marked as nearby.
	 */
	protected SearchData getSearchNearbyData (Profile user) {
		SearchData searchData = new SearchData();

		Gender searchGender = getSearchGender(user, getIntValue(getUserRelatedKey(SEARCH_GENDER_NEARBY), false));
		searchData.setGender(searchGender);

		DatingApplication application = ((DatingApplication) context.getApplicationContext());
		int age = getIntValue(getUserRelatedKey(SEARCH_START_AGE_NEARBY), false);
		searchData.setStartAge(age == 0 ? application.getSearchManager().getMinAgeInRange() : age);

		age = getIntValue(getUserRelatedKey(SEARCH_END_AGE_NEARBY), false);
		searchData.setEndAge(age == 0 ? application.getSearchManager().getMaxAgeInRange() : age);

		searchData.setNearby(true);
        searchData.setDistance(getIntValue(getUserRelatedKey(SEARCH_DISTANCE), false));

		return searchData;
	}

	/**
	 * An index that Gender.valueOfIndex rejects with IllegalArgumentException is logged and
	 * replaced by the user's looking-for gender. If the gender is still null, the looking-for
	 * gender is used when both the user and the looking-for value exist, and FEMALE is used
	 * otherwise.
	 */
	private Gender getSearchGender(Profile user, int genderIndex) {
        Gender searchGender;
        try {
            searchGender = Gender.valueOfIndex(genderIndex);
        } catch (IllegalArgumentException e) {
            Debug.logException(e);
            searchGender = isUserDataEmpty(user) ? null : user.getLookingFor().getGender();
        }

        if (searchGender == null) {
            if (user != null && user.getLookingFor() != null) {
                searchGender = user.getLookingFor().getGender();
            } else {
                searchGender = Gender.FEMALE;
            }
        }

		return searchGender;
	}

    /**
     * Only a null profile counts as empty here; being protected, it can be overridden to widen the
     * check used in getSearchGender.
     */
    protected boolean isUserDataEmpty(Profile user) {
        return (user == null);
    }

	/**
	 * Rebuilds the regular search settings for the current user id. Gender and ages follow the
	 * same fallback rules as the nearby variant. Booleans default to false when absent, and
	 * distance, location and country are returned as read, without defaults.
	 */
	protected SearchData getSearchData(Profile user) {
		SearchData searchData = new SearchData();
        Gender searchGender = getSearchGender(user, getIntValue(getUserRelatedKey(SEARCH_GENDER), false));
        searchData.setGender(searchGender);

        DatingApplication application = ((DatingApplication) context.getApplicationContext());
        int age = getIntValue(getUserRelatedKey(SEARCH_START_AGE), false);
        searchData.setStartAge(age == 0 ? application.getSearchManager().getMinAgeInRange() : age);

        age = getIntValue(getUserRelatedKey(SEARCH_END_AGE), false);
        searchData.setEndAge(age == 0 ? application.getSearchManager().getMaxAgeInRange() : age);

        searchData.setOnline(getBooleanValue(getUserRelatedKey(SEARCH_ONLINE), false));
        searchData.setOnlyNew(getBooleanValue(getUserRelatedKey(SEARCH_ONLY_NEW), false));
        searchData.setSearchAll(getBooleanValue(getUserRelatedKey(SEARCH_ALL), false));
        searchData.setOnlyWithVideo(getBooleanValue(getUserRelatedKey(SEARCH_WITH_VIDEO), false));

        String encoded = getStringValue(getUserRelatedKey(SEARCH_ADVANCED), false);

        // With nothing stored, the encoded string is null and Gson's fromJson returns null, so the
        // SearchData keeps its own default advanced params.
        AdvancedSearchWrapper savedParams = GsonUtil.getGson().fromJson(encoded, AdvancedSearchWrapper.class);
        if (savedParams != null) {
            searchData.setAdvancedParams(savedParams.params);
        }

        searchData.setDistance(getIntValue(getUserRelatedKey(SEARCH_DISTANCE), false));
        searchData.setLocation(getStringValue(getUserRelatedKey(SEARCH_LOCATION), false));
        searchData.setCountryCode(getStringValue(getUserRelatedKey(SEARCH_COUNTRY), false));

		return searchData;
	}
	//------------- SearchData -------------//

	//------------- RegistationData -------------//
	public RegistrationData getRegistrationPreferences() {
		RegistrationData data = new RegistrationData();

		// Index 0 is treated as "not saved", so the gender stays unset instead of going through
		// valueOfIndex.
		int genderIndex = getIntValue(getUserRelatedKey(REG_GENDER), false);
		if(genderIndex!=0){
			data.setGender(Gender.valueOfIndex(genderIndex));
		}

        int targetGenderIndex = getIntValue(getUserRelatedKey(REG_TARGET_GENDER), false);
		if(targetGenderIndex!=0){
			data.setTargetGender(Gender.valueOfIndex(targetGenderIndex));
		}

		data.setEmail(getStringValue(getUserRelatedKey(REG_EMAIL),false));

		// The birthday is written as a long but read back as a string and parsed with
		// Long.valueOf; a stored value that is not a decimal number would throw
		// NumberFormatException here.
		String birthdayString = getStringValue(getUserRelatedKey(REG_BIRTHDAY), false);
		if(birthdayString!=null){
			data.setBirthdayTime(Long.valueOf(birthdayString));
		}

		data.setLocation(getStringValue(getUserRelatedKey(REG_LOCATION), false));
		data.setPassword(getStringValue(getUserRelatedKey(REG_PASSWORD), true));
		data.setOptionalField(getStringValue(getUserRelatedKey(REG_OPTIONAL_FIELD), false));
		// MSISDN uses the plain key with no user prefix, matching how setRegisterPreferences
		// writes it.
		data.setMsisdn(getStringValue(REG_MSISDN, false));

		data.setScreenName(getStringValue(getUserRelatedKey(REG_SCREENNAME),false));
		return data;
	}

	/**
	 * A null argument is ignored. Gender, target gender, email and optional field are skipped when
	 * null, so earlier saved values remain, but birthday and password are always written.
	 */
	public void setRegisterPreferences(RegistrationData regData){

		if (regData == null) {
			return;
		}

		if (regData.getGender() != null) {
			storeValue(getUserRelatedKey(REG_GENDER), regData.getGender().getIndex(), false);
		}

		if (regData.getTargetGender() != null) {
			storeValue(getUserRelatedKey(REG_TARGET_GENDER), regData.getTargetGender().getIndex(), false);
		}

		if (regData.getEmail() != null) {
			storeValue(getUserRelatedKey(REG_EMAIL), regData.getEmail(), false);
		}

        storeValue(getUserRelatedKey(REG_BIRTHDAY), regData.getBirthdayTime(), false);

        storeValue(getUserRelatedKey(REG_PASSWORD), regData.getPassword(), true);

		if (regData.getOptionalField() != null) {
			storeValue(getUserRelatedKey(REG_OPTIONAL_FIELD), regData.getOptionalField(), false);
		}

		// The screen name falls back to the login when empty, and then to "" when both are
		// missing, so the REG_SCREENNAME key is always overwritten.
		String screenNameToSave = regData.getScreenName();
		if (TextUtils.isEmpty(screenNameToSave)) {
			screenNameToSave = regData.getLogin();
		}

		screenNameToSave = screenNameToSave == null ? "" : screenNameToSave;
		storeValue(getUserRelatedKey(REG_SCREENNAME), screenNameToSave, false);

		if(!TextUtils.isEmpty(regData.getMsisdn())){
			storeValue(REG_MSISDN, regData.getMsisdn(), false);
		}
	}

	public void setLocation(String location){
		storeValue(getUserRelatedKey(REG_LOCATION), location, false);
	}
	//------------- RegistationData -------------//

	public String getAdId() {
		return getStringValue(AD_ID, true);
	}

	public void setAdId(String adId) {
		storeValue(AD_ID, adId, true);
	}

    public String getKeyReferrer() {
        return getStringValue(INSTALL_REFERRER, true);
    }

    public void setKeyReferrer(String keyReferrer) {
        storeValue(INSTALL_REFERRER, keyReferrer, true);
    }

	public void setInstallTracked(boolean b){
		storeValue(INSTALL_TRACKED, b, false);
	}

	public boolean isInstallTracked(){
		return getBooleanValue(INSTALL_TRACKED, false);
	}

	public void setInstallFirstOpenTracked(boolean b){
		storeValue(INSTALL_FIRST_OPEN, b, false);
	}

	public boolean isFirstOpenTracked(){
		return getBooleanValue(INSTALL_FIRST_OPEN, false);
	}

	/**
	 * Defaults to true when nothing is stored, so a fresh install reports a first run until
	 * setFirstRun(false) is called.
	 */
	public boolean isFirstRun() {
		return getBooleanValue(FIRST_RUN, false, true);
	}

	public void setFirstRun(boolean firstRun) {
         storeValue(FIRST_RUN, firstRun, false);
	}

	/**
	 * Per-user counter: with a stored value of 4, the pre-increment stores 5; when nothing is
	 * stored, the getter's value is incremented.
	 */
	public void incMailSessionId(){
		int mailSessionId = getMailSessionId();
		storeValue(getUserRelatedKey(MAIL_SESSION_ID), ++mailSessionId, false);
	}

    public int getMailSessionId() {
        return getIntValue(getUserRelatedKey(MAIL_SESSION_ID), false);
    }

    public boolean isScreennameAfterRegRequired() {
        return getBooleanValue(SCREENNAME_AFTER_REQ_REQUIRED, false, false);
    }

	public void setScreennameAfterRegRequired(boolean screennameAfterRegRequired) {
		storeValue(SCREENNAME_AFTER_REQ_REQUIRED, screennameAfterRegRequired, false);
	}

    public boolean isNewRegistration() {
        return getBooleanValue(IS_NEW_REGISTRATION, false, false);
    }

	public void setIsNewRegistration(boolean isNewRegistration) {
		storeValue(IS_NEW_REGISTRATION, isNewRegistration, false);
	}

    public boolean isNeedToTrackLocation() {
        return getBooleanValue(NEED_TRACK_LOCATION, false, false);
    }

	public void setIsNeedToTrackLocation(boolean needToTrackLocation) {
		storeValue(NEED_TRACK_LOCATION, needToTrackLocation, false);
	}

	public void setGooglePlusAuthToken(String googlePlusAuthToken) {
		storeValue(GOOGLE_PLUS_AUTH_TOKEN, googlePlusAuthToken, true);
	}

	public String getGooglePlusAuthToken() {
		return getStringValue(GOOGLE_PLUS_AUTH_TOKEN, true);
	}

	//----------------------- Notification subscription -----------------------//
	public NotificationSubscriptionsData getNotificationSubscriptionData() {
		// Returns null when nothing has been saved for the current user; otherwise the JSON is
		// parsed with the default GsonConfig used by the setter.
		String value = getStringValue(getUserRelatedKey(NOTIFICATION_SUBSCRIPTIONS_DATA), false);

		if (value != null) {
			return GsonConfig.getDefault().fromJson(value, NotificationSubscriptionsData.class);
		}

		return null;
	}

    public void setNotificationSubscriptionData(NotificationSubscriptionsData notificationSubscriptionData) {
        String json = GsonConfig.getDefault().toJson(notificationSubscriptionData);

        storeValue(getUserRelatedKey(NOTIFICATION_SUBSCRIPTIONS_DATA), json, false);
    }
	//----------------------- Notification subscription -----------------------//

	public void incLeftMenuBannerShowCounter() {
		int count = getLeftMenuBannerShowCounter() + 1;
		storeValue(getUserRelatedKey(LEFT_MENU_BANNER_SHOW_COUNTER), count, false);
	}

	public int getLeftMenuBannerShowCounter() {
		return getIntValue(getUserRelatedKey(LEFT_MENU_BANNER_SHOW_COUNTER), false);
	}

    public int getLoginIndex() {
        return getIntValue(getUserRelatedKey(LOGIN_INDEX), false);
    }

    public void setLoginIndex(int index) {
        storeValue(getUserRelatedKey(LOGIN_INDEX), index, false);
    }

	/**
	 * The registration and login remind indexes are app-wide, while getLoginIndex above is stored
	 * per user.
	 */
	public int getRegistrationRemindIndex() {
		return getIntValue(REGISTRATION_REMIND_INDEX_KEY, false);
	}

	public void setRegistrationRemindIndex(int index) {
		storeValue(REGISTRATION_REMIND_INDEX_KEY, index, false);
	}

	public int getLoginRemindIndex() {
		return getIntValue(LOGIN_REMIND_INDEX_KEY, false);
	}

	public void setLoginRemindIndex(int index) {
		storeValue(LOGIN_REMIND_INDEX_KEY, index, false);
	}

	//------------------------- Sent to not hot messages count ------------------------//
    public int getSentMessageCount() {
        return getIntValue(getUserRelatedKey(SENT_TO_NOT_HOT_MESSAGES_COUNT), false);
    }

	/**
	 * Per-user counter read through getSentMessageCount and written back as that value plus one.
	 */
	public void incSentToNotHotMessageCount() {
		int count = getSentMessageCount() + 1;
		storeValue(getUserRelatedKey(SENT_TO_NOT_HOT_MESSAGES_COUNT), count, false);
	}
	//------------------------- Sent to not hot messages count ------------------------//

	public void setRateAppAccepted() {
		storeValue(getUserRelatedKey(RATE_APP_ACCEPTED), true, false);
	}

	public void setRateDialogAfterPaymentPending(boolean value) {
		storeValue(NEED_RATE_AFTER_PAYMENT, value, false);
	}

	public boolean isRateDialogAfterPaymentPending() {
		return getBooleanValue(NEED_RATE_AFTER_PAYMENT, false);
	}

	public boolean isRateAppAccepted() {
		return getBooleanValue(getUserRelatedKey(RATE_APP_ACCEPTED), false, false);
	}

	//------------- cross imb ------------//
	public void setCrossImbAppDownloadId(long downloadId){
		storeValue(CROSS_IMB_APP_DOWNLOAD_ID, downloadId, false);
	}
	
	public long getCrossImbAppDownloadId(){
		return getLongValue(CROSS_IMB_APP_DOWNLOAD_ID, false);
	}
	
	/**
	 * Resets only the download id to 0; the stored install referrer and bundle are left as they
	 * are.
	 */
	public void resetCrossImbInstallData(){
		setCrossImbAppDownloadId(0);
	}
	
	public void setCrossImbAppInstallReferrer(String crossImbAppInstallReferrer){
		storeValue(CROSS_IMB_APP_INSTALL_REFERRER, crossImbAppInstallReferrer, true);
	}
	
	public String getCrossImbAppInstallRefferer(){
		return getStringValue(CROSS_IMB_APP_INSTALL_REFERRER, true);
	}
	
	public void setCrossImbAppInstallBundle(String crossImbAppInstallBundle){
		storeValue(CROSS_IMB_APP_INSTALL_BUNDLE, crossImbAppInstallBundle, true);
	}
	
	public String getCrossImbAppInstallBundle(){
		return getStringValue(CROSS_IMB_APP_INSTALL_BUNDLE, true);
	}
	//------------- cross imb ------------//

	public void setTutorialShown(String screenName) {
		storeValue(getUserRelatedKey(screenName), true, false);
	}
	
	public boolean isTutorialShown(String screenname) {
		return getBooleanValue(getUserRelatedKey(screenname), false);
	}
	
	public boolean isTutorialEnabled() {
		return getBooleanValue(TUTORIAL_ENABLED, false, false);
	}
	
	public void setIsTutorialEnabled(boolean tutorialEnabled) {
		storeValue(TUTORIAL_ENABLED, tutorialEnabled, false);
	}




	//---------------- Like Or Not offset ------------------
	public void setLikeOrNotOffset(int count) {
		storeValue(getUserRelatedKey(LON_OFFSET), count, false);
	}

	public int getLikeOrNotOffset() {
		return getIntValue(getUserRelatedKey(LON_OFFSET), false);
	}

	public void setFirstLonPhotoTimestamp(long timestamp) {
		storeValue(getUserRelatedKey(LON_FIRST_PHOTO_TIMESTAMP), timestamp, false);
	}

	public long getFirstLonPhotoTimestamp() {
		return getLongValue(getUserRelatedKey(LON_FIRST_PHOTO_TIMESTAMP), false);
	}
	//---------------- Like Or Not offset------------------

    public void setInstagramAuthToken(String token) {
        if (token == null) {
            removeValue(INSTAGRAM_AUTH_TOKEN);
        } else {
            storeValue(INSTAGRAM_AUTH_TOKEN, token, true);
        }
    }

    public String getInstagramAuthToken() {
        return getStringValue(INSTAGRAM_AUTH_TOKEN, true, null);
    }

    public void setInstagramAccessToken(String token) {
        if (token == null) {
            removeValue(INSTAGRAM_ACCESS_TOKEN);
        } else {
            storeValue(INSTAGRAM_ACCESS_TOKEN, token, true);
        }
    }

	public String getInstagramAccessToken() {
		return getStringValue(INSTAGRAM_ACCESS_TOKEN, true, null);
	}

	public void clearInAppPurchaseData() {
		removeValue(IN_APP_BILLING_PURCHASE_DATA);
		removeValue(IN_APP_BILLING_PURCHASE_SIGNATURE);
	}

    /**
     * Data and signature are written one after the other with no check, and clearInAppPurchaseData
     * removes both keys.
     */
    public void setInAppPurchaseData(String purchaseData, String signature) {
        storeValue(IN_APP_BILLING_PURCHASE_DATA, purchaseData, true);
        storeValue(IN_APP_BILLING_PURCHASE_SIGNATURE, signature, true);
    }

	public String getInAppPurchaseData() {
		return getStringValue(IN_APP_BILLING_PURCHASE_DATA, true);
	}

	public String getInAppPurchaseSignature() {
		return getStringValue(IN_APP_BILLING_PURCHASE_SIGNATURE, true);
	}

	public void setNumberOfProcessorCores(int numberOfCores) {
		storeValue(NUMBER_OF_CORES, numberOfCores, false);
	}

	public int getNumberOfProcessorCores() {
		return getIntValue(NUMBER_OF_CORES, false);
	}

	public boolean isPermissionBlockedByUser(String permission) {
		return getBooleanValue(makePermissionStateKey(permission), false);
	}

	public void setPermissionIsBlockedByUser(String permission, boolean blocked) {
		storeValue(makePermissionStateKey(permission), blocked, false);
	}

	/**
	 * For example, permission "android.permission.CAMERA" gives the key
	 * "permission_state_android.permission.CAMERA".
	 */
	private String makePermissionStateKey(String permission) {
		return PERMISSION_STATE_KEY_PREFIX + permission;
	}

	/**
	 * The flag is set only after migrateToNewStyleEncryption returns, so if that call throws, the
	 * flag stays false and the migration runs again on the next call.
	 */
	public void migrateDataToNewEncryptionStyle() {
		if (!isNewEncryptionStyleMigrated()) {
			migrateToNewStyleEncryption(
					SCREENNAME,
					LOGIN,
					REG_PASSWORD,
					INSTALL_REFERRER,
					GOOGLE_PLUS_AUTH_TOKEN,
					CROSS_IMB_APP_INSTALL_REFERRER,
					CROSS_IMB_APP_INSTALL_BUNDLE,
					INSTAGRAM_AUTH_TOKEN,
					IN_APP_BILLING_PURCHASE_DATA,
					IN_APP_BILLING_PURCHASE_SIGNATURE,
					LOGGED_IN_G_PLUS_ACCOUNT_EMAIL
			);
			setNewEncryptionStyleMigrated(true);
		}
	}

	private boolean isNewEncryptionStyleMigrated() {
		return getBooleanValue(IS_NEW_ENCRYPT_STYLE_MIGRATED, false);
	}

	private void setNewEncryptionStyleMigrated(boolean migrated) {
		storeValue(IS_NEW_ENCRYPT_STYLE_MIGRATED, migrated, false);
	}

	//-------------------In app purchase start------------------
	public void setBuyStockAttempted(boolean value) {
		storeValue(IN_APP_BILLING_ATTEMPT, value, false);
	}

	public boolean isBuyStockAttempted() {
		return getBooleanValue(IN_APP_BILLING_ATTEMPT, false);
	}

	public void setStockInfoRequestIndex(int index) {
		storeValue(IN_APP_BILLING_STOCK_INFO_ATTEMPT_INDEX, index, false);
	}

	public int getStockInfoRequestIndex() {
		return getIntValue(IN_APP_BILLING_STOCK_INFO_ATTEMPT_INDEX, false);
	}
	//-------------------In app purchase end---------------------


	public void saveContactInfo(ContactInfoData contactInfo) {
		// Stored per user as JSON built with the default GsonConfig; getContactInfo parses it with
		// the same config and returns null when nothing is stored.
		String contactInfoJson = GsonConfig.getDefault().toJson(contactInfo);
		storeValue(getUserRelatedKey(CONTACT_INFO), contactInfoJson, false);
	}

	public ContactInfoData getContactInfo() {
		String contactInfoJson = getStringValue(getUserRelatedKey(CONTACT_INFO), false);

		if (contactInfoJson != null) {
			return GsonConfig.getDefault().fromJson(contactInfoJson, ContactInfoData.class);
		}

		return null;
	}

	public void setAccountDeactivated(boolean accountDeactivated) {
		storeValue(getUserRelatedKey(ACCOUNT_DEACTIVATED), accountDeactivated, false);
	}

	public boolean isAccountDeactivated() {
		return getBooleanValue(getUserRelatedKey(ACCOUNT_DEACTIVATED), false);
	}

	public void setContactsForDeactivateRequested(boolean requested) {
		storeValue(REQUEST_CONTACTS_FOR_DEACTIVATE_ACCOUNT, requested, false);
	}

	public boolean isContactsForDeactivateAccountRequested() {
		return getBooleanValue(REQUEST_CONTACTS_FOR_DEACTIVATE_ACCOUNT, false);
	}

	public boolean isRemoteConfigTracked() {
		return getBooleanValue(GET_REMOTE_CONFIG_TRACKED, false);
	}

	public void setRemoteConfigTracked() {
		storeValue(GET_REMOTE_CONFIG_TRACKED, true, false);
	}

	public long getTimeFirstLaunchApp() {
		return getLongValue(TIME_LAUNCH_APP, false);
	}

	public void setTimeFirstLaunchApp(long timeFirstLaunchApp) {
		storeValue(TIME_LAUNCH_APP, timeFirstLaunchApp, false);
	}

    /**
     * The enum constant's name is the key, with no user prefix, so split values are app-wide.
     */
    public void saveSplit(SplitType key, Integer value) {
        storeValue(key.name(), value, false);
    }

    public void removeSplit(SplitType key) {
        removeValue(key.name());
    }

    /**
     * Checks every SplitType constant and only includes those with a non-empty stored value. A
     * value that is not all digits is read as 1; for example "3" gives 3, while "-2" or "abc"
     * gives 1. An all-digit string too large for an int would make Integer.valueOf throw
     * NumberFormatException.
     */
    public Map<SplitType, Integer> getSavedSplits() {
        Map<SplitType, Integer> splits = new HashMap<>();

        for (SplitType split : SplitType.values()) {
            String splitValue = getStringValue(split.name(), false);

            // Non-numeric stored split values are read as 1
            if (!TextUtils.isEmpty(splitValue)) {
				if (!TextUtils.isDigitsOnly(splitValue)) {
					splitValue = "1";
				}

				splits.put(SplitType.valueOf(split.name()), Integer.valueOf(splitValue));
			}
        }

        return splits;
    }

	public boolean isFlirtbombHintShown() {
		return getBooleanValue(getUserRelatedKey(FLIRTBOMB_HINT_SHOWN), false);
	}

    public void setFlirtbombHintShown() {
        storeValue(getUserRelatedKey(FLIRTBOMB_HINT_SHOWN), true, false);
    }

	public void setRateAppAfterPaymentAlreadyShown() {
		storeValue(getUserRelatedKey(RATE_APP_AFTER_PAYMENT_ALREADY_SHOWN), true, false);
	}

	public boolean isRateAppAfterPaymentAlreadyShown() {
		return getBooleanValue(getUserRelatedKey(RATE_APP_AFTER_PAYMENT_ALREADY_SHOWN), false, false);
	}

	/**
	 * Per-user toggle read back by needToShowRmBannersDEV, which defaults to false.
	 */
	public void setRMBannersDEV(boolean show) {
		storeValue(getUserRelatedKey(RM_BANNERS_TOGGLE), show, false);
	}

	public boolean needToShowRmBannersDEV() {
		return getBooleanValue(getUserRelatedKey(RM_BANNERS_TOGGLE), false);
	}

	public boolean isStartQuizPerformed() {
		return getBooleanValue(START_QUIZ_PERFORMED, false, false);
	}

    public void setStartQuizPerformed() {
        storeValue(START_QUIZ_PERFORMED, true, false);
    }

	public void setRefreshToken(String refreshToken) {
		// Written under a literal app-wide key with the trailing flag false.
		storeValue("refresh_token_key", refreshToken, false);
	}

    /**
     * Holds the advanced search map as one field so Gson writes and reads it as an object with a
     * "params" member. The constructor replaces the field's initial empty map with its argument,
     * so a null argument leaves params null.
     */
    private class AdvancedSearchWrapper {
        Map<String, Map<String,String>> params = new HashMap<String, Map<String, String>>();

        public AdvancedSearchWrapper(Map<String, Map<String, String>> params) {
            this.params = params;
        }
    }
}
