/*
 * Persists one ServerSession as JSON in the preferences managed by PreferenceHelper, under a key
 * made of the "STORAGE_MANAGER" prefix and the class name. Writes are queued on a single-thread
 * executor, so they leave the caller's thread and apply in submission order, while reads run on
 * the caller's thread and return null when nothing is stored. Only fields marked with Expose are
 * written or read.
 */
package tn.phoenix.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tn.network.core.util.PreferenceHelper;

final class StorageManager extends PreferenceHelper {
    private static final String STORAGE_MANAGER = "STORAGE_MANAGER";
    /**
     * With one worker thread, stored sessions apply in order; a getSession right after
     * storeSession may still see the previous value.
     */
    private final ExecutorService executorSingle = Executors.newSingleThreadExecutor();
    private Gson gson;

    StorageManager(Context context) {
        // The preferences name is this class's fully qualified name.
        super(context, StorageManager.class.getName());
    }

    ServerSession getSession() {
        return (ServerSession) getObject(ServerSession.class);
    }

    void storeSession(final ServerSession session) {
        executorSingle.submit(new StoreValueTask<>(session));
    }

    void clear() {
        // Must match the key storeObject builds from the runtime class name, for example
        // "STORAGE_MANAGER" followed by the full name of ServerSession.
        removeValue(STORAGE_MANAGER + ServerSession.class.getName());
    }

    private synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return gson;
    }

    private void storeObject(Object object, Class classType) {
        String json = getGson().toJson(object);
        // The key comes from the object's runtime class, not from the classType argument.
        storeValue(STORAGE_MANAGER + object.getClass().getName(), json, false);

    }

    private boolean hasStoredObject(Class clazz) {
        return hasStoredValue(STORAGE_MANAGER + clazz.getName());
    }

    private Object getObject(Class clazz) {
        // Locks on the Class object, so concurrent reads of the same type run one at a time.
        synchronized (clazz) {
            Object object = null;
            String json = getStringValue(STORAGE_MANAGER + clazz.getName(), false);
            if (json != null) {
                object = getGson().fromJson(json, clazz);
            }
            return object;
        }
    }

    private class StoreValueTask<T> implements Runnable {
        private final T value;

        public StoreValueTask(final T value) {
            this.value = value;
        }

        @Override
        public void run() {
            storeObject(value, value.getClass());
        }
    }
}
