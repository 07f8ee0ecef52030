/*
 * Keeps a local PNG cache of sticker images in the app's external Stickers folder and tracks which
 * sticker codes the server offers. When no server list is held yet, onCommunicationsOpened
 * rebuilds the code-to-file-URI and aspect-ratio maps from disk in a background task and then
 * requests the sticker list. The server response replaces the available codes and starts a Picasso
 * download for each code neither cached nor already downloading. Each finished bitmap is written
 * to disk on a single-thread executor, after which the main thread records its path and ratio and
 * posts BusEventStickersLoadedToCache once every available code is cached.
 */
package com.apps.sdk.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventStickersLoadedToCache;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tn.phoenix.api.actions.GetStickersAction;

public class StickersManager {

    /**
     * Downloads are scaled to at most half the shorter screen side in width.
     */
    private static final float STICKER_RESIZE_RATIO = 0.5f;
    /**
     * One thread writes files one at a time; download results update the maps on the main thread.
     */
    private static final int SAVE_BITMAP_TO_FILE_MAX_THREADS_COUNT = 1;
    /**
     * Cached files are named code plus .png, and cache entries hold the file prefix plus the
     * absolute path.
     */
    private static final String CACHE_FILE_EXTENSION = ".png";
    private static final String FILE_EXTENSION_SEPARATOR = ".";
    private static final String FILE_PREFIX = "file://";
    private final String STICKERS_FOLDER_NAME = "Stickers";

    /**
     * Code-to-URI and code-to-width/height-ratio maps, filled from disk at start and from finished
     * downloads.
     */
    private Map<String, String> cachedStickers = new HashMap<>();
    private Map<String, Float> cachedStickerRatioList = new HashMap<>();
    /**
     * Codes with a download in progress; guards against starting the same download twice.
     */
    private List<String> downloadingStickers = new ArrayList<>();
    /**
     * Stickers from the latest server list that were neither cached nor downloading when it
     * arrived.
     */
    private List<StickerData> pendingStickerData = new ArrayList<>();
    private List<String> availableStickers = new ArrayList<>();
    /**
     * Picasso references a Target weakly, so this list holds each target until its callback
     * removes it.
     */
    private List<StickerDownloadTarget> downloadTargets = new ArrayList<>();

    private DatingApplication application;
    private int resizedStickerWidth;
    private ExecutorService saveBitmapToFileExecutor;

    private static final String TAG = "StickersManager";

    /**
     * Registers the onServerAction handler with the network manager and creates the single writer
     * thread.
     */
    public StickersManager(final DatingApplication application) {
        Debug.logD(TAG, "Create StickersManager");

        this.application = application;
        application.getNetworkManager().registerServerActions(this);

        saveBitmapToFileExecutor = Executors.newFixedThreadPool(SAVE_BITMAP_TO_FILE_MAX_THREADS_COUNT);
    }

    /**
     * A non-empty available list means a server list already arrived, so the disk scan and the
     * request are skipped.
     */
    public void onCommunicationsOpened() {
        if (availableStickers.isEmpty()) {
            loadCachedStickers();
        } else {
            Debug.logD(TAG, "Stickers are already cached");
        }
    }

    public boolean isStickersLoaded() {
        // Loaded means every available sticker has a cache entry. Stale cached codes not in the
        // server list are ignored.
        return !availableStickers.isEmpty() && cachedStickers.keySet().containsAll(availableStickers);
    }

    /**
     * The response maps sticker code to image URL. The available list is rebuilt from it, and the
     * pending list receives only codes with no cache entry and no running download.
     */
    public void onServerAction(GetStickersAction a) {
        Debug.logD(TAG, "GetStickersAction success=" + a.isSuccess());

        if (a.isSuccess()) {
            availableStickers.clear();
            pendingStickerData.clear();
            for (Map.Entry<String, String> entry : a.getResponse().getData().entrySet()) {
                String stickerCode = entry.getKey();
                availableStickers.add(stickerCode);

                boolean cached = cachedStickers.containsKey(stickerCode);
                boolean downloading = downloadingStickers.contains(stickerCode);
                if (!cached && !downloading) {
                    StickerData sticker = new StickerData(entry.getKey(), entry.getValue());
                    pendingStickerData.add(sticker);
                }
            }

            downloadStickers();
        }
    }

    /**
     * Width example: a 1080 by 1920 screen gives a shorter side of 1080 and a width of 540. The
     * width is set before the loop because each request reads the field.
     */
    public void downloadStickers() {
        Debug.logD(TAG, "downloadStickers size=" + pendingStickerData.size());

        int screenHeight = Utils.getScreenHeight(application);
        int screenWidth = Utils.getScreenWidth(application);
        int width = Math.min(screenWidth, screenHeight);

        resizedStickerWidth = (int)(width * STICKER_RESIZE_RATIO);

        // Running this again over the same pending list starts nothing new for codes still
        // downloading.
        for (StickerData sticker : pendingStickerData) {
            downloadSticker(sticker);
        }
    }

    private void downloadSticker(StickerData sticker) {
        if (!downloadingStickers.contains(sticker.code)) {
            Debug.logD(TAG, "start sticker download " + sticker.getCode() + "; " + sticker.getUrl());

            downloadingStickers.add(sticker.getCode());

            StickerDownloadTarget target = new StickerDownloadTarget(sticker);
            downloadTargets.add(target);

            // resize with height 0 keeps the aspect ratio, onlyScaleDown leaves smaller images
            // unenlarged, and the memory policies bypass Picasso's memory cache because the file
            // cache is used instead.
            Picasso
                .with(this.application)
                .load(sticker.getUrl())
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .resize(resizedStickerWidth, 0)
                .onlyScaleDown()
                .priority(Picasso.Priority.LOW)
                .into(target);

        }
    }

    /**
     * The directory scan runs off the main thread, and the server request is sent only in
     * onPostExecute, after the scan, so the response is compared against the rebuilt cache.
     */
    private void loadCachedStickers() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                cachedStickers.clear();
                cachedStickerRatioList.clear();
                File stickersDirectory = application.getExternalFilesDir(STICKERS_FOLDER_NAME);
                if (stickersDirectory != null) {
                    List<File> files = getFilesList(stickersDirectory);
                    for (File f : files) {
                        String fileName = f.getName();
                        // The key is the file name before its last dot, e.g. abc.png gives abc.
                        String key = fileName.substring(0, fileName.lastIndexOf(FILE_EXTENSION_SEPARATOR));
                        cachedStickers.put(key, FILE_PREFIX + f.getAbsolutePath());

                        // Bounds-only decoding reads the size without loading pixels; e.g. 200 by
                        // 100 gives a ratio of 2.0.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(f.getPath(), options);
                        float ratio = options.outWidth / (float)options.outHeight;

                        cachedStickerRatioList.put(key, ratio);
                    }
                }
                Debug.logD(TAG, "loadCachedStickers cachedStickers size=" + cachedStickers.size());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Debug.logD(TAG, "request stickers from server");
                application.getNetworkManager().requestStickers();
            }
        };

        task.execute();
    }

    /**
     * Returns an empty list when listFiles yields null, as it does for a path that is not a
     * readable directory.
     */
    private List<File> getFilesList(File parentDir) {
        List<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if(files != null) {
            for (File file : files) {
                inFiles.add(file);
            }
        }
        return inFiles;
    }

    /**
     * Returns null for codes with no cache entry.
     */
    public String getStickerByCode(String code) {
        return cachedStickers.get(code);
    }

    public float getStickerRatioByCode(String code) {
        return cachedStickerRatioList.get(code);
    }

    public List<String> getAvailableStickers() {
        return availableStickers;
    }

    /**
     * One sticker's code and its download URL from the server list.
     */
    private class StickerData {
        private String code;
        private String url;

        private StickerData(String code, String url) {
            this.code = code;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Picasso callback for one sticker; success and failure both remove it from downloadTargets.
     */
    private class StickerDownloadTarget implements Target {
        private StickerData sticker;

        public StickerDownloadTarget(StickerData sticker) {
            this.sticker = sticker;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Debug.logD(TAG, "sticker bitmap download complete " + sticker.getCode());
            downloadTargets.remove(StickerDownloadTarget.this);

            // The disk write runs on the single-thread executor, so files are written one at a
            // time off the main thread.
            saveBitmapToFileExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    String stickerFilePath = application.getExternalFilesDir(STICKERS_FOLDER_NAME)
                            + File.separator + sticker.getCode() + CACHE_FILE_EXTENSION;
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(stickerFilePath);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        Debug.logException(e);
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            Debug.logException(e);
                        }
                    }

                    final String cachedPath = "file://" + stickerFilePath;
                    // Map updates and the loaded check are posted to the main looper, as the rule
                    // on the executor constant requires.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            downloadingStickers.remove(sticker.code);
                            cachedStickers.put(sticker.getCode(), cachedPath);
                            cachedStickerRatioList.put(sticker.getCode(),
                                    bitmap.getWidth() / (float)bitmap.getHeight());

                            // Checked after every completion, so the event fires once the last
                            // missing available code gets its entry.
                            if (isStickersLoaded()) {
                                application.getEventBus().post(new BusEventStickersLoadedToCache());
                            }
                        }
                    });
                }
            });

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Debug.logD(TAG, "Failed to load sticker: " + sticker.getUrl());
            // A failed sticker is removed from downloadingStickers, so a later server response can
            // retry it.
            downloadingStickers.remove(sticker.getCode());
            downloadTargets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
