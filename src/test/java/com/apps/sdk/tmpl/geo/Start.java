package com.apps.sdk.tmpl.geo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.Seed;

/**
 * The start: `mvn test -Dtest=Start`. Robolectric, the app's host here, creates the geo
 * DatingApplication through the manifest; this opens the manifest's launcher activity with the server
 * stand-in running (seeded with a few people), prints the texts the screen shows and saves a picture
 * of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends GeoAppTestCase {

    @Test
    public void start() throws Exception {
        server.loadSeed(Seed.DEMO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity comes from the manifest's launcher entry, so the test follows whatever that
        // names; with no launcher entry, launch is null and this throws.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition never holds, so this is a fixed one-second wait for the screen to load its
        // data.
        waitFor(() -> false, 1000);

        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : shownTexts(activity)) {
            System.out.println("  " + text);
        }
        View screen = activity.getWindow().getDecorView();
        // With the qualifiers, 360x640 dp at xhdpi (2x), this is 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", "start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
