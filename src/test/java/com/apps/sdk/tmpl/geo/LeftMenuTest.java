/*
 * Opens the geo app's left drawer after login and touches its header, checking that the own
 * profile opens and the drawer closes. With native graphics, drawn() paints the whole window into
 * a bitmap, and the waits call it on each poll so the drawer's slide advances between checks.
 * tap() sends a down and an up event through the activity at a view's center, so touches pass
 * through the drawer as on a device rather than going through performClick.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.profile.geo.fragments.OwnProfileFragmentGEO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** The left menu of the geo app (LeftMenuManagerHH): its header opens the own profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class LeftMenuTest extends GeoAppTestCase {

    private MainActivityGeo activity;

    private DrawerLayout openMenu() throws InterruptedException {
        addUser("me@example.com", "Me", "male");
        logIn("me@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        return openDrawer();
    }

    /** Taps the toolbar's menu button, and waits for the drawer to open. */
    private DrawerLayout openDrawer() throws InterruptedException {
        // One second of looper time lets the activity finish its start work before the menu button
        // is clicked.
        waitFor(() -> false, 1000);
        activity.findViewById(R.id.menu_button).performClick();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.activity_main_root);
        assertTrue(waitFor(() -> drawn() && drawer.isDrawerOpen(Gravity.START), 3000));
        return drawer;
    }

    /** Draws the screen once (drawing moves the drawer's slide along, as frames do on a device). */
    private boolean drawn() {
        View screen = activity.getWindow().getDecorView();
        // Always returns true, so when placed first in a condition it only forces a frame before
        // the drawer state is read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Touches the middle of a view on the screen, as a finger does. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up event is stamped 50 ms after the down, with the same down time, so the pair reads
        // as one short tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void headerOpensOwnProfile() throws Exception {
        DrawerLayout drawer = openMenu();
        // The header shows the user's login and age, and addUser makes the age 36.
        assertTrue(shownTexts(activity).contains("Me, 36"));
        tap(activity.findViewById(R.id.side_menu_header_name));
        assertTrue(waitFor(() -> activity.getCurrentContentFragment() instanceof OwnProfileFragmentGEO, 5000));
        assertTrue(waitFor(() -> drawn() && !drawer.isDrawerVisible(Gravity.START), 3000));
    }

    @Test
    public void menuOpensAfterALoginThatCameWhileTheScreenWasPaused() throws Exception {
        addUser("me@example.com", "Me", "male");
        // The screen is set up and paused before the login finishes, then resumed, and the drawer
        // must still open.
        ActivityController<MainActivityGeo> screen = Robolectric.buildActivity(MainActivityGeo.class).setup().pause();
        activity = screen.get();
        logIn("me@example.com", "secret1");
        screen.resume();
        openDrawer();
    }

    @Test
    public void tapOnHeaderLocationOpensOwnProfile() throws Exception {
        openMenu();
        tap(activity.findViewById(R.id.side_menu_header_location));
        assertTrue(waitFor(() -> activity.getCurrentContentFragment() instanceof OwnProfileFragmentGEO, 5000));
    }
}
