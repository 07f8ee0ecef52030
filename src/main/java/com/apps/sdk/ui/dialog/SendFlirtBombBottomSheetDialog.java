/*
 * Shows one flirtcast message at a time from FlirtCastManager's list in a bottom sheet, and lets
 * the user step through the messages, send the one on screen, or toggle a hint.
 * flirtBombMessageIndex is the shared state: the refresh button moves it, updateFlirtBombMessage
 * shows the message at it, and the send button sends that same message and index. Sending fires a
 * network request and shows progress. onServerAction then hides the progress and either refreshes
 * the message, if flirt bombs are still allowed, or dismisses the sheet. Server actions reach the
 * dialog only between onStart and onStop.
 */
package com.apps.sdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.manager.FlirtCastManager;

import tn.phoenix.api.actions.SendFlirtcastAction;

public class SendFlirtBombBottomSheetDialog extends BottomSheetDialogFragment {

    private static SendFlirtBombBottomSheetDialog instance;

    /**
     * Creates the dialog lazily and then always returns the same object, so fields such as
     * flirtBombMessageIndex keep their values from one showing to the next.
     */
    public static SendFlirtBombBottomSheetDialog getInstance() {
        if (instance == null) {
            instance = new SendFlirtBombBottomSheetDialog();
        }
        return instance;
    }

    private static final String TAG = SendFlirtBombBottomSheetDialog.class.getCanonicalName();

    /**
     * Index into getFlirtcastMessages(). It starts at 0, and only refreshMessageIndex changes it,
     * wrapping back to 0 after the last message.
     */
    private int flirtBombMessageIndex = 0;

    private FlirtCastManager flirtCastManager;

    private TextView flirtBombMessageView;
    private View flirtBombRefreshButton;
    private View flirtBombSendButton;
    private View flirtBombInfoButton;
    private View flirtBombHint;

    protected DatingApplication application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme);
        // onCreate runs before onCreateDialog, so application and flirtCastManager are set before
        // initUI reads them.
        application = (DatingApplication) getContext().getApplicationContext();
        flirtCastManager = application.getFlirtCastManager();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The view is inflated with no parent because it becomes the dialog's whole content view
        // in the next steps.
        View view = View.inflate(getContext(), R.layout.dialog_send_flirtbomb_bottom, null);
        initUI(view);
        dialog.setContentView(view);
        return dialog;
    }

    private void initUI(final View parent) {
        flirtBombMessageView = parent.findViewById(R.id.flirtbomb_message);
        flirtBombRefreshButton = parent.findViewById(R.id.refresh_flirtbomb_message);
        flirtBombRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMessageIndex();
                updateFlirtBombMessage();
            }
        });
        flirtBombSendButton = parent.findViewById(R.id.send_flirtbomb_button);
        flirtBombSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at the current index, which is the same index
                // updateFlirtBombMessage used, so the text sent matches the text on screen.
                String flirtBombMessage = flirtCastManager.getFlirtcastMessages().get(flirtBombMessageIndex);
                sendFlirtBomb(flirtBombMessage, flirtBombMessageIndex);
            }
        });


        flirtBombHint = parent.findViewById(R.id.flirtbomb_hint);
        // On the first showing the hint is made visible and the flag is stored. Later showings
        // leave the hint at the layout's own visibility until the info button is pressed.
        if (!application.getPreferenceManager().isFlirtbombHintShown()) {
            flirtBombHint.setVisibility(View.VISIBLE);
            application.getPreferenceManager().setFlirtbombHintShown();
        }

        flirtBombInfoButton = parent.findViewById(R.id.flirtbomb_info_button);
        flirtBombInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only INVISIBLE turns into VISIBLE; every other state, GONE included, turns into
                // INVISIBLE.
                flirtBombHint.setVisibility(flirtBombHint.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Either fills in the current message or, if flirt bombs are not allowed, dismisses the
        // sheet straight away.
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        application.getNetworkManager().unregisterServerActions(this);
    }

    public void hide() {
        dismiss();
    }

    private void updateFlirtBombMessage() {
        flirtBombMessageView.setText(flirtCastManager.getFlirtcastMessages().get(flirtBombMessageIndex));
    }

    private void refreshMessageIndex() {
        // The index advances and wraps at the end. With 3 messages it goes 0, 1, 2, 0. With an
        // empty list, size() - 1 is -1, so the index is set to 0.
        if (flirtBombMessageIndex < flirtCastManager.getFlirtcastMessages().size() - 1) {
            flirtBombMessageIndex++;
        } else {
            flirtBombMessageIndex = 0;
        }
    }

    public void refresh() {
        if (application.getFlirtCastManager().isFlirtBombAllowed()) {
            updateFlirtBombMessage();
        } else {
            hide();
        }
    }

    private void sendFlirtBomb(String flirtBomb, int flirtBombMessageIndex) {
        // The message position is sent along with its text.
        application.getNetworkManager().requestSendFlirtCastPhoenix(flirtBomb, flirtBombMessageIndex);
        // The progress is shown under TAG so that onServerAction can hide the same progress with
        // the matching tag.
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
    }

    /**
     * Progress is hidden whatever the result. On success refresh() checks again whether flirt
     * bombs are allowed, and on failure the sheet closes.
     */
    public void onServerAction(SendFlirtcastAction actionSendFlirtCast) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        if (actionSendFlirtCast.isSuccess()) {
            refresh();
        } else {
            hide();
        }
    }
}
