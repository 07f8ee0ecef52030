package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.uploadvideo.activity.CaptureVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Video upload from the own profile. The camera is a device: the capture screen's result (the
 * recorded file's path) is handed in with a file the test writes.
 */
public class VideoTest extends GeoAppTestCase {

    /**
     * Built in openOwnProfile and used by each test to deliver results and read started
     * activities.
     */
    private FragmentActivity activity;

    private void openOwnProfile() throws InterruptedException {
        addUser("me@example.com", "Johnny", "male");
        logIn("me@example.com", "secret1");
        // Storage, audio and camera are granted before the activity is built, so no permission
        // prompt gets in the way of the menu.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // A fixed 300 ms pause lets the freshly built activity settle before the profile is shown.
        waitFor(() -> false, 300);
        app.getFragmentMediator().showOwnProfile();
        // The wait is not asserted; a missing button shows up as a failure at the first click.
        waitFor(() -> activity.findViewById(R.id.user_profile_add_video) != null, 5000);
    }

    @Test
    public void uploadRecordedVideo() throws Exception {
        openOwnProfile();
        // The camera choice must start CaptureVideoActivity for a result, and that is checked by
        // its component class name.
        ShadowActivity.IntentForResult capture = chooseFromMenu(R.id.send_from_camera_btn);
        assertNotNull(capture);
        assertEquals(CaptureVideoActivity.class.getName(), capture.intent.getComponent().getClassName());

        File recording = writeCacheFile("take.mp4");
        // The capture screen hands back the recorded file's path in the "video_url" extra, not as
        // the result's data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("video_url", recording.getAbsolutePath()));

        assertTrue(waitFor(() -> serverVideos("me@example.com").size() == 1, 5000));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownDialogTexts().contains(app.getString(R.string.video_upload_success)), 3000));
        // The current user's video list is updated once the upload is done.
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getVideos().size() == 1, 5000));
        // the recording was the app's own temporary file
        assertFalse(recording.exists());
    }

    @Test
    public void videoPickedFromTheGalleryIsKept() throws Exception {
        openOwnProfile();
        ShadowActivity.IntentForResult pick = chooseFromMenu(R.id.send_from_gallery_btn);

        File video = writeCacheFile("holiday.mp4");
        // The gallery result instead carries the file as the Intent's data Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(video.getAbsolutePath())));

        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getVideos().size() == 1, 5000));
        // Unlike a recording, a picked file is left in place after the upload.
        assertTrue(video.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownVideoShowsItsPreviewAndKnowsItsLength() throws Exception {
        openOwnProfile();
        // Uploading through the manager skips the menu, which this test does not need.
        app.getVideoUploadManager().uploadVideo(writeCacheFile("clip.mp4").getAbsolutePath());
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getVideos().size() == 1, 5000));

        // Tapping the photo container opens the media pager, which should count one item.
        activity.findViewById(R.id.user_profile_photo_container).performClick();
        assertTrue(waitFor(() -> shownTexts(activity).contains("1 of 1"), 5000));
        // When the loading text is gone the preview has been produced; the shown texts serve as
        // the failure message.
        assertTrue(shownTexts(activity).toString(), waitFor(() -> !shownTexts(activity).contains(app.getString(R.string.loading)), 5000));
        // The 12 s length comes from the header that writeCacheFile writes.
        assertEquals(12, app.getUserManager().getCurrentUser().getVideos().get(0).getDuration());
    }

    @Test
    public void noCaptureOverTheLimit() throws Exception {
        openOwnProfile();
        // Each upload is awaited before the next one, so the count climbs 1, 2, 3; "before" is an
        // effectively final copy that the lambda can capture.
        for (int i = 1; i <= 3; i++) {
            int before = i - 1;
            app.getVideoUploadManager().uploadVideo(writeCacheFile("clip" + i + ".mp4").getAbsolutePath());
            assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getVideos().size() == before + 1, 5000));
        }
        ShadowActivity.IntentForResult capture = chooseFromMenu(R.id.send_from_camera_btn);

        // Null means no activity was started for a result: with three videos, the camera is
        // refused.
        assertNull(capture);
        assertEquals(app.getString(R.string.video_send_error_video_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(3, serverVideos("me@example.com").size());
    }

    /** Opens the video menu from the own profile, picks the source and gives the request it starts. */
    private ShadowActivity.IntentForResult chooseFromMenu(int sourceButtonId) throws InterruptedException {
        activity.findViewById(R.id.user_profile_add_video).performClick();
        // Waits until the menu dialog is showing and contains the chosen source button.
        assertTrue(waitFor(() -> inDialog(sourceButtonId) != null, 3000));
        inDialog(sourceButtonId).performClick();
        // A fixed pause lets the click start its activity; getNextStartedActivityForResult returns
        // null if none was started.
        waitFor(() -> false, 300);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog exists or the latest one is hidden, so callers can poll it.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    private static List<String> shownDialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Every TextView is collected, hidden ones included, because only a string match is
        // needed.
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A small file standing in for a recorded video of 12 s (an MP4's ftyp and moov/mvhd), in the app's cache dir. */
    private File writeCacheFile(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 48 bytes hold a 12-byte ftyp box and a 36-byte moov box, which is an 8-byte
            // header plus a 28-byte mvhd. In mvhd, version and flags, the creation time and the
            // modification time are zeros, then timescale 1000 and duration 12000, so 12000 / 1000
            // gives 12 s.
            out.write(ByteBuffer.allocate(48).putInt(12).put("ftypmp42".getBytes()).putInt(36).put("moov".getBytes())
                    .putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(12000).array());
        }
        return file;
    }

    /** The videos the server stand-in holds for an account. */
    private List<?> serverVideos(String email) {
        try {
            Object store = field(server, "store");
            synchronized (store) {
                for (Object account : ((Map<?, ?>) field(store, "accounts")).values()) {
                    if (email.equals(field(account, "email"))) {
                        // A copy is returned so the caller can keep reading it after the lock is
                        // released.
                        return new java.util.ArrayList<>((List<?>) field(account, "videos"));
                    }
                }
            }
            // An unknown email fails the test and does not return an empty list.
            throw new AssertionError("No account " + email);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only in the object's own runtime class, so a field that is
        // declared in a superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
