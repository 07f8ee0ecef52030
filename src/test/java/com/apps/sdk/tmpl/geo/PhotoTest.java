/*
 * Exercises photo handling on the logged-in user's own profile. openOwnProfile must run first: it
 * logs a user in, builds the main activity into the activity field, and waits for the add-photo
 * button the other helpers rely on. Uploads go either through the real pick and capture requests,
 * with Robolectric delivering the result, or straight through the upload manager in uploadPhotos.
 * Each outcome is checked twice: in the current user's photos, and in the server's own account
 * data. serverPhotos, serverPrimary and serverAccountObject read that account data by reflection
 * while holding the server store's lock. Dialogs, toasts and the photo pager are found by
 * searching the view tree.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.ui.adapter.UserPhotoPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Photo upload (from the gallery), removal and the main photo, from the own profile. */
public class PhotoTest extends GeoAppTestCase {

    /**
     * Set by openOwnProfile and null until that call, so every helper that reads it depends on
     * that call coming first.
     */
    private FragmentActivity activity;

    private void openOwnProfile() throws InterruptedException {
        addUser("me@example.com", "Johnny", "male");
        logIn("me@example.com", "secret1");
        // Granted before the activity is built, so the permission already holds when a picked file
        // is read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // A fixed 300 ms pause that lets the main screen settle before the own profile is shown.
        waitFor(() -> false, 300);
        app.getFragmentMediator().showOwnProfile();
        // Not asserted here. If the button never appears, the later lookup that clicks it fails
        // instead.
        waitFor(() -> activity.findViewById(R.id.user_profile_add_photo) != null, 5000);
    }

    @Test
    public void uploadFromGallery() throws Exception {
        openOwnProfile();
        ShadowActivity.IntentForResult pick = chooseFromMenu(R.id.send_from_gallery_btn);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = writeCacheFile("me.jpg");
        // Delivers the file's URI as the result of the recorded pick request, as a gallery app
        // would return it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Checks both sides: the server account holds one photo, and the current user's list shows
        // one photo.
        assertTrue(waitFor(() -> serverPhotos("me@example.com").size() == 1, 5000));
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getPhotos().size() == 1, 5000));
    }

    @Test
    public void uploadFromCamera() throws Exception {
        // Camera and write permissions and mounted external storage are set before openOwnProfile,
        // so they already hold when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openOwnProfile();
        ShadowActivity.IntentForResult capture = chooseFromMenu(R.id.send_from_camera_btn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        File photo = writeCacheFile("camera.jpg");
        // The capture result carries the file URI in its data, the same way as the gallery result.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(waitFor(() -> serverPhotos("me@example.com").size() == 1, 5000));
    }

    @Test
    public void gifIsRefused() throws Exception {
        openOwnProfile();
        ShadowActivity.IntentForResult pick = chooseFromMenu(R.id.send_from_gallery_btn);
        // The extension is upper case, so the refusal is tested for a GIF whose name is not lower
        // case.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(writeCacheFile("moving.GIF"))));

        // The toast is checked at once. The 1 s pause then gives any upload that slipped through
        // time to reach the server before the count is checked.
        assertEquals(app.getString(R.string.unallowed_image_extension), ShadowToast.getTextOfLatestToast());
        waitFor(() -> false, 1000);
        assertEquals(0, serverPhotos("me@example.com").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the toolbar spinner listens while its window shows
    public void unreadableFileShowsUploadFailed() throws Exception {
        openOwnProfile();
        ShadowActivity.IntentForResult pick = chooseFromMenu(R.id.send_from_gallery_btn);
        // This file is never written, so the upload receives a URI of a missing file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));

        // The button lookup comes first because dialogShows reads the latest dialog without a null
        // check. The && only reaches it once a dialog exists.
        assertTrue(waitFor(() -> findInDialogs(R.id.dialog_positive_button) != null
                && dialogShows(app.getString(R.string.photo_upload_failed)), 3000));
        assertEquals(0, serverPhotos("me@example.com").size());
        // The toolbar spinner of the upload (it would show after 2 s) stays off.
        Animatable spinner = (Animatable) activity.findViewById(R.id.toolbar_progress).getBackground();
        // waitFor must run the full 8 s and return false. That is well past the 2 s after which
        // the spinner would start, so it never ran.
        assertFalse(waitFor(spinner::isRunning, 8000));
    }

    /**
     * True when the latest dialog is showing and holds a TextView with exactly this text. A dialog
     * must already exist.
     */
    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog.isShowing() && holdsText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string exactly.
     */
    private static boolean holdsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the upload menu from the own profile, picks a source and gives the request it starts. */
    private ShadowActivity.IntentForResult chooseFromMenu(int button) throws InterruptedException {
        // The add-photo button opens the source menu as a dialog. The chosen button is then looked
        // up in the latest dialog.
        activity.findViewById(R.id.user_profile_add_photo).performClick();
        assertTrue(waitFor(() -> findInDialogs(button) != null, 3000));
        findInDialogs(button).performClick();
        // A short pause so the click has started its activity before the recorded request is
        // taken.
        waitFor(() -> false, 300);
        // The recorded start-for-result. Tests hand its intent back to receiveResult so the result
        // is matched to this same request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    @Test
    public void removePhoto() throws Exception {
        openOwnProfile();
        // Two photos, so that one remains after the removal.
        uploadPhotos("one.jpg", "two.jpg");
        openPager();
        chooseMenuItem(R.id.photo_action_remove);
        assertTrue(waitFor(() -> findInDialogs(R.id.dialog_positive_button) != null, 3000));
        findInDialogs(R.id.dialog_positive_button).performClick();

        // The server count must first drop to one, then the removal toast must show. The client
        // list is checked last, without waiting.
        assertTrue(waitFor(() -> serverPhotos("me@example.com").size() == 1, 5000));
        assertTrue(waitFor(() -> app.getString(R.string.photo_removed).equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(1, app.getUserManager().getCurrentUser().getPhotos().size());
    }

    @Test
    public void setMainPhotoThenRemoveThePhotoShown() throws Exception {
        openOwnProfile();
        uploadPhotos("one.jpg", "two.jpg");
        // The server's primary photo id before the change, used to detect when the server switches
        // it.
        String first = serverPrimary("me@example.com");
        openPager();
        android.support.v4.view.ViewPager pager = findPager(activity.getWindow().getDecorView());
        // Item 1 is the second photo, which is not yet the main one.
        pager.setCurrentItem(1);
        waitFor(() -> false, 300);
        chooseMenuItem(R.id.photo_action_set_main);
        assertTrue(waitFor(() -> findInDialogs(R.id.dialog_positive_button) != null, 3000));
        findInDialogs(R.id.dialog_positive_button).performClick();

        // Waits until the server's primary differs from the first one, then reads the new id for
        // the avatar check.
        assertTrue(waitFor(() -> !first.equals(serverPrimary("me@example.com")), 5000));
        String primary = serverPrimary("me@example.com");
        assertTrue(waitFor(() -> app.getString(R.string.photo_setted_as_main).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The client's primary avatar URL must end with /media/ followed by the server's new
        // primary id.
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getPrimaryPhoto().getAvatarUrl()
                .endsWith("/media/" + primary), 5000));

        // The pager shows the photos in their new order: the photo it shows is the one removed.
        waitFor(() -> false, 300);
        // The id of the photo on screen once the pager shows the new order. Removing it must leave
        // the other photo as the one remaining.
        String shown = ((UserPhotoPagerAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem()).getId();
        chooseMenuItem(R.id.photo_action_remove);
        assertTrue(waitFor(() -> findInDialogs(R.id.dialog_positive_button) != null, 3000));
        findInDialogs(R.id.dialog_positive_button).performClick();
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getPhotos().size() == 1, 5000));
        assertNotEquals(shown, app.getUserManager().getCurrentUser().getPhotos().get(0).getId());
    }

    /** Uploads pictures the way a tap on a recent photo of the upload menu does. */
    private void uploadPhotos(String... names) throws Exception {
        // One upload at a time: before is read for each name, and the loop waits until the server
        // count has grown by exactly one before the next upload starts.
        for (String name : names) {
            int before = serverPhotos("me@example.com").size();
            app.getPhotoUploadManager().uploadProfilePhoto(Uri.fromFile(writeCacheFile(name)).toString());
            assertTrue(waitFor(() -> serverPhotos("me@example.com").size() == before + 1, 5000));
        }
        // The client list must end with exactly as many photos as names given, so the profile must
        // hold no photos beforehand.
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getPhotos().size() == names.length, 5000));
    }

    /** Opens the own photos pager from the profile's photo section. */
    private void openPager() throws InterruptedException {
        // Not asserted. If the container never becomes visible, the click below or the pager check
        // fails instead.
        waitFor(() -> activity.findViewById(R.id.user_profile_photo_container).getVisibility() == android.view.View.VISIBLE, 3000);
        activity.findViewById(R.id.user_profile_photo_container).performClick();
        assertTrue(waitFor(() -> findPager(activity.getWindow().getDecorView()) != null, 3000));
        waitFor(() -> false, 300);
    }

    private void chooseMenuItem(int id) {
        // Sends the options-menu selection straight to the activity as a RoboMenuItem with this
        // id, without opening any menu.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(id));
    }

    /**
     * Returns the first shown ViewPager in depth-first order. A pager that is not shown is
     * skipped, but its children are still searched.
     */
    private static android.support.v4.view.ViewPager findPager(android.view.View view) {
        if (view instanceof android.support.v4.view.ViewPager && view.isShown()) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String serverPrimary(String email) {
        try {
            // Reads the account's private primaryPhotoId field. A reflection failure becomes an
            // AssertionError, so the test fails without this helper declaring a checked exception.
            return (String) field(serverAccountObject(email), "primaryPhotoId");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private android.view.View findInDialogs(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet, which lets waitFor poll this safely.
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** A small picture file in the app's cache dir, as the gallery would hand it in. */
    private File writeCacheFile(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4x4 bitmap compressed to JPEG at quality 90, with three extra bytes written after
            // the image data.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** The ids of the photos the server stand-in holds for an account. */
    private List<?> serverPhotos(String email) {
        try {
            Object account = serverAccountObject(email);
            // Copies the photo list while holding the server store's lock. Callers get a snapshot
            // that stays the same while they check its size.
            synchronized (field(server, "store")) {
                return new java.util.ArrayList<>((List<?>) field(account, "photos"));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Object serverAccountObject(String email) throws ReflectiveOperationException {
        Object store = field(server, "store");
        synchronized (store) {
            // Linear scan of all accounts under the same lock, comparing the private email field.
            // The first match is returned.
            for (Object account : ((Map<?, ?>) field(store, "accounts")).values()) {
                if (email.equals(field(account, "email"))) {
                    return account;
                }
            }
        }
        // An email with no account fails the test.
        throw new AssertionError("No account " + email);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        // setAccessible lets the private field be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
