package com.apps.sdk.events;

/**
 * Send when default dialog is dismissed.
 */
public class BusEventDefaultDialogDismissed {
}
