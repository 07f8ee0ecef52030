package tn.network.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key-value store on SharedPreferences. Every value is kept as a string; the "encrypted" flag
 * selects the key space a value lives in (values written with the flag set are read with it set),
 * and values in that space are kept encrypted (AES, a random IV per value) with a key made on first
 * use and kept in a preference file of its own.
 */
public class PreferenceHelper {

    private static final String ENCRYPTED_KEY_PREFIX = "enc_";
    /** CBC rather than GCM: GCMParameterSpec needs API 19, the app runs from API 16. */
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String KEY = "key";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SharedPreferences preferences;
    private final SharedPreferences keyPreferences;

    public PreferenceHelper(Context context) {
        this(context, context.getPackageName() + "_preferences");
    }

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        keyPreferences = context.getSharedPreferences(PreferenceHelper.class.getName(), Context.MODE_PRIVATE);
    }

    private SecretKeySpec getKey() throws GeneralSecurityException {
        synchronized (PreferenceHelper.class) {
            String key = keyPreferences.getString(KEY, null);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                keyPreferences.edit().putString(KEY, key).commit();
            }
            return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        }
    }

    /** The IV followed by the ciphertext, in Base64. */
    private String encrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(value.getBytes(UTF_8));
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value encrypt made the stored string from, or null when the string is no such value. */
    private String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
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
            String text = String.valueOf(value);
            preferences.edit().putString(storedKey, encrypted ? encrypt(text) : text).commit();
        }
    }

    public String getStringValue(String key, boolean encrypted) {
        return getStringValue(key, encrypted, null);
    }

    public String getStringValue(String key, boolean encrypted, String defaultValue) {
        String value = preferences.getString(makeKey(key, encrypted), null);
        if (value != null && encrypted) {
            value = decrypt(value);
        }
        return value == null ? defaultValue : value;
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
     * Moves the given keys, where they were stored without the flag, to the key space of values
     * stored with it, encrypted; a value already stored there is kept. The plain copies go.
     */
    public void migrateToNewStyleEncryption(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            String plainKey = makeKey(key, false);
            String encryptedKey = makeKey(key, true);
            Object value = preferences.getAll().get(plainKey);
            if (value != null && !preferences.contains(encryptedKey)) {
                editor.putString(encryptedKey, encrypt(String.valueOf(value)));
            }
            editor.remove(plainKey);
        }
        editor.commit();
    }
}
