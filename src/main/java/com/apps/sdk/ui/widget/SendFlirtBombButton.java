/*
 * A floating action button that opens the flirtcast send screen and shows itself only when the
 * search found users and the flirtcast manager allows a flirt bomb. While attached, it is
 * registered for server actions and the event bus. Search and flirtcast results recompute its
 * visibility, and a bus event hides it while search parameters are shown. Fade callbacks are
 * forwarded to an optional listener.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventSearchParamsVisibilityChanged;
import com.apps.sdk.manager.FlirtCastManager;
import com.apps.sdk.model.Tracking;

import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendFlirtcastAction;

public class SendFlirtBombButton extends FloatingActionButton {

    private DatingApplication application;
    private FlirtCastManager flirtCastManager;
    private FragmentActivity activity;
    private FloatPopup.OnFadeInOutListener fadeInOutListener;

    public SendFlirtBombButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Any context other than a FragmentActivity makes construction throw IllegalArgumentException.
     */
    private void init() {
        if (!(getContext() instanceof FragmentActivity))
            throw new IllegalArgumentException("View should created with Activity's context");

        activity = (FragmentActivity) getContext();
        application = (DatingApplication) activity.getApplication();
        flirtCastManager = application.getFlirtCastManager();


        initUI();

        setOnClickListener(onClickListener);
    }

    private void initUI() {
        int iconResId = application.getUiConstructor().getFlirtBombIconId();
        setImageResource(iconResId);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_FLIRTBOMB_OK);
            // Only a null message list blocks the screen; an empty, non-null list still opens it,
            // and the click is tracked either way.
            boolean isMessageListEmpty = flirtCastManager.getFlirtcastMessages() == null;
            if (!isMessageListEmpty) {
                dropFlirtBomb();
            }
        }
    };


    private void dropFlirtBomb() {
        application.getDialogHelper().showSendFlirtCastScreen();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        application.getNetworkManager().registerServerActions(this);
        application.getEventBus().register(this);
        // Visibility is recomputed on each attach, because results arriving while detached are not
        // received.
        updateFlirtBombVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
        application.getNetworkManager().unregisterServerActions(this);
    }

    private void updateFlirtBombVisibility() {
        // For example, 12 found users with flirt bomb not allowed gives GONE; both conditions must
        // hold for VISIBLE.
        boolean show = application.getSearchManager().getFoundUsers().size() > 0 &&
                flirtCastManager.isFlirtBombAllowed();
        final int visibility = show ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }

    public void onServerAction(SearchAction action) {
        updateFlirtBombVisibility();
    }

    public void onServerAction(SendFlirtcastAction action) {
        updateFlirtBombVisibility();
    }

    /**
     * Shown search parameters always hide the button; when they close, the usual visibility rule
     * applies again.
     */
    public void onEvent(BusEventSearchParamsVisibilityChanged event) {
        if (event.isSearchParamsShown()) {
            setVisibility(View.GONE);
        } else {
            updateFlirtBombVisibility();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setOnFadeInOutListener(FloatPopup.OnFadeInOutListener fadeInOutListener) {
        this.fadeInOutListener = fadeInOutListener;
    }

    /**
     * Both fade hooks do nothing when no listener is set.
     */
    public void onStartFadeOut() {
        if (fadeInOutListener != null) {
            fadeInOutListener.onFadeOut();
        }
    }

    public void onStartFadeIn() {
        if (fadeInOutListener != null) {
            fadeInOutListener.onFadeIn();
        }
    }

}
