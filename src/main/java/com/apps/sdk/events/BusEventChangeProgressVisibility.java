package com.apps.sdk.events;

/**
 * Sending when need show/hide progress view on the screen.
 */
public class BusEventChangeProgressVisibility {

    public enum ProgressState {
        SHOW_PROGRESS_DISABLED_UI,
        SHOW_PROGRESS_ENABLED_UI,
        HIDE_PROGRESS
    }

    /**
     * The setter makes this event mutable after it has been created.
     */
    private ProgressState state;
    /**
     * The tag pairs a hide event with the show event for the same request.
     */
    private String requestTag;

    public ProgressState getState() {
        return state;
    }

    public void setState(ProgressState state) {
        this.state = state;
    }

    /**
     * This is private, so events are built only through the three named factories.
     */
    private BusEventChangeProgressVisibility(ProgressState state, final String requestTag) {
        this.requestTag = requestTag;
        this.state = state;
    }

    /**
     * Event with enabled UI after showing progress.
     *
     * @param requestTag request tag
     */
    public static BusEventChangeProgressVisibility getEventShowProgressEnabledUI(final String requestTag) {
        return newInstance(ProgressState.SHOW_PROGRESS_ENABLED_UI, requestTag);
    }

    /**
     * Event with disabled UI after showing progress.
     *
     * @param requestTag request tag
     */
    public static BusEventChangeProgressVisibility getEventShowProgressDisabledUI(final String requestTag) {
        return newInstance(ProgressState.SHOW_PROGRESS_DISABLED_UI, requestTag);
    }

    /**
     * Event for hiding progress.
     * @param requestTag request tag
     */
    public static BusEventChangeProgressVisibility getEventHideProgress(final String requestTag) {
        return newInstance(ProgressState.HIDE_PROGRESS, requestTag);
    }

    /**
     * Every call creates a new instance, and none is shared.
     */
    private static BusEventChangeProgressVisibility newInstance(ProgressState state, final String requestTag) {
        return new BusEventChangeProgressVisibility(state, requestTag);
    }

    public String getRequestTag() {
        return requestTag;
    }
}
