/*
 * Turns the results of registration requests and the funnel requests that follow them into stored
 * login data, preference flags, analytics events and dialogs. The constructor registers this
 * manager with the network manager and the event bus. On a successful registration it saves the
 * credentials and either finishes at once, when the server reports the funnel complete, or starts
 * a FunnelAction tagged with the registration data. A funnel success whose action carries no
 * funnel data starts a second FunnelAction built from the response, and a success whose action
 * does carry funnel data finishes registration. Failures become dialogs: an already-registered
 * e-mail opens password restore, a funnel screen-name error still finishes registration, and any
 * other failure shows the server's first message or a generic retry text.
 */
package com.apps.sdk.manager;

import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventRegistrationFinished;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.model.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.AuthData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.FunnelData;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.RegistrationAction;

public class AuthManager {

	/** The Constant TAG. */
	private static final String TAG = AuthManager.class.getName();

	/** key for validation error while registration. Means that wrong screen name is sent. */
	public static final String KEY_VALIDATION_SCREEN_NAME = "screenname";

	/** key for validation error while registration. Means that the same e-mail is already registered. */
	public static final String KEY_VALIDATION_ERROR_EMAIL_REGISTERED = "This email is already registered.";

	/** The Constant KEY_VALIDATION_ERROR_GENERAL. */
	private static final String KEY_VALIDATION_ERROR_GENERAL = "general";

	/** The Constant KEY_VALIDATION_ERROR_EMAIL. */
	private static final String KEY_VALIDATION_ERROR_EMAIL = "email";

	/** The application. */
	protected DatingApplication application;

	/** The error list. */
	private List<String> errorList;

	/**
	 * Instantiates a new auth manager.
	 *
	 * @param application
	 *            the application
	 */
	public AuthManager(DatingApplication application) {
		this.application = application;
		// Registers this instance with the network manager and the event bus, which are how the
		// onServerAction and onEvent handlers below are reached.
		application.getNetworkManager().registerServerActions(this);
		application.getEventBus().register(this);
	}

	/**
	 * On server action.
	 *
	 * @param action
	 *            the action
	 */
	public void onServerAction(RegistrationAction action) {

		ServerResponse<AuthData> response = action.getResponse();
		if (action.isSuccess()) {
			// The credentials are copied out of the action once and reused twice: as the saved
			// login data and as the FunnelAction tag that carries them through the funnel steps.
			RegistrationData regData = new RegistrationData();
			regData.setLogin(action.getLogin());
			regData.setScreenName(action.getScreenName());
			regData.setPassword(action.getPassword());

			onSuccessRegistration(response, regData);
			application.getPreferenceManager().setIsNewRegistration(true);
			application.getPreferenceManager().setIsTutorialEnabled(true);
			application.getPreferenceManager().setRegistrationTime();
			application.getPreferenceManager().setIsNeedToTrackLocation(true);
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_JOINBUTTON_OK);
			application.getPreferenceManager().setScreennameAfterRegRequired(true);
			// A completed funnel skips the funnel requests entirely; otherwise a FunnelAction with
			// no funnel data starts the two-step flow handled in onServerAction(FunnelAction).
			if (action.getResponse().getData().isFunnelCompleted()) {
				onRegistrationFinished();
			} else {
				FunnelAction funnelAction = new FunnelAction();
				funnelAction.setTag(regData);
				application.getNetworkManager().executePhoenixAction(funnelAction);
			}

		} else {
			// A non-null exception is treated as a request that never got a usable answer, so a
			// generic retry dialog is shown. Without one, the response meta is expected to hold
			// the server's validation errors.
			if (action.getException() != null) {
				application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
				application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_JOINBTN_ERROR);
				showDefaultDialog(application.getString(R.string.error_occurred_try_again));
			} else {
				processServerException(action);
			}
		}

		// Runs after both the success and the failure branches, so the "Connection" progress
		// dialog is closed whatever the outcome.
		application.getDialogHelper().hideProgressDialog("Connection");
	}

	/**
	 * On event.
	 *
	 * @param event
	 *            the event
	 */
	public void onEvent(final BusEventLogin event) {
		application.getFragmentMediator().hideKeyboard(application.getFragmentMediator().getActivity());
		errorList = null;
	}

	/**
	 * Show default dialog.
	 *
	 * @param description
	 *            the description
	 */
	protected void showDefaultDialog(String description) {
		application.getDialogHelper().showDefaultDialog(null, null, description);
	}

	/**
	 * On registration finished.
	 */
	protected void onRegistrationFinished() {
		application.getEventBus().post(new BusEventRegistrationFinished());
		application.getPreferenceManager().incRegistrationsCount();
	}

	/**
	 * Process server exception.
	 *
	 * @param action the action
	 */
	protected void processServerException(RegistrationAction action) {

		ServerResponse<AuthData> response = action.getResponse();
		// The description maps a field key to its error messages; it may be null or empty, in
		// which case the loop is skipped and the generic fallback below runs.
		HashMap<String, String[]> errors = response.getMeta().getDescription();
		boolean handled = false;

		errorList = new ArrayList<>();
		if (errors != null && !errors.isEmpty()) {
			for (Map.Entry<String, String[]> entry : errors.entrySet()) {
				String key = entry.getKey();
				// Entries under "general" and entries with a null or empty message array are
				// skipped; for an e-mail entry only its first message is compared, and it must
				// equal the exact registered-e-mail text.
				if (!key.equals(KEY_VALIDATION_ERROR_GENERAL) && entry.getValue() != null && entry.getValue().length > 0) {

					if (key.equals(KEY_VALIDATION_ERROR_EMAIL) && entry.getValue()[0].equals(KEY_VALIDATION_ERROR_EMAIL_REGISTERED)) {
						String email = action.getLogin();
						application.getDialogHelper().showRestorePassword(email);
						handled = true;
						// Only the first matching entry opens the restore dialog, so at most one
						// such dialog is shown per response.
						break;
					}
				}
			}
		}

		if (!handled && errorList.isEmpty()) {
			showDefaultErrorDialog(action.getResponse().getMeta().getFirstMessage());
			application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
		}
	}

	/**
	 * Invoked on server action.
	 *
	 * @param action
	 *            the action
	 */
	protected void onServerAction(final FunnelAction action) {
		// Funnel actions made for a screen-name change or for default search parameters are
		// ignored here, whether they succeed or fail.
		if (action.isSuccess() && !action.isScreenNameChange() && !action.isForDefaultSearchParams()) {
			if (action.getFunnelData() != null) {
				onRegistrationFinished();
			} else {
				// Example: the first FunnelAction(), created with no data, succeeds; its response
				// data seeds FunnelAction(funnelData), and when that one succeeds registration is
				// finished.
				FunnelData funnelData = action.getResponse().getData();
				FunnelAction funnelAction = new FunnelAction(funnelData);
				funnelAction.setTag(action.getTag());
				application.getNetworkManager().executePhoenixAction(funnelAction);

				application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
			}
		} else if (!action.isScreenNameChange() && !action.isForDefaultSearchParams()) {
			processFunnelServerException(action);
		}
	}

	protected void processFunnelServerException(FunnelAction action) {

		ServerResponse<FunnelData> response = action.getResponse();
		HashMap<String, String[]> errors = response.getMeta().getDescription();

		boolean handled = false;
		errorList = new ArrayList<>();
		if (errors != null && !errors.isEmpty()) {
			for (Map.Entry<String, String[]> entry : errors.entrySet()) {
				String key = entry.getKey();
				// Any screen-name entry with at least one message ends the funnel as a finished
				// registration rather than an error dialog.
				if (key.equals(KEY_VALIDATION_SCREEN_NAME) && entry.getValue() != null && entry.getValue().length > 0) {
					onRegistrationFinished();
					handled = true;
					break;
				}
			}
		}

		if (!handled && errorList.isEmpty()) {
			String msg = action.getResponse().getMeta().getFirstMessage();
			msg = TextUtils.isEmpty(msg) ? application.getString(R.string.error_occurred_try_again) : msg;
			application.getDialogHelper().showDefaultError(msg);
			application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
		}

	}

	/**
	 * On success registration.
	 *
	 * @param response
	 *            the response
	 * @param data
	 *            the data
	 */
	protected void onSuccessRegistration(ServerResponse response, final RegistrationData data) {
		// Nothing is saved unless the response exists with SUCCESS status; the login value fills
		// both the login and the email-or-phone fields.
		if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
			application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
			LoginData loginData = new LoginData();
			loginData.setLogin(data.getLogin());
			loginData.setEmailOrPhone(data.getLogin());
			loginData.setPassword(data.getPassword());
			application.getPreferenceManager().setLoginData(loginData);
		}
	}

	/**
	 * Show default error dialog.
	 *
	 * @param text
	 *            the text
	 */
	protected void showDefaultErrorDialog(String text) {
		// An empty server message counts as a join-button error for analytics and is replaced by
		// the generic retry text.
		if (TextUtils.isEmpty(text)) {
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_JOINBTN_ERROR);
			text = application.getString(R.string.error_occurred_try_again);
		}
		application.getDialogHelper().showDefaultError(text);
	}

}
