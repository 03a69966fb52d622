/*
 * Typed wrapper over one private SharedPreferences file whose name is given at construction;
 * subclasses call its get and put pairs with a key and a default. Every put opens a new editor and
 * commits synchronously, returning commit's success flag, so each write reaches disk before the
 * call returns and writes are never batched. The preferences object is fetched from the context on
 * every call.
 */
package com.zenteno.sdk.union.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsBase {
    private Context context;
    private String prefsName;
    private int mode;

    public PrefsBase(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        this.mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, mode);
    }

    public boolean putString(String key, String value) {
        // With SharedPreferences, a null value removes the key, so a later getString returns its
        // default.
        return getPrefs().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        return getPrefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public boolean putLong(String key, long value) {
        return getPrefs().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return getPrefs().contains(key);
    }
}
