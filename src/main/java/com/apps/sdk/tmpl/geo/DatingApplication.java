/*
 * Configures the geo variant of the application by overriding the base application's factory
 * hooks. Each create method returns a new mediator, menu manager or presenter injector of a geo,
 * HH or UFI type. The date-time and notification-view getters instead return shared objects from
 * their getInstance methods.
 */
package com.apps.sdk.tmpl.geo;

import com.apps.sdk.manager.BaseLeftMenuManager;
import com.apps.sdk.manager.NotificationViewManager;
import com.apps.sdk.manager.NotificationViewManagerUFI;
import com.apps.sdk.module.leftmenu.hh.LeftMenuManagerHH;
import com.apps.sdk.mvp.PresenterInjector;
import com.apps.sdk.mvp.PresenterInjectorUFI;
import com.apps.sdk.tmpl.geo.ui.AdapterMediator;
import com.apps.sdk.tmpl.geo.ui.FragmentMediator;
import com.apps.sdk.tmpl.geo.ui.UIConstructor;
import com.apps.sdk.tmpl.geo.util.DateTimeUtils;
import com.rey.material.app.ThemeManager;

public class DatingApplication extends com.apps.sdk.DatingApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Placed after super.onCreate, so the material theme manager is set up only after the base
        // application's own startup has run.
        ThemeManager.init(this, 1, 0, null);
    }

    @Override
    protected FragmentMediator createFragmentMediator() {
        return new FragmentMediator(this);
    }

    @Override
    protected BaseLeftMenuManager createLeftMenuManager() {
        return new LeftMenuManagerHH(this);
    }

    @Override
    public DateTimeUtils getDateTimeUtils() {
        return DateTimeUtils.getInstance();
    }

    @Override
    protected AdapterMediator createAdapterMediator() {
        return new AdapterMediator(this);
    }

    @Override
    protected UIConstructor createUiConstructor() {
        return new UIConstructor(this);
    }

    @Override
    protected PresenterInjector createPresenterInjector() {
        return new PresenterInjectorUFI(this);
    }

    @Override
    public NotificationViewManager getNotificationViewManager() {
        // This application is passed to getInstance on every call, so all callers share the one
        // UFI notification view manager.
        return NotificationViewManagerUFI.getInstance(this);
    }
}
