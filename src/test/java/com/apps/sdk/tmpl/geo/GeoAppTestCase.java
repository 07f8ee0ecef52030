package com.apps.sdk.tmpl.geo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.model.LoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the geo app as its manifest makes it (DatingApplication, created by Robolectric) against the
 * server stand-in on this machine, at the address R.string.server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GeoAppTestCase {

    /** Singletons that keep the previous test's application; dropped after each test. */
    private static final String[] SINGLETONS = {
            "com.apps.sdk.manager.NetworkManager", "com.apps.sdk.manager.UserManager",
            "com.apps.sdk.manager.MailManager", "com.apps.sdk.manager.ChatManager",
            "com.apps.sdk.manager.PreferenceManager", "com.apps.sdk.manager.TutorialManager",
            "com.apps.sdk.manager.InstagramManager", "com.apps.sdk.manager.NotificationViewManager",
            "com.apps.sdk.manager.NotificationViewManagerUFI", "com.apps.sdk.manager.NotificationViewManagerBDU",
            "com.apps.sdk.settings.ServerSettings", "com.apps.sdk.settings.ApplicationSettings",
            "com.apps.sdk.ui.DialogHelper", "com.apps.sdk.remarketing.RemarketingManager",
            "com.apps.sdk.remarketing.MocRemarketingManager",
            "com.apps.sdk.mvp.startactions.presentor.InitialActionController",
            "com.apps.sdk.ui.widget.notification.NotificationViewFactory",
            "com.apps.sdk.ui.widget.notification.NotificationViewFactoryUFI",
            "com.apps.sdk.ui.widget.notification.NotificationViewFactoryBDU",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "com.google.firebase.FirebaseApp",
            "de.greenrobot.event.EventBus", "com.squareup.picasso.Picasso",
    };

    protected StubServer server;
    protected DatingApplication app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(StubServer.APP_PORT);
        app = (DatingApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        app.getNetworkManager().disconnectSockets();
        server.shutdown();
        dropSingletons();
    }

    /**
     * Starts the app anew over the data it stored, as the next start of its process does: the
     * singletons go and the application is created again.
     */
    protected void restartProcess() throws Exception {
        app.getNetworkManager().disconnectSockets();
        dropSingletons();
        app.onCreate();
    }

    private static void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType().isAssignableFrom(type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds or the
     * time is up; tells whether it holds.
     */
    protected static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Puts another user, aged 36, on the server stand-in (password "secret1"), for a test to meet. */
    protected void addUser(String email, String screenName, String gender) {
        server.loadSeed("{\"users\":[{\"email\":\"" + email + "\",\"password\":\"secret1\",\"login\":\""
                + screenName + "\",\"gender\":\"" + gender + "\",\"birthday\":\"" + birthday(36) + "\",\"location\":\"London\","
                + "\"country\":\"GB\",\"latitude\":51.5,\"longitude\":-0.12}]}");
    }

    /** A birthday (yyyy-MM-dd) a month past, the given number of years ago: its holder is that age today. */
    protected static String birthday(int age) {
        return LocalDate.now().minusYears(age).minusMonths(1).toString();
    }

    /** Logs in through the app's own NetworkManager and waits for the current user. */
    protected void logIn(String email, String password) throws InterruptedException {
        app.getNetworkManager().requestLogin(new LoginData(email, null, password));
        waitFor(() -> app.getNetworkManager().isLoggedIn() && app.getUserManager().getCurrentUser() != null, 15000);
    }

    /** Taps the shown view that holds the text (or, when it takes no taps, its nearest tappable parent). */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view of the type in the tree under the view, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the shown views of an activity hold, in screen order. */
    protected static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts the shown views under a view hold, in screen order. */
    protected static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
