/*
 * Lets a user set a new screen name, sends it to the server, and completes a two-step exchange
 * before reporting success. initUI prefills the current login and opens the keyboard. The OK
 * button checks for non-empty input, sends the change request and disables the UI. onServerAction
 * first turns the server's reply into a follow-up funnel action carrying the new name, and then,
 * on the second success, marks the name confirmed and finishes. Progress is shown and hidden
 * through event-bus posts tagged with TAG, and the dialog is not cancelable, so it closes only
 * through success, a redirect or a subclass button.
 */
package com.apps.sdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventActionCompleted;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventFunnelScreenNameCompleted;

import java.net.SocketException;
import java.net.UnknownHostException;

import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;

/**
 * Class which helps user to change screenName after reg
 *
 */
public class ChangeScreennameDialog extends DialogFragment {

	/**
	 * Tags progress events so the progress view can tell this dialog's requests from others.
	 */
	protected static final String TAG = ChangeScreennameDialog.class.getName();

	protected DatingApplication application;
	protected AppCompatEditText screenNameEdit;
	protected View okButton;
	private boolean isScreenNameConfirmed;

	/**
	 * Argument key; when it is true, dismissing the dialog also posts an action-completed event.
	 */
	public static final String IS_FUNNEL_DIALOG = "isFunnelDialog";

	private boolean isFunnelDialog;

	public ChangeScreennameDialog() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.dialog_funnel_screenname, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle);
		super.onCreate(savedInstanceState);
		application = (DatingApplication) getActivity().getApplication();
		// Back press and outside touches do nothing, so the user must finish the flow.
		setCancelable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The UI is set up here and not in onCreateView because initUI uses getView(), which is
		// only set after onCreateView returns.
		initUI();
	}

	protected void initUI() {
		if (this.getArguments() != null && this.getArguments().containsKey(IS_FUNNEL_DIALOG)) {
			isFunnelDialog = this.getArguments().getBoolean(IS_FUNNEL_DIALOG);
		}

		screenNameEdit = (AppCompatEditText) getView().findViewById(R.id.confirm_dialog_screenname);
		okButton = getView().findViewById(R.id.dialog_positive_button);
		okButton.setOnClickListener(okClickListener);
		Profile currentUser = application.getUserManager().getCurrentUser();
		if(currentUser != null) {
			screenNameEdit.setText(currentUser.getLogin());
			// handle keyboard show on dialog open
			getView().post(new Runnable() {
				@Override
				public void run() {
					screenNameEdit.selectAll();
					screenNameEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(screenNameEdit, 0);
				}
			});
		}
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isDataValid()) {
				requestConfirm();
			} else {
				showMessage(getResources().getString(R.string.notification_please_enter_screenname));
			}
		}

	};

	private boolean isDataValid(){
		// Only emptiness is checked here; any other rule comes from the server's reply.
		return !TextUtils.isEmpty(screenNameEdit.getText());
	}

	private void requestConfirm() {
		String screenName = screenNameEdit.getText().toString();
		application.getNetworkManager().requestScreennameChange(screenName);
		// The flag is reset so that an earlier success cannot end a new attempt.
		isScreenNameConfirmed = false;
		showProgress();
	}

	private void showProgress() {
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
		setUIElementsEnabled(false);
	}

	protected void hideProgress() {
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
		setUIElementsEnabled(true);
	}

	private void setUIElementsEnabled(boolean enabled) {
		screenNameEdit.setEnabled(enabled);
		okButton.setEnabled(enabled);
	}

	public void onServerAction(FunnelAction action) {
		boolean finish = false;
		if (action.isSuccess()) {
			// The tag is read as the requested name and is copied onto the follow-up action, so
			// the second reply carries it too.
			String screenName = (String) action.getTag();
			FunnelData funnelData = action.getFunnelData();
			// The first reply has no funnel data on the action: its response data, updated with
			// the new name, is sent back as a new funnel action. The reply to that action has
			// funnel data and ends the flow.
			if (funnelData == null) {
				funnelData = action.getResponse().getData();
				funnelData.getUserAttributes().setScreenname(screenName);
				FunnelAction funnelAction = new FunnelAction(funnelData);
				funnelAction.setTag(screenName);
				funnelAction.setScreenNameChange(true);
				application.getNetworkManager().executePhoenixAction(funnelAction);
			} else {
				isScreenNameConfirmed = true;
				finish = true;
			}
		} else {
			// A redirect closes the dialog without an error message and without the completion
			// event.
			if (action.isRedirectToStart()) {
				application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
				dismiss();
			}else{
				isScreenNameConfirmed = false;
				processException(action);
				finish = true;
			}
		}
		if (finish) {
			checkFinish();
		}
	}

	private void checkFinish() {
		// Only a confirmed change posts completion, clears the required-after-registration flag
		// and updates the cached user; a failure leaves the dialog open for another try.
		if (isScreenNameConfirmed) {
			application.getEventBus().post(new  BusEventFunnelScreenNameCompleted());
			application.getPreferenceManager().setScreennameAfterRegRequired(false);
			if(application.getUserManager().getCurrentUser() != null){
				String screennameValue = screenNameEdit.getText().toString();
				application.getUserManager().processScreennameWasChanged(screennameValue);
			}
			dismiss();
		}
		// Runs on both outcomes, so the input is re-enabled after a failed attempt.
		hideProgress();
	}

	protected void processException( FunnelAction action){
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));

		if (action.getException() != null) {
			if (action.getException() instanceof UnknownHostException || action.getException() instanceof SocketException) {
				application.getDialogHelper().showConnectionProblem(null);
			}
		} else {
			// The message is chosen in order: screenname-specific message, then first message,
			// then a generic resource string.
			String meta = action.getResponse().getMeta().getFirstMessageByKey("screenname");
			if(TextUtils.isEmpty(meta)){
				meta = action.getResponse().getMeta().getFirstMessage();
			}
			if(TextUtils.isEmpty(meta)){
				meta = getActivity().getString(R.string.error_occurred_try_again);
			}

			application.getDialogHelper().showDefaultError(meta);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		application.getNetworkManager().registerServerActions(this);
	}

	@Override
	public void onStop() {
		// Unregistering stops replies from reaching a stopped dialog; a reply that arrives
		// meanwhile is not handled here.
		application.getNetworkManager().unregisterServerActions(this);
		super.onStop();
		application.getEventBus().unregister(this);
	}

	private void showMessage(String text){
		Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
	}



	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Dismissal by any path, including success or a redirect, reports completion when the
		// funnel flag was passed.
		if(isFunnelDialog){
			application.getEventBus().post(new BusEventActionCompleted());
		}
	}
}
