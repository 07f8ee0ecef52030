/*
 * Shows a dialog with a spinner of the flirtcast messages, and the full text of the selected
 * message appears in a text view below it. The send button sends the spinner's selected text and
 * position and shows progress. onServerAction records an analytics event on success, hides the
 * progress and dismisses the dialog in either case. Setup depends on onActivityCreated running
 * before onStart, because onStart uses networkManager. When the dialog is recreated from saved
 * state, it dismisses itself instead of building its UI.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.manager.FlirtCastManager;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.model.Tracking;

import java.util.List;

import tn.phoenix.api.actions.SendFlirtcastAction;

public class SendFlirtcastDialog  extends DialogFragment {

	private static final String TAG = SendFlirtcastDialog.class.getCanonicalName();

	private DatingApplication application;
	private NetworkManager networkManager;
	private FlirtCastManager flirtcastManager;

	private List<String> messages;

	private Button sendFlirtCastButton;
	private TextView dialogTitle;
	private Spinner flirtcastMessagesSpinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This window feature has to be requested before any content is attached, which is why it
		// happens here, before the view is inflated and returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_send_flirtbomb, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After being recreated from saved state the dialog closes itself and skips the rest of
		// setup, so only application and networkManager are filled in.
		if (savedInstanceState != null) {
			application  = (DatingApplication) getActivity().getApplication();
			networkManager = application.getNetworkManager();
			dismiss();
		} else {
			application  = (DatingApplication) getActivity().getApplication();
			flirtcastManager = application.getFlirtCastManager();
			networkManager = application.getNetworkManager();
			messages = flirtcastManager.getFlirtcastMessages();
			initUI();
		}
	}

	private void initUI() {
		// With no message list there is no adapter and no click listener, so the send button does
		// nothing.
		if (messages == null) {
			return;
		}
		// The adapter is backed by messages itself, so spinner positions match list indexes.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, messages);
		adapter.setDropDownViewResource(R.layout.list_item_text);

		dialogTitle = (TextView) getView().findViewById(R.id.flirtcast_title_text);
		sendFlirtCastButton = (Button) getView().findViewById(R.id.flirtcast_send);
		dialogTitle.setVisibility(View.GONE);
		// The title is hidden, and the send button shows the flirtbomb string in upper case.
		sendFlirtCastButton.setText(getString(R.string.flirtbomb).toUpperCase());

		flirtcastMessagesSpinner = (Spinner) getView().findViewById(R.id.flirtcast_messages_spinner);
		flirtcastMessagesSpinner.setAdapter(adapter);
		flirtcastMessagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into messages, which works because the
				// adapter uses the same list.
				String message = messages.get(position);
				((TextView)getView().findViewById(R.id.flirtcast_message)).setText(message);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		sendFlirtCastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFlirtcast();
			}
		});
	}

	public void sendFlirtcast() {
		// The spinner is read and the request sent on the UI thread, so this public method can be
		// called from any thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String flirtBomb = flirtcastMessagesSpinner.getSelectedItem().toString();
				// The spinner position is sent as the message id, the same way the bottom sheet
				// sends its message index.
				int messageId = flirtcastMessagesSpinner.getSelectedItemPosition();
				networkManager.requestSendFlirtCastPhoenix(flirtBomb, messageId);
				application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
			}
		});

	}

	public void onServerAction(SendFlirtcastAction actionSendFlirtCast) {

		if (actionSendFlirtCast.isSuccess()) {
			// The analytics event is recorded only on success, but the progress is hidden and the
			// dialog dismissed on failure too.
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_SENDBOMBBTN_OK);
		}
		application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
		dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Uses networkManager, which is set in onActivityCreated.
		networkManager.registerServerActions(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		networkManager.unregisterServerActions(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {                                    
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle);
	}

	/**
	 * The toast is posted to the main looper with the application context, so callers on any
	 * thread can use it.
	 */
	public void showToast(final String text) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(application, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
