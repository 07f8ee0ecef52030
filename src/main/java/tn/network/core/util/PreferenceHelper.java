package tn.network.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on SharedPreferences. Every value is kept as a string; the "encrypted" flag
 * selects the key space a value lives in (values written with the flag set are read with it set).
 */
public class PreferenceHelper {

    private static final String ENCRYPTED_KEY_PREFIX = "enc_";

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this(context, context.getPackageName() + "_preferences");
    }

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String makeKey(String key, boolean encrypted) {
        return encrypted ? ENCRYPTED_KEY_PREFIX + key : key;
    }

    /**
     * Stores the value's string form under the key; a null value removes the key.
     */
    public void storeValue(String key, Object value, boolean encrypted) {
        String storedKey = makeKey(key, encrypted);
        if (value == null) {
            preferences.edit().remove(storedKey).commit();
        } else {
            preferences.edit().putString(storedKey, String.valueOf(value)).commit();
        }
    }

    public String getStringValue(String key, boolean encrypted) {
        return getStringValue(key, encrypted, null);
    }

    public String getStringValue(String key, boolean encrypted, String defaultValue) {
        return preferences.getString(makeKey(key, encrypted), defaultValue);
    }

    public int getIntValue(String key, boolean encrypted) {
        return getIntValue(key, encrypted, 0);
    }

    public int getIntValue(String key, boolean encrypted, int defaultValue) {
        String value = getStringValue(key, encrypted);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongValue(String key, boolean encrypted) {
        return getLongValue(key, encrypted, 0L);
    }

    public long getLongValue(String key, boolean encrypted, long defaultValue) {
        String value = getStringValue(key, encrypted);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloatValue(String key, boolean encrypted) {
        return getFloatValue(key, encrypted, 0f);
    }

    public float getFloatValue(String key, boolean encrypted, float defaultValue) {
        String value = getStringValue(key, encrypted);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanValue(String key, boolean encrypted) {
        return getBooleanValue(key, encrypted, false);
    }

    public boolean getBooleanValue(String key, boolean encrypted, boolean defaultValue) {
        String value = getStringValue(key, encrypted);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * True when a value is stored under the key, in either key space.
     */
    public boolean hasStoredValue(String key) {
        return preferences.contains(makeKey(key, false)) || preferences.contains(makeKey(key, true));
    }

    /**
     * Removes the key from both key spaces.
     */
    public void removeValue(String key) {
        preferences.edit().remove(makeKey(key, false)).remove(makeKey(key, true)).commit();
    }

    /**
     * Copies the given keys, where they were stored without the flag, to the key space of values
     * stored with it; a value already stored there is kept.
     */
    public void migrateToNewStyleEncryption(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            String plainKey = makeKey(key, false);
            String encryptedKey = makeKey(key, true);
            if (preferences.contains(plainKey) && !preferences.contains(encryptedKey)) {
                Object value = preferences.getAll().get(plainKey);
                if (value != null) {
                    editor.putString(encryptedKey, String.valueOf(value));
                }
            }
        }
        editor.commit();
    }
}
