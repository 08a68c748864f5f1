/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by plain strings.
 * Reads go straight to the preferences, and every write opens an editor, makes its change and
 * calls apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package cn.aldevia.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SpHelper {
    public static final String SHARED_PREFERENCES_KEY_PREFIX = "cn.aldevia.support.preferences.";
    private SharedPreferences mPreferences;

    public SpHelper(Context context) {
        // Uses the application context so the helper never holds an Activity; every SpHelper in
        // the app shares the same default preferences file.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Returns def when the key is absent; a key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getStringValue(String key, String def) {
        return mPreferences.getString(key, def);
    }

    /**
     * Locks only this SpHelper instance; other instances over the same file are not excluded by
     * it.
     */
    public synchronized void setStringValue(String key, String val) {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        prefEditor.putString(key, val);
        prefEditor.apply();
    }

    public int getIntValue(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public synchronized void setIntValue(String key, int val) {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        prefEditor.putInt(key, val);
        prefEditor.apply();
    }

    public long getLongValue(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public synchronized void setLongValue(String key, long val) {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        prefEditor.putLong(key, val);
        prefEditor.apply();
    }

    public boolean getBooleanValue(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public synchronized void setBooleanValue(String key, boolean val) {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        prefEditor.putBoolean(key, val);
        prefEditor.apply();
    }

    /**
     * All keys go through one editor and one apply(), so they are removed together; an empty call
     * applies an empty edit.
     */
    public void remove(String... keys) {
        synchronized (this) {
            SharedPreferences.Editor editor = mPreferences.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * Removes every key in the default preferences file, including keys written by other code that
     * shares it.
     */
    public synchronized void clear() {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        prefEditor.clear();
        prefEditor.apply();
    }
}
