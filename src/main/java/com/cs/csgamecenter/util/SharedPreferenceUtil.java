/*
 * Reads and writes one private preferences file named gamecenter; Booleans stay booleans and every
 * other value is stored as its toString text.
 */
package com.cs.csgamecenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置：按值（或默认值）的类型存取
 */
public class SharedPreferenceUtil {

	private static final String NAME = "gamecenter";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void savePreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// null 会删除该项
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public static Object getPreference(Context context, String key, Object defValue) {
		SharedPreferences sp = getSp(context);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		// A non-Boolean default must be a String or null, and values come back as strings, e.g. a
		// saved Integer 5 returns "5".
		return sp.getString(key, (String) defValue);
	}
}
