/*
 * Wraps one SharedPreferences file with typed get and put methods that ignore empty keys; the
 * one-argument constructor opens a fixed default file in private mode.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpHelper {

	/**
	 * Both fields belong to the instance, so each SpHelper reads and writes the file it was
	 * constructed with.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private final int flags = Context.MODE_PRIVATE;

	public SpHelper(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
		// One Editor is created here and reused by every put and remove call on this instance.
		editor = preferences.edit();
	}

	public SpHelper(Context context) {
		this(context, "nutsplay.comics", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// A null value is ignored rather than stored, so clearing a key needs remove.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}

		editor.putString(key, value);
		// commit() writes synchronously on the calling thread; its boolean result is discarded.
		editor.commit();
	}

	public String getString(String key) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			result = preferences.getString(key, null);
		}
		return result;
	}

	public String getStringOrDefault(String key, String defaultValue) {
		String result = null;
		// Unlike the int, boolean and float variants, an empty key returns null here, not
		// defaultValue.
		if (!TextUtils.isEmpty(key)) {
			result = preferences.getString(key, defaultValue);
		}
		return result;
	}

	public void putInt(String key, int value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}

		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		int result = 0;
		if (!TextUtils.isEmpty(key)) {
			// A missing key and a stored 0 both return 0; getIntOrDefault with a sentinel default
			// tells them apart.
			result = preferences.getInt(key, 0);
		}
		return result;
	}

	public int getIntOrDefault(String key, int defaultValue) {
		int result = defaultValue;
		if (!TextUtils.isEmpty(key)) {
			result = preferences.getInt(key, defaultValue);
		}
		return result;
	}

	public void putBoolean(String key, boolean value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		boolean result = defaultValue;
		if (!TextUtils.isEmpty(key)) {
			result = preferences.getBoolean(key, defaultValue);
		}
		return result;
	}

	public void putFloat(String key, float value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		editor.putFloat(key, value);
		editor.commit();
	}

	public float getFloatOrDefault(String key, float defaultValue) {
		float result = defaultValue;
		if (!TextUtils.isEmpty(key)) {
			result = preferences.getFloat(key, defaultValue);
		}
		return result;
	}

	public void remove(String key) {
		// No empty-key check is made here, unlike the put methods.
		editor.remove(key);
		editor.commit();
	}
}
