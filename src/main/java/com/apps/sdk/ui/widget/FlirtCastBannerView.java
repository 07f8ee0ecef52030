/*
 * Banner that shows one flirtcast message at a time from the FlirtCastManager, lets the user cycle
 * through the messages and send the current one. Sending goes through the network manager and
 * posts a show-progress event. While attached, the view is registered for SearchAction and
 * SendFlirtcastAction results, and each result calls refresh. refresh hides the whole banner when
 * the manager does not allow sending; otherwise it shows the message at the current index.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.manager.FlirtCastManager;

import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendFlirtcastAction;

public class FlirtCastBannerView extends FrameLayout {
    private static final String TAG = FlirtCastBannerView.class.getName();
    private DatingApplication application;
    private FlirtCastManager flirtCastManager;
    private TextView flirtCastMessageView;
    private View flirtCastView;
    /**
     * Position in the manager's message list, shared by the display and send paths so that the
     * text sent matches the text shown.
     */
    private int flirtCastMessageIndex;

    private View.OnClickListener onRefreshFlirtCastMessage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshMessageIndex();
            updateFlirtcastMessage();
        }
    };
    private View.OnClickListener onSendFlirtCastClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the list again at click time, so the index must still be within the current
            // list.
            String message = flirtCastManager.getFlirtcastMessages().get(flirtCastMessageIndex);
            onSendFlirtcastClicked(message, flirtCastMessageIndex);
        }
    };


    public FlirtCastBannerView(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        flirtCastManager = ((DatingApplication) (context.getApplicationContext())).getFlirtCastManager();
        flirtCastMessageIndex = 0;
        inflate(getContext(), R.layout.send_flirtcast, this);
        flirtCastView = findViewById(R.id.flirtcast_banner_content);
        flirtCastMessageView = (TextView) findViewById(R.id.flirtcast_message);
        findViewById(R.id.refresh_flirtcast_message).setOnClickListener(onRefreshFlirtCastMessage);
        findViewById(R.id.send_flircast_button).setOnClickListener(onSendFlirtCastClick);
        // Sets the initial visibility and text at construction, before any attach.
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Existing registrations for this view are cleared before the two action types are
        // registered again.
        application.getNetworkManager().unregisterServerActions(this);
        application.getNetworkManager().registerServerAction(this, SearchAction.class, SendFlirtcastAction.class);
        // Refreshes on each attach because the manager's state may have changed while the view was
        // detached.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }


    private void updateFlirtcastMessage() {
        flirtCastMessageView.setText(flirtCastManager.getFlirtcastMessages().get(flirtCastMessageIndex));
    }

    private void refreshMessageIndex() {
        // Advances cyclically: with 3 messages the index goes 0, 1, 2, 0. With an empty list, size
        // - 1 is -1, so the index resets to 0.
        if (flirtCastMessageIndex < flirtCastManager.getFlirtcastMessages().size() - 1) {
            flirtCastMessageIndex++;
        } else {
            flirtCastMessageIndex = 0;
        }
    }

    private void onSendFlirtcastClicked(String message, int index) {
        application.getNetworkManager().requestSendFlirtCastPhoenix(message, index);

        // Progress stays shown until onServerAction(SendFlirtcastAction) posts the matching hide
        // event with the same tag.
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
    }


    private boolean isSendFlirtcastAlowed() {
        return flirtCastManager.isFlirtBombAllowed();
    }

    /**
     * A search result only refreshes visibility and text; it touches no progress state.
     */
    public void onServerAction(SearchAction action) {
        refresh();
    }

    public void onServerAction(SendFlirtcastAction action) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        refresh();
    }

    public void refresh() {
        if (isSendFlirtcastAlowed()) {
            flirtCastView.setVisibility(VISIBLE);
            updateFlirtcastMessage();
        } else {
            flirtCastView.setVisibility(GONE);
        }
    }
}
