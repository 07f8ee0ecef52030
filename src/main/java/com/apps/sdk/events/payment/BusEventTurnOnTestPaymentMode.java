package com.apps.sdk.events.payment;

/**
 * Используется для включения тестовый режим оплаты.
 */
public class BusEventTurnOnTestPaymentMode {
    // empty
}
