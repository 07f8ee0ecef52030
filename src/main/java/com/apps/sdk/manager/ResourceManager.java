/*
 * Bundles UI resource helpers around one shared Picasso loader, an emoji registry and a video
 * downloader. The constructor fills the Emotion registry, installs the Picasso singleton over the
 * network manager's OkHttp client with a disk and memory cache, then derives the preloaded avatar
 * size from the screen. The registry drives both setEmotifiedText and insertEmoji, which put
 * lineHeight-sized ImageSpans over matching characters. Other methods pick the search photo size
 * and online-status icon, and downloadVideoFileAsync saves videos under the app's movies directory
 * and reports through BusEventVideoDownloaded on the EventBus.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventVideoDownloaded;
import com.apps.sdk.ui.widget.emojismile.EmojiEditText;
import com.apps.sdk.ui.widget.emojismile.Emotion;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.ScreenUtils;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.profile.Profile;

public class ResourceManager {

    private static final String TAG = "ResourceManager";
    private static final float SEARCH_IMAGE_SCREEN_SCALE_FACTOR = 0.5f;
    private final Context context;
    /**
     * Filled by initSmiles; lookups scan it in insertion order and stop at the first matching
     * server key.
     */
    protected List<Emotion> smileRegistryPhoenix;
    private DatingApplication application;
    /**
     * Bound to the main looper so requestBitmapUiThread can hand Picasso calls to the UI thread.
     */
    private Handler uiHandler;
    private LruCache imagesCache;
    private NetworkManager networkManager;
    /**
     * Half the smaller screen side, computed once in the constructor: a 1080 by 1920 display gives
     * 540.
     */
    private int avatarSizePreloader;

    public ResourceManager(Context context) {
        this.context = context;
        this.application = (DatingApplication) context.getApplicationContext();
        this.networkManager = application.getNetworkManager();
        uiHandler = new Handler(Looper.getMainLooper());
        // initSmiles is protected and runs inside the constructor, so an override in a subclass
        // runs before that subclass's own field initializers.
        initSmiles();
        // Needs networkManager's HTTP client, so application.getNetworkManager() must already
        // return a ready instance at this point.
        initImageLoader();
        avatarSizePreloader = (int) (Math.min(application.getResources().getDisplayMetrics().widthPixels,
                application.getResources().getDisplayMetrics().heightPixels) * SEARCH_IMAGE_SCREEN_SCALE_FACTOR);
    }

    private void initImageLoader() {
        // Picasso's LruCache built from a Context sizes itself from the app's available memory; it
        // is kept so getImagesCache can expose it.
        imagesCache = new LruCache(application);
        // Integer.MAX_VALUE as the size leaves the disk cache in the cache directory effectively
        // unbounded by OkHttp; newBuilder carries over the app client's other settings.
        OkHttpClient okHttpClient = application.getNetworkManager().getHttpClient().newBuilder()
                .cache(new Cache(application.getCacheDir(), Integer.MAX_VALUE)).build();

        // RGB_565 stores 2 bytes per pixel instead of 4, at the cost of transparency in decoded
        // bitmaps.
        Picasso picasso = new Picasso.Builder(context).memoryCache(imagesCache)
                .downloader(new OkHttp3Downloader(okHttpClient)).defaultBitmapConfig(Bitmap.Config.RGB_565).build();
        // When Debug.isEnabled() is true, Picasso draws source indicators on images and logs its
        // work.
        picasso.setIndicatorsEnabled(Debug.isEnabled());
        picasso.setLoggingEnabled(Debug.isEnabled());

        // Picasso accepts a singleton only once and throws if one already exists, including one
        // created by an earlier Picasso.with call, so this must run before any image load and only
        // once per process.
        Picasso.setSingletonInstance(picasso);
    }

    public LruCache getImagesCache() {
        return imagesCache;
    }

    public void requestBitmap(String url, Target target) {
        // Picasso requires into() on the main thread and keeps only a weak reference to the
        // Target, so callers must hold the target strongly until it is called back; from other
        // threads use requestBitmapUiThread.
        Picasso.with(application).load(url).into(target);
    }

    public void requestBitmapUiThread(final String url, final Target target) {
        // Posting defers the load to the main looper, so it starts later even when called from the
        // UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(application).load(url).into(target);
            }
        });
    }

    public void requestNotStretchedPhoto(String url, ImageView imageView) {
        Picasso.with(application)
                .load(url)
                .into(imageView);
    }

    // adding smile for phoenix
    protected void initSmiles() {
        smileRegistryPhoenix = new ArrayList<>();
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE09", "[wink]", R.drawable.wink));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE0F", "[smirk]", R.drawable.smirk));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE0E", "[sunglasses]", R.drawable.sunglasses));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE04", "[smile]", R.drawable.smile));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE06", "[laughing]", R.drawable.laughing));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE0A", "[blush]", R.drawable.blush));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE1B", "[stuck_out_tongue]", R.drawable.stuck_out_tongue));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE07", "[innocent]", R.drawable.innocent));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE36", "[no_mouth]", R.drawable.no_mouth));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE15", "[confused]", R.drawable.confused));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE24", "[triumph]", R.drawable.triumph));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE31", "[scream]", R.drawable.scream));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE1F", "[worried]", R.drawable.worried));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE22", "[cry]", R.drawable.cry));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE20", "[smile_angry]", R.drawable.smile_angry));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC4D", "[like]", R.drawable.like));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC4E", "[dislike]", R.drawable.dislike));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC4F", "[clap]", R.drawable.clap));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC4C", "[ok_hand]", R.drawable.ok_hand));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC4B", "[wave]", R.drawable.wave));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF82", "[birthday]", R.drawable.birthday));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF7A", "[smile_beer]", R.drawable.smile_beer));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE47", "[bow]", R.drawable.bow));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDD52", "[clock1130]", R.drawable.clock1130));
        smileRegistryPhoenix.add(new Emotion("\u26C5", "[cloud]", R.drawable.cloud));
        smileRegistryPhoenix.add(new Emotion("\u2615", "[coffee]", R.drawable.coffee));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF54", "[hamburger]", R.drawable.hamburger));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDE49", "[hear_no_evil]", R.drawable.hear_no_evil));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC96", "[heart]", R.drawable.heart));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDC8B", "[kiss]", R.drawable.kiss));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDCB0", "[moneybag]", R.drawable.moneybag));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDCAA", "[muscle]", R.drawable.muscle));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDFB5", "[musical_note]", R.drawable.musical_note));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF39", "[rose]", R.drawable.rose));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF1F", "[star]", R.drawable.star));
        smileRegistryPhoenix.add(new Emotion("\u26C5", "[cloud]", R.drawable.cloud));
        smileRegistryPhoenix.add(new Emotion("\u2600", "[sunny]", R.drawable.sunny));
        smileRegistryPhoenix.add(new Emotion("\uD83D\uDCAD", "[thought_balloon]", R.drawable.thought_balloon));
        smileRegistryPhoenix.add(new Emotion("\uD83C\uDF79", "[tropical_drink]", R.drawable.tropical_drink));
    }

    public List<Emotion> getSmileRegistryPhoenix() {
        return smileRegistryPhoenix;
    }

    /**
     * Returns -1 when no entry matches; with a repeated key the earlier entry's resource id wins.
     */
    public int getResourceIdByServerKey(List<Emotion> smileRegistry, String serverSymbol) {
        for (Emotion emotion : smileRegistry) {
            if (emotion.getServerKey().equals(serverSymbol)) {
                return emotion.getResourceId();
            }
        }
        return -1;
    }

    public void setEmotifiedText(TextView textView, CharSequence cs) {
        // Spans are set on an editable copy, and the passed CharSequence is only read.
        Editable spannable = Editable.Factory.getInstance().newEditable(cs);
        for (int i = 0; i < cs.length(); i++) {
            ImageSpan p = null;
            String str = cs.toString();
            // Takes one whole code point starting at char index i, so a surrogate-pair emoji at
            // index 2 yields chars 2..3 and its span covers [2, 4); at index 3 the lone low
            // surrogate is looked up on its own, and trim turns a whitespace char into an empty
            // string.
            String serverString = cs.subSequence(i, str.offsetByCodePoints(i, 1)).toString().trim();
            int resourceId = getResourceIdByServerKey(smileRegistryPhoenix, serverString);
            if (resourceId != -1) {
                p = getImageSpanForResource(resourceId, textView.getLineHeight());
                spannable.setSpan(p, i, str.offsetByCodePoints(i, 1), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        textView.setText(spannable);
    }

    public void insertEmoji(Emotion emotion, EmojiEditText editText) {
        String emojiCode = emotion.getServerKey();

        // Inserts only the first code point of the server key at the cursor, then spans exactly
        // that inserted range, so a two-char emoji inserted at cursor 5 gets a span over [5, 7).
        int start = editText.getSelectionStart();
        editText.getText().insert(start, emojiCode, 0, emojiCode.offsetByCodePoints(0, 1));

        int resourceId = emotion.getResourceId();
        if (resourceId != -1) {
            ImageSpan p = getImageSpanForResource(resourceId, editText.getLineHeight());
            editText.getText().setSpan(p, start, start + emojiCode.offsetByCodePoints(0, 1), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private ImageSpan getImageSpanForResource(int resourceId, int lineHeight) {
        Drawable drawable = this.context.getResources().getDrawable(resourceId);
        // Square bounds of lineHeight keep the image one text line tall; ALIGN_BOTTOM lines it up
        // with the line's bottom.
        drawable.setBounds(0, 0, lineHeight, lineHeight);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    public PhotoSize getSearchPhotoSize() {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        PhotoSize searchPhotoSize;
        // Width buckets are up to 320 px, up to 700 px, and above that; e.g. 720 px starts from
        // LARGE.
        if (widthPixels <= 320) {
            searchPhotoSize = PhotoSize.SMALL;
        } else if (widthPixels <= 700) {
            searchPhotoSize = PhotoSize.NORMAL;
        } else {
            searchPhotoSize = PhotoSize.LARGE;
        }
        // Tablets and slow connections drop one step in PhotoSize declaration order, clamped at
        // SMALL's ordinal, so a SMALL choice stays SMALL.
        if (ScreenUtils.isTablet(application) || networkManager.isSlowConnection()) {
            int sizePosition = Math.max(searchPhotoSize.ordinal() - 1, PhotoSize.SMALL.ordinal());
            searchPhotoSize = PhotoSize.values()[sizePosition];
        }
        return searchPhotoSize;
    }

    public int getOnlineStatusResId(Profile profile) {
        int onlineStatusResId;
        // A null profile or status counts as offline; online is checked before recently online, so
        // it wins when both are true.
        if (profile == null || profile.getStatus() == null) {
            onlineStatusResId = R.drawable.ic_status_offline;
        } else if(profile.getStatus().isOnline()){
            onlineStatusResId = R.drawable.ic_status_online;
        } else if (profile.getStatus().isRecentlyOnline()) {
            onlineStatusResId = R.drawable.ic_status_recently_online;
        } else {
            onlineStatusResId = R.drawable.ic_status_offline;
        }
        return onlineStatusResId;
    }

    public int getPreloadedAvatarSize() {
        return avatarSizePreloader;
    }

    /**
     * Returns true only when the file already exists, in which case BusEventVideoDownloaded is
     * posted before returning; otherwise it returns false at once and any event comes later from
     * OkHttp's callback thread after the download finishes.
     */
    public boolean downloadVideoFileAsync(String uriPath) {
        boolean videoIsDownloaded = false;
        String fileName = null;
        try {
            // The file name is the last segment of the URL path without its query, so a path
            // ending in /v/clip.mp4?t=1 gives clip.mp4; a malformed URL is logged and returns
            // false with no event.
            java.io.File f = new java.io.File(new java.net.URL(uriPath).getPath());
            fileName = f.getName();
        } catch (MalformedURLException e) {
            Debug.logE(TAG, e.getMessage());
            return videoIsDownloaded;
        }

        File directory = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        final File videoFile = new File(directory, fileName);
        // A file with the same name is reused as is, since only the name decides whether to
        // download.
        if (videoFile.exists()) {
            videoIsDownloaded = true;
            application.getEventBus().post(new BusEventVideoDownloaded(videoFile.getPath()));
        } else {
            // A fresh client, so this download uses neither the shared client's settings nor the
            // Picasso disk cache.
            OkHttpClient okClient = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(uriPath)
                    .build();

            okClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; no event is posted, and the earlier false
                    // return stays the only signal.
                    Debug.logE(TAG, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The file is written before the event is posted; failures are only logged and
                    // send no event. If the write throws, the sink is closed and the partial
                    // file is deleted.
                    if (response.isSuccessful()) {
                        BufferedSink sink = Okio.buffer(Okio.sink(videoFile));
                        // written turns true only after close succeeds, so a failure in writeAll
                        // or in close both lead to cleanup in the finally block, and the exception
                        // still propagates.
                        boolean written = false;
                        try {
                            sink.writeAll(response.body().source());
                            sink.close();
                            written = true;
                        } finally {
                            if (!written) {
                                try {
                                    sink.close();
                                } catch (IOException ignored) {
                                }
                                videoFile.delete();
                            }
                        }
                        application.getEventBus().post(new BusEventVideoDownloaded(videoFile.getPath()));
                    } else {
                        Debug.logE(TAG, response.message());
                    }
                }
            });

        }
        return videoIsDownloaded;
    }

}
