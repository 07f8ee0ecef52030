package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.profile.geo.fragments.LocationProfileFragmentGEO;
import com.apps.sdk.module.profile.geo.fragments.UserProfileFragmentGEO;
import com.apps.sdk.module.search.grid.adapter.UserGridItemGeo;
import com.apps.sdk.ui.activity.PaymentActivity;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.UserPhotosPagerFragmentBDU;
import com.apps.sdk.ui.widget.touchgallery.ZoomableImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A found user's profile with her photos and her location. */
@Config(qualifiers = "w400dp-h1600dp")
public class UserProfileTest extends GeoAppTestCase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", android.util.Base64.DEFAULT);

    private MainActivityGeo activity;
    /**
     * Taken from the grid cell, so it is the same Profile object the app holds for Anna.
     */
    private tn.network.core.models.data.profile.Profile anna;

    /**
     * Reads the activity's current content fragment, which is how the tests follow navigation.
     */
    private BaseContentFragment current() {
        return activity.getCurrentContentFragment();
    }

    /** Me, and Anna with two photos; opens the home page and Anna's profile from the search grid. */
    private UserProfileFragmentGEO openAnnasProfile() throws Exception {
        addUser("me@example.com", "Me", "male");
        addUser("anna@example.com", "Anna", "female");
        String token = logInOnServer("anna@example.com");
        uploadPhoto(token);
        uploadPhoto(token);
        logIn("me@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        UserGridItemGeo[] cell = new UserGridItemGeo[1];
        // find, from the base class, returns the first UserGridItemGeo under the grid; Anna is the
        // only woman, so that is her cell.
        assertTrue(waitFor(() -> (cell[0] = find(activity.findViewById(R.id.search_results_grid), UserGridItemGeo.class)) != null, 10000));
        anna = cell[0].getPhotoSection().getUser();
        cell[0].getPhotoSection().performClick();
        assertTrue(waitFor(() -> current() instanceof UserProfileFragmentGEO && current().getView() != null, 5000));
        return (UserProfileFragmentGEO) current();
    }

    @Test
    public void foundUserProfileShowsHerPhotos() throws Exception {
        UserProfileFragmentGEO profile = openAnnasProfile();
        assertTrue(waitFor(() -> shownTexts(activity).contains("Anna, 36"), 5000));
        RecyclerView photos = (RecyclerView) profile.getView().findViewById(R.id.user_profile_photo_list);
        assertTrue(waitFor(() -> photos.getVisibility() == View.VISIBLE && photos.getAdapter() != null
                && photos.getChildCount() == 2, 5000));

        // Child 1 is the second photo, which is why the pager should then read "2 of 2".
        photos.getChildAt(1).performClick();
        assertTrue(waitFor(() -> current() instanceof UserPhotosPagerFragmentBDU, 5000));
        // The pager opens at the photo tapped: the second of two.
        assertTrue(waitFor(() -> shownTexts(activity).contains("2 of 2"), 5000));

        // One tap on the photo hides the pager's controls, and they stay hidden.
        View toolbar = current().getView().findViewById(R.id.profile_toolbar);
        // The image is searched for by type because the pager's views carry no fixed id for it.
        ZoomableImageView photo = find(current().getView(), ZoomableImageView.class);
        // DOWN and UP at the same point 50 ms apart make a single tap, not a long press or a drag.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A condition that is never true makes waitFor wait the full second, giving any delayed
        // reaction to the tap time to run before the check.
        waitFor(() -> false, 1000);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
    }

    @Test
    public void mapStaysLockedForUnpaidUser() throws Exception {
        UserProfileFragmentGEO profile = openAnnasProfile();
        View map = profile.getView().findViewById(R.id.map_view);
        // The map gets its click listener only after the profile has loaded, so clicking earlier
        // would do nothing.
        assertTrue(waitFor(map::hasOnClickListeners, 5000));
        map.performClick();
        // A fixed half-second pause lets the click start the next activity.
        waitFor(() -> false, 500);
        // Unpaid: the server offers the geo feature for sale, so the payment page opens instead.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PaymentActivity.class.getName(), started.getComponent().getClassName());
        // The profile stays the current content; the payment page is a separate activity.
        assertTrue(current() instanceof UserProfileFragmentGEO);
    }

    @Test
    public void locationScreenShowsTheUserAndOpensAChat() throws Exception {
        openAnnasProfile();
        // What the map's click handler calls once the geo feature is paid for.
        app.getFragmentMediator().showLocationProfileFragment(anna);
        assertTrue(waitFor(() -> current() instanceof LocationProfileFragmentGEO, 5000));
        // The location screen shows Anna's name alone, without her age.
        assertEquals("Anna", ((TextView) current().getView().findViewById(R.id.user_name)).getText().toString());
        current().getView().findViewById(R.id.message_button).performClick();
        assertTrue(waitFor(() -> current() instanceof ChatContentFragment, 5000));
        assertTrue(waitFor(() -> shownTexts(activity).contains("Anna"), 5000));
    }

    /**
     * Returns the accessToken inside the "data" object of the JSON login answer;
     * try-with-resources closes the response even when parsing throws.
     */
    private String logInOnServer(String email) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/site/login")
                .post(new FormBody.Builder().add("LoginForm[email]", email).add("LoginForm[password]", "secret1").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return body.getAsJsonObject("data").get("accessToken").getAsString();
        }
    }

    private void uploadPhoto(String token) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("PhotoUploadForm[file]", "photo.png", RequestBody.create(MediaType.parse("image/png"), PNG))
                .build();
        Request request = new Request.Builder().url(server.url() + "/photo/upload?accessToken=" + token).post(body).build();
        new OkHttpClient().newCall(request).execute().close();
    }
}
