/*
 * Contract for queuing start actions and triggering the next pending one.
 */
package com.apps.sdk.mvp.startactions.presentor;

public interface IActionController {

    void addAction(IStartAction action);

    void performAction();

}
