/*
 * Keeps settings as key/value pairs in one private SharedPreferences file, reached through a
 * single lazily created instance. Each save or read opens that file on first use with the given
 * Context and reuses the handle afterwards. Saves commit synchronously.
 */
package com.garvitor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharedPreference {
	private static SettingSharedPreference instance;
	private SharedPreferences sp;

	private SettingSharedPreference() {
	}
	
	/**
	 * Returns the one process-wide instance, creating it the first time it is asked for.
	 */
	public static SettingSharedPreference getSharedPreferenceUtils() {
		if (instance == null) {
			instance = new SettingSharedPreference();
		}

		return instance;
	}
	
	public void saveDate(Context con, String key, String value) {
		// Only the first Context passed to any of these methods opens the file; later calls reuse
		// the cached handle whatever Context they bring.
		if (sp == null) {
			sp = con.getSharedPreferences("beechat_setting", Context.MODE_PRIVATE);
		}

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
	
	public void saveDate(Context con, String key, boolean value) {
		if (sp == null) {
			sp = con.getSharedPreferences("beechat_setting", Context.MODE_PRIVATE);
		}

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
	
	public String getDate(Context con, String key, String defVal) {
		if (sp == null) {
			sp = con.getSharedPreferences("beechat_setting", Context.MODE_PRIVATE);
		}

        return sp.getString(key, defVal);
    }
	
	public boolean getDate(Context con, String key, boolean defVal) {
		if (sp == null) {
			sp = con.getSharedPreferences("beechat_setting", Context.MODE_PRIVATE);
		}

        return sp.getBoolean(key, defVal);
    }
}
